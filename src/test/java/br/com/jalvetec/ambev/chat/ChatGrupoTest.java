package br.com.jalvetec.ambev.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.chat.activity.ActivityPrincipalChat;
import br.com.jalvetec.ambev.principal.chat.activity.CadastroGrupoActivity;
import br.com.jalvetec.ambev.principal.chat.activity.ChatActivity;
import br.com.jalvetec.ambev.principal.chat.activity.GrupoActivity;
import br.com.jalvetec.ambev.principal.chat.activity.MensagemActivity;

/** Groups: creating one with members, name and photo, chatting in it, and who has read a message. */
public class ChatGrupoTest extends ChatTeste {

    /** A gallery app on the device, so the group photo's ACTION_PICK finds someone to answer it. */
    private void instalarGaleria() {
        ResolveInfo galeria = new ResolveInfo();
        galeria.activityInfo = new ActivityInfo();
        galeria.activityInfo.packageName = "com.exemplo.galeria";
        galeria.activityInfo.name = "com.exemplo.galeria.Escolher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galeria);
    }

    @SuppressWarnings("unchecked")
    private ActivityController<ChatActivity> criarGrupo(ActivityPrincipalChat chat, String nome, String... membros) throws Exception {
        aba(chat, 1);
        RecyclerView contatos = contatos(chat);
        tocar(contatos, linha(contatos, R.id.textContatoNome, "New Group"));
        ActivityController<GrupoActivity> escolha = (ActivityController<GrupoActivity>) tela(chat);
        RecyclerView todos = escolha.get().findViewById(R.id.reclyclerMembros);
        for (String m : membros) tocar(todos, linha(todos, R.id.textContatoNome, m));
        escolha.get().findViewById(R.id.fabSalvarGrupo).performClick();
        ActivityController<CadastroGrupoActivity> cadastro = (ActivityController<CadastroGrupoActivity>) tela(escolha.get());
        CadastroGrupoActivity form = cadastro.get();
        ((EditText) form.findViewById(R.id.edtNomeGrupo)).setText(nome);

        instalarGaleria();
        form.findViewById(R.id.imgFotoGrupo).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(arquivo("grupo.jpg"))));
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.fabSalvarGrupo).performClick();
        return (ActivityController<ChatActivity>) tela(form);
    }

    @Test
    public void criarGrupoConversarNeleEVerQuemLeu() throws Exception {
        int fotosAntes = portal.recebidos("fileChat").size();
        ActivityController<ActivityPrincipalChat> home = abrirChat("carlos.souza", "promo123");
        String nome = unico("Equipe ");
        ActivityController<ChatActivity> grupo = criarGrupo(home.get(), nome, "Juliana Reis", "Fernanda Lima");
        assertEquals(nome, ((TextView) grupo.get().findViewById(R.id.textViewNomeChat)).getText().toString());
        // The photo went to the portal and the group is stored with its three members.
        assertEquals(fotosAntes + 1, portal.recebidos("fileChat").size());
        Map<?, ?> salvo = null;
        String idGrupo = null;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) noBanco("grupos")).entrySet()) {
            if (nome.equals(((Map<?, ?>) e.getValue()).get("nome"))) { salvo = (Map<?, ?>) e.getValue(); idGrupo = (String) e.getKey(); }
        }
        assertNotNull(salvo);
        assertTrue(String.valueOf(salvo.get("foto")), String.valueOf(salvo.get("foto")).endsWith(".jpg"));
        List<Object> membros = new ArrayList<>();
        for (Object c : (List<?>) salvo.get("usuarios")) membros.add(((Map<?, ?>) c).get("codPessoa"));
        assertEquals(Arrays.asList(102L, 201L, 101L), membros);

        String texto = unico("Reunião às 9h ");
        enviar(grupo.get(), texto);
        esperar(() -> pushes("101", texto).size() == 1);
        assertEquals(Arrays.asList("102", "201"), pushes("101", texto).get(0).get("codUserDestino"));
        int anexosAntes = pushes("101", "Send file").size();
        String legenda = unico("Pauta ");
        anexar(grupo.get(), arquivo("pauta.pdf"));
        enviar(grupo.get(), legenda);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView lista = grupo.get().findViewById(R.id.recycler_chat);
        esperar(() -> textos(lista, R.id.textMensagemTexto).containsAll(Arrays.asList(texto, legenda)));
        esperar(() -> pushes("101", "Send file").size() >= anexosAntes + 2);
        List<Object> destinos = new ArrayList<>();
        for (Map<String, Object> p : pushes("101", "Send file").subList(anexosAntes, anexosAntes + 2)) destinos.add(p.get("codUserDestino"));
        assertTrue(destinos.toString(), destinos.containsAll(Arrays.asList(Arrays.asList("102"), Arrays.asList("201"))));
        sair(grupo);
        sair(home);

        // Juliana finds the group unread, reads both messages (sent by Carlos) and sees who has read them.
        trocarDePessoa();
        home = abrirChat("juliana.reis", "promo456");
        RecyclerView conversas = conversas(home.get());
        esperar(() -> linha(conversas, R.id.textContatoNome, nome) >= 0);
        // The search finds the group by a lower-case part of its name.
        pesquisar(home.get(), "equipe");
        assertTrue(textos(conversas, R.id.textContatoNome).contains(nome));
        pesquisar(home.get(), "");
        esperar(() -> linha(conversas, R.id.textContatoNome, nome) >= 0);
        int i = linha(conversas, R.id.textContatoNome, nome);
        assertEquals(View.VISIBLE, conversas.getChildAt(i).findViewById(R.id.imageNovaMensagem).getVisibility());
        tocar(conversas, i);
        @SuppressWarnings("unchecked")
        ActivityController<ChatActivity> lendo = (ActivityController<ChatActivity>) tela(home.get());
        RecyclerView recebidas = lendo.get().findViewById(R.id.recycler_chat);
        esperar(() -> textos(recebidas, R.id.textMensagemTexto).containsAll(Arrays.asList(texto, legenda)));
        assertEquals(Arrays.asList("Carlos Souza", "Carlos Souza"), textos(recebidas, R.id.textNomeExibicao).subList(0, 2));
        shadowOf(Looper.getMainLooper()).idle();

        View remetente = recebidas.getChildAt(textos(recebidas, R.id.textMensagemTexto).indexOf(texto)).findViewById(R.id.textNomeExibicao);
        remetente.performLongClick();
        @SuppressWarnings("unchecked")
        ActivityController<MensagemActivity> leitura = (ActivityController<MensagemActivity>) tela(lendo.get());
        RecyclerView quem = leitura.get().findViewById(R.id.recycle);
        esperar(() -> textos(quem, R.id.txt_dados).size() == 3);
        Map<String, Integer> cores = new HashMap<>();
        for (int k = 0; k < quem.getChildCount(); k++) {
            View row = quem.getChildAt(k);
            cores.put(((TextView) row.findViewById(R.id.txt_dados)).getText().toString(),
                    ((ColorDrawable) row.findViewById(R.id.lnStatus).getBackground()).getColor());
        }
        int verde = app.getColor(R.color.verde), vermelho = app.getColor(R.color.vermelho);
        assertEquals(Integer.valueOf(verde), cores.get("Carlos Souza"));
        assertEquals(Integer.valueOf(verde), cores.get("Juliana Reis"));
        assertEquals(Integer.valueOf(vermelho), cores.get("Fernanda Lima"));
        sair(leitura);
        sair(lendo);

        // A group's conversation cannot be deleted.
        esperar(() -> conversas.getChildAt(linha(conversas, R.id.textContatoNome, nome))
                .findViewById(R.id.imageNovaMensagem).getVisibility() == View.GONE);
        pressionar(conversas, linha(conversas, R.id.textContatoNome, nome));
        assertEquals("Group is not permited to remove", ShadowToast.getTextOfLatestToast());
        assertNotNull(noBanco("conversas/102/" + idGrupo));
        assertTrue(linha(conversas, R.id.textContatoNome, nome) >= 0);
        sair(home);
    }
}

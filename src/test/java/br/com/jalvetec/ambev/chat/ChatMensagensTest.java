package br.com.jalvetec.ambev.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.chat.activity.ActivityPrincipalChat;
import br.com.jalvetec.ambev.principal.chat.activity.ChatActivity;
import br.com.jalvetec.ambev.util.Util;

/** Messages between two people: text, attachments, read marks, the push, viewing an image, deleting. */
public class ChatMensagensTest extends ChatTeste {

    private static int quantas(String caminho) {
        Object no = noBanco(caminho);
        return no == null ? 0 : ((Map<?, ?>) no).size();
    }

    @Test
    public void textoEAnexoChegamAoOutroLadoQueLeEApagaAConversa() throws Exception {
        ActivityController<ActivityPrincipalChat> home = abrirChat("carlos.souza", "promo123");
        ActivityController<ChatActivity> conversa = conversarCom(home.get(), "Juliana Reis");
        ChatActivity tela = conversa.get();
        int antes = quantas("mensagens/101/102");

        enviar(tela, "");
        assertEquals("Preencha uma mensagem", ShadowToast.getTextOfLatestToast());
        assertEquals(antes, quantas("mensagens/101/102"));

        String texto = unico("Oi Juliana ");
        enviar(tela, texto);
        esperar(() -> pushes("101", texto).size() == 1);
        assertEquals(Arrays.asList("102"), pushes("101", texto).get(0).get("codUserDestino"));

        String legenda = unico("Foto da gôndola ");
        anexar(tela, arquivo("gondola.jpg"));
        enviar(tela, legenda);
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        confirma.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView lista = tela.findViewById(R.id.recycler_chat);
        esperar(() -> textos(lista, R.id.textMensagemTexto).containsAll(Arrays.asList(texto, legenda)));
        assertEquals(antes + 2, quantas("mensagens/102/101"));
        sair(conversa);
        sair(home);

        // Juliana sees the chat as unread, with the attachment as its last message, reads it and then deletes it.
        trocarDePessoa();
        home = abrirChat("juliana.reis", "promo456");
        ActivityPrincipalChat chat = home.get();
        RecyclerView conversas = conversas(chat);
        esperar(() -> linha(conversas, R.id.textContatoNome, "Carlos Souza") >= 0);
        int i = linha(conversas, R.id.textContatoNome, "Carlos Souza");
        assertEquals(legenda, ((TextView) conversas.getChildAt(i).findViewById(R.id.textViewContatoEmail)).getText().toString());
        assertEquals(View.VISIBLE, conversas.getChildAt(i).findViewById(R.id.imageNovaMensagem).getVisibility());

        tocar(conversas, i);
        @SuppressWarnings("unchecked")
        ActivityController<ChatActivity> lendo = (ActivityController<ChatActivity>) tela(chat);
        RecyclerView recebidas = lendo.get().findViewById(R.id.recycler_chat);
        esperar(() -> textos(recebidas, R.id.textMensagemTexto).containsAll(Arrays.asList(texto, legenda)));
        int foto = textos(recebidas, R.id.textMensagemTexto).indexOf(legenda);
        assertEquals(View.VISIBLE, recebidas.getChildAt(foto).findViewById(R.id.imageMensagemFoto).getVisibility());
        sair(lendo);

        // Reading cleared her mark and marked Carlos's copies as read.
        esperar(() -> conversas.getChildAt(linha(conversas, R.id.textContatoNome, "Carlos Souza"))
                .findViewById(R.id.imageNovaMensagem).getVisibility() == View.GONE);
        for (Object m : ((Map<?, ?>) noBanco("mensagens/101/102")).values()) {
            Map<?, ?> msg = (Map<?, ?>) m;
            if (texto.equals(msg.get("mensagem")) || legenda.equals(msg.get("mensagem"))) assertEquals(1L, msg.get("lido"));
        }

        // The first search shows the messages that hold its text; the chat is deleted from a search's results.
        pesquisar(chat, legenda.substring("Foto ".length()));
        esperar(() -> chat.findViewById(R.id.recyclerListaMsg).getVisibility() == View.VISIBLE);
        pesquisar(chat, "Carlos");
        pressionar(conversas, linha(conversas, R.id.textContatoNome, "Carlos Souza"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, linha(conversas, R.id.textContatoNome, "Carlos Souza"));
        assertNull(noBanco("conversas/102/101"));
        assertNotNull("the other side keeps its copy", noBanco("conversas/101/102"));
        sair(home);
    }

    @Test
    public void anexoPdfGuardaOTipoDoArquivo() throws Exception {
        ActivityController<ActivityPrincipalChat> home = abrirChat("fernanda.lima", "lider789");
        ActivityController<ChatActivity> conversa = conversarCom(home.get(), "Ricardo Alves");
        String legenda = unico("Planilha ");
        anexar(conversa.get(), arquivo("relatorio.pdf"));
        enviar(conversa.get(), legenda);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView lista = conversa.get().findViewById(R.id.recycler_chat);
        esperar(() -> textos(lista, R.id.textMensagemTexto).contains(legenda));

        List<Map<String, Object>> envios = portal.recebidos("fileChat");
        List<?> arquivos = (List<?>) envios.get(envios.size() - 1).get("arquivos");
        String nome = String.valueOf(((Map<?, ?>) arquivos.get(0)).get("nome"));
        assertTrue(nome, nome.endsWith(".pdf"));
        assertEquals("%PDF-1.4\n%%EOF\n", new String(portal.arquivo(nome)));
        String imagem = null;
        for (Object m : ((Map<?, ?>) noBanco("mensagens/301/201")).values()) {
            if (legenda.equals(((Map<?, ?>) m).get("mensagem"))) imagem = (String) ((Map<?, ?>) m).get("imagem");
        }
        assertTrue(imagem, imagem.endsWith("/" + nome));
        // The row shows the PDF icon, not a picture.
        int i = textos(lista, R.id.textMensagemTexto).indexOf(legenda);
        ImageView icone = lista.getChildAt(i).findViewById(R.id.imageMensagemFoto);
        assertEquals(View.VISIBLE, icone.getVisibility());
        assertEquals(R.drawable.ic_pdf, shadowOf(icone.getDrawable()).getCreatedFromResId());
        sair(conversa);
        sair(home);
    }

    /** Sends the file [nome] with [legenda] and returns the image view of its row. */
    private ImageView anexoEnviado(ChatActivity chat, String nome, String legenda) throws Exception {
        anexar(chat, arquivo(nome));
        enviar(chat, legenda);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView lista = chat.findViewById(R.id.recycler_chat);
        esperar(() -> textos(lista, R.id.textMensagemTexto).contains(legenda));
        return lista.getChildAt(textos(lista, R.id.textMensagemTexto).indexOf(legenda)).findViewById(R.id.imageMensagemFoto);
    }

    @Test
    public void videoBaixadoAbreNoPlayerPeloProvedorDeArquivos() throws Exception {
        ActivityController<ActivityPrincipalChat> home = abrirChat("fernanda.lima", "lider789");
        ActivityController<ChatActivity> conversa = conversarCom(home.get(), "Ricardo Alves");
        ImageView video = anexoEnviado(conversa.get(), "gondola.mp4", unico("Video "));
        assertEquals(View.VISIBLE, video.getVisibility());

        // Once in the chat folder, under the name it has on the portal, a tap hands it to a player.
        List<Map<String, Object>> envios = portal.recebidos("fileChat");
        String nome = String.valueOf(((Map<?, ?>) ((List<?>) envios.get(envios.size() - 1).get("arquivos")).get(0)).get("nome"));
        java.nio.file.Files.write(new java.io.File(Util.INSTANCE.onCaminhoFotoChat(app), nome).toPath(), new byte[] {0});
        while (shadowOf(app).getNextStartedActivity() != null) { }
        video.performClick();
        android.content.Intent abre = shadowOf(app).getNextStartedActivity();
        assertEquals("video/*", abre.getType());
        assertEquals("content", abre.getData().getScheme());
        assertEquals("br.com.jalvetec.ambev.provider", abre.getData().getAuthority());
        sair(conversa);
        sair(home);
    }

    @Test
    public void tocarNaImagemRecebidaAbreOVisor() throws Exception {
        ActivityController<ActivityPrincipalChat> home = abrirChat("ricardo.alves", "coord321");
        ActivityController<ChatActivity> conversa = conversarCom(home.get(), "Fernanda Lima");
        ImageView imagem = anexoEnviado(conversa.get(), "vitrine.jpg", unico("Vitrine "));
        esperar(() -> imagem.getDrawable() != null);
        imagem.performClick();
        Dialog visor = ShadowDialog.getLatestDialog();
        assertTrue(visor.isShowing());
        assertNotNull(((ImageView) visor.findViewById(R.id.timageproduto)).getDrawable());
        visor.findViewById(R.id.fechar).performClick();
        assertFalse(visor.isShowing());
        sair(conversa);
        sair(home);
    }
}

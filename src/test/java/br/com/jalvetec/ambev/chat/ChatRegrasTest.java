package br.com.jalvetec.ambev.chat;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.lifecycle.Lifecycle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.chat.activity.ActivityPrincipalChat;
import br.com.jalvetec.ambev.principal.chat.activity.ChatActivity;
import br.com.jalvetec.ambev.principal.chat.activity.GrupoActivity;
import br.com.jalvetec.ambev.principal.chat.activity.MensagemActivity;

/** Rules the chat's jobs rest on: lists rebuilt on return, deleting from a filtered list, details of a 1:1 message. */
public class ChatRegrasTest extends ChatTeste {

    /** Goes away from a screen and comes back to it (another screen covered it). */
    private static void voltarA(ActivityController<? extends AppCompatActivity> tela) {
        tela.pause().stop();
        tela.restart();
        if (!tela.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) tela.start();
        tela.resume();
    }

    @Test
    public void listasDeContatosNaoSeRepetemAoVoltar() throws Exception {
        ActivityController<ActivityPrincipalChat> home = abrirChat("carlos.souza", "promo123");
        aba(home.get(), 1);
        RecyclerView contatos = contatos(home.get());
        List<String> todos = Arrays.asList("New Group", "Fernanda Lima", "Juliana Reis", "Ricardo Alves");
        assertEquals(todos, textos(contatos, R.id.textContatoNome));
        voltarA(home);
        assertEquals(todos, textos(contatos, R.id.textContatoNome));

        tocar(contatos, 0);
        @SuppressWarnings("unchecked")
        ActivityController<GrupoActivity> escolha = (ActivityController<GrupoActivity>) tela(home.get());
        RecyclerView membros = escolha.get().findViewById(R.id.reclyclerMembros);
        RecyclerView escolhidos = escolha.get().findViewById(R.id.reclyclerMembrosSelecionados);
        assertEquals(Arrays.asList("Fernanda Lima", "Juliana Reis", "Ricardo Alves"), textos(membros, R.id.textContatoNome));
        tocar(membros, 1);
        assertEquals(Arrays.asList("Fernanda Lima", "Ricardo Alves"), textos(membros, R.id.textContatoNome));
        assertEquals(Arrays.asList("Juliana Reis"), textos(escolhidos, R.id.textMembroSelecionado));
        voltarA(escolha);
        assertEquals(Arrays.asList("Fernanda Lima", "Ricardo Alves"), textos(membros, R.id.textContatoNome));
        assertEquals(Arrays.asList("Juliana Reis"), textos(escolhidos, R.id.textMembroSelecionado));
        sair(escolha);
        sair(home);
    }

    @Test
    public void apagarDuranteAPesquisaApagaAConversaTocada() throws Exception {
        ActivityController<ActivityPrincipalChat> home = abrirChat("fernanda.lima", "lider789");
        for (String nome : new String[]{"Juliana Reis", "Ricardo Alves"}) {
            ActivityController<ChatActivity> conversa = conversarCom(home.get(), nome);
            enviar(conversa.get(), unico("Aviso "));
            sair(conversa);
        }
        voltarA(home);
        aba(home.get(), 0);
        RecyclerView conversas = conversas(home.get());
        esperar(() -> textos(conversas, R.id.textContatoNome).containsAll(Arrays.asList("Juliana Reis", "Ricardo Alves")));

        pesquisar(home.get(), "ricardo");
        assertEquals(Arrays.asList("Ricardo Alves"), textos(conversas, R.id.textContatoNome));
        pressionar(conversas, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> noBanco("conversas/201/301") == null);
        pesquisar(home.get(), "");
        List<String> restantes = textos(conversas, R.id.textContatoNome);
        assertTrue(restantes.toString(), restantes.contains("Juliana Reis"));
        assertFalse(restantes.toString(), restantes.contains("Ricardo Alves"));
        assertNotNull(noBanco("conversas/201/102"));
        sair(home);
    }

    @Test
    public void detalhesDeMensagemUmAUmAbremSemLeitores() throws Exception {
        ActivityController<ActivityPrincipalChat> home = abrirChat("ricardo.alves", "coord321");
        ActivityController<ChatActivity> conversa = conversarCom(home.get(), "Juliana Reis");
        String texto = unico("Confirma a visita? ");
        enviar(conversa.get(), texto);
        RecyclerView lista = conversa.get().findViewById(R.id.recycler_chat);
        esperar(() -> textos(lista, R.id.textMensagemTexto).contains(texto));
        lista.getChildAt(textos(lista, R.id.textMensagemTexto).indexOf(texto)).findViewById(R.id.textNomeExibicao).performLongClick();
        @SuppressWarnings("unchecked")
        ActivityController<MensagemActivity> detalhes = (ActivityController<MensagemActivity>) tela(conversa.get());
        RecyclerView leitores = detalhes.get().findViewById(R.id.recycle);
        assertEquals(0, leitores.getAdapter().getItemCount());
        sair(detalhes);
        sair(conversa);
        sair(home);
    }
}

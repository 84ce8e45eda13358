package br.com.jalvetec.ambev.chat;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.principal.chat.activity.ActivityPrincipalChat;
import br.com.jalvetec.ambev.principal.chat.activity.ChatActivity;

/** The chat's home: the conversations and contacts tabs and the search over both. */
public class ChatInicioTest extends ChatTeste {

    @Test
    public void abasDeConversasEContatosComPesquisa() throws Exception {
        ActivityController<ActivityPrincipalChat> home = abrirChat("carlos.souza", "promo123");
        ActivityPrincipalChat chat = home.get();

        // Contacts tab: the "New Group" entry, then everyone else from the route download.
        aba(chat, 1);
        RecyclerView contatos = contatos(chat);
        assertEquals(Arrays.asList("New Group", "Fernanda Lima", "Juliana Reis", "Ricardo Alves"),
                textos(contatos, R.id.textContatoNome));
        pesquisar(chat, "zona sul");   // by route
        assertEquals(Arrays.asList("Juliana Reis"), textos(contatos, R.id.textContatoNome));
        pesquisar(chat, "juli");       // by name
        assertEquals(Arrays.asList("Juliana Reis"), textos(contatos, R.id.textContatoNome));
        tocar(contatos, 0);
        @SuppressWarnings("unchecked")
        ActivityController<ChatActivity> conversa = (ActivityController<ChatActivity>) tela(chat);
        assertEquals("Juliana Reis", ((TextView) conversa.get().findViewById(R.id.textViewNomeChat)).getText().toString());
        String marca = unico("x");
        enviar(conversa.get(), "Bom dia " + marca);
        sair(conversa);

        // Conversations tab: the chat just started, found by the contact's name and by the message text.
        aba(chat, 0);
        RecyclerView lista = conversas(chat);
        esperar(() -> linha(lista, R.id.textContatoNome, "Juliana Reis") >= 0);
        pesquisar(chat, "");
        pesquisar(chat, "Juli");
        assertEquals(Arrays.asList("Juliana Reis"), textos(lista, R.id.textContatoNome));
        pesquisar(chat, "Ricardo");
        assertEquals(Arrays.asList(), textos(lista, R.id.textContatoNome));

        RecyclerView mensagens = chat.findViewById(R.id.recyclerListaMsg);
        pesquisar(chat, marca.substring(0, marca.length() - 1));
        pesquisar(chat, marca);
        esperar(() -> mensagens.getVisibility() == View.VISIBLE
                && textos(mensagens, R.id.textViewContatoEmail).contains("Bom dia " + marca));
        tocar(mensagens, textos(mensagens, R.id.textViewContatoEmail).indexOf("Bom dia " + marca));
        @SuppressWarnings("unchecked")
        ActivityController<ChatActivity> achado = (ActivityController<ChatActivity>) tela(chat);
        assertEquals("Juliana Reis", ((TextView) achado.get().findViewById(R.id.textViewNomeChat)).getText().toString());
        assertNotNull(achado.getIntent().getStringExtra("chaveMsg"));
        RecyclerView noChat = achado.get().findViewById(R.id.recycler_chat);
        esperar(() -> textos(noChat, R.id.textMensagemTexto).contains("Bom dia " + marca));
        sair(achado);

        // Clearing the search gives the whole list back and hides the message hits.
        pesquisar(chat, "");
        assertEquals(View.GONE, mensagens.getVisibility());
        assertTrue(textos(lista, R.id.textContatoNome).contains("Juliana Reis"));
        sair(home);
    }
}

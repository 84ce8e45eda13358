package br.com.jalvetec.ambev.gaveta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.jalvetec.ambev.coleta.FormularioTest.abrirFormulario;
import static br.com.jalvetec.ambev.coleta.FormularioTest.achar;
import static br.com.jalvetec.ambev.coleta.FormularioTest.mostra;
import static br.com.jalvetec.ambev.coleta.FormularioTest.proximo;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.ColetaTeste;
import br.com.jalvetec.ambev.principal.ActivityPrincipal;
import br.com.jalvetec.ambev.principal.formulariopromotor.ActivityListaFormularioPromotor;

/** The out-of-store forms (store 0), from the drawer of the main screen. */
public class FormularioPromotorTest extends ColetaTeste {

    /**
     * Enviar refuses while nothing is filled and while the mandatory form is half answered; once it is complete
     * the gallery photo and the answers go to the portal and the form is marked as sent.
     */
    @Test
    public void preencherEEnviarFormularioForaDaLoja() throws Exception {
        ActivityPrincipal principal = (ActivityPrincipal) entrar("carlos.souza", "promo123");
        carregarRoteiro(principal);
        fecharAlerta();
        NavigationView nav = principal.findViewById(R.id.nav_view);
        principal.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_formulario));
        Activity lista = seguir(principal);
        assertTrue(lista instanceof ActivityListaFormularioPromotor);

        enviar(lista);
        assertEquals(app.getString(R.string.formulario_nao_pendente_2), mensagemAlerta());
        fecharAlerta();

        // the first question only, then back out of the form
        Activity tela = abrirFormulario(lista, "Checklist do veículo");
        ViewGroup perguntas = tela.findViewById(R.id.c_formulario);
        mostra(perguntas, "O veículo está em condições");
        linha(achar(perguntas, RecyclerView.class), "Sim").findViewById(R.id.mrow).performClick();
        proximo(tela);
        mostra(perguntas, "Foto do hodômetro");
        tela.findViewById(R.id.fab_voltar).performClick();
        mostra(perguntas, "O veículo está em condições");
        tela.findViewById(R.id.fab_voltar).performClick();
        lista = seguir(tela);
        enviar(lista);
        assertEquals(app.getString(R.string.formulario_pendente), mensagemAlerta());
        fecharAlerta();

        tela = abrirFormulario(lista, "Checklist do veículo");
        perguntas = tela.findViewById(R.id.c_formulario);
        mostra(perguntas, "O veículo está em condições");
        proximo(tela);
        mostra(perguntas, "Foto do hodômetro");
        achar(perguntas, ImageView.class).performClick();
        assertEquals("SpotGallery", fotografar(tela));
        proximo(tela);
        lista = seguir(tela);

        int fotos = portal.recebidos("salva_foto").size();
        int envios = portal.recebidos("salva_dados_json_formulario_promotor").size();
        enviar(lista);
        assertEquals(app.getString(R.string.transmissao_msg_envio), mensagemAlerta());
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        esperar(() -> portal.recebidos("salva_dados_json_formulario_promotor").size() > envios
                && mensagemAlerta().contains("Formulário recebido"));

        List<Map<String, Object>> enviadas = portal.recebidos("salva_foto");
        assertEquals(fotos + 1, enviadas.size());
        Map<String, Object> foto = enviadas.get(enviadas.size() - 1);
        assertEquals("formulario_101", foto.get("codRoteiro"));
        assertEquals(1, ((List<?>) foto.get("arquivos")).size());
        List<Map<String, Object>> dados = portal.recebidos("salva_dados_json_formulario_promotor");
        String json = String.valueOf(dados.get(dados.size() - 1).get("json"));
        assertTrue(json, json.contains("codFormulario=406.0") && json.contains("codAlternativa=1.0") && json.contains(".jpg"));

        Cursor c = db().rawQuery("SELECT status, flEnviado FROM TB_Formulario_Coleta_Cabecalho WHERE codFormulario = 406", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("2|1", c.getInt(0) + "|" + c.getInt(1));
        c.close();
    }

    // ------------------------------------------------------------------------------------------

    private static void enviar(Activity lista) throws Exception {
        AlertDialog antes = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(lista).clickMenuItem(R.id.id_enviar_formulario_promotor);
        esperar(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != antes);
    }
}

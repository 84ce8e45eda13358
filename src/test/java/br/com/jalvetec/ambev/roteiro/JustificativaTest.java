package br.com.jalvetec.ambev.roteiro;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

import java.io.File;
import java.util.List;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.ActivityColeta;
import br.com.jalvetec.ambev.principal.ActivityRoteiro;
import br.com.jalvetec.ambev.regras.model.Check_In_Out;
import br.com.jalvetec.ambev.regras.model.Pesquisa;
import br.com.jalvetec.ambev.regras.model.Roteiro;
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper;
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper;

public class JustificativaTest extends RoteiroTeste {

    private static final String TAG = "FRAGMENTO_JUSTIFICATIVA";

    /** From the route list: Justificar on the store's alert, then the justification dialog. */
    static AlertDialog abrirJustificativa(ActivityRoteiro tela, String loja) throws Exception {
        linha(tela, loja).findViewById(R.id.mrow).performClick(); esperar(() -> true);
        alerta().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick(); esperar(() -> true);
        return dialogo(tela, TAG);
    }

    /** Justifies a store with a reason that asks for no photo and returns the collection menu. */
    static ActivityColeta justificarSemFoto(RoteiroTeste t, ActivityRoteiro tela, String loja) throws Exception {
        AlertDialog d = abrirJustificativa(tela, loja);
        escolher(d.findViewById(R.id.spn_justificativa), "Gerente");
        ((EditText) d.findViewById(R.id.edt_justificativa)).setText("Gerente ausente, sem autorização");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        return (ActivityColeta) seguir(tela);
    }

    @Test
    public void justificarANaoVisitaComFotoEDepoisEditarAJustificativa() throws Exception {
        ActivityRoteiro tela = abrirRoteiro("carlos.souza", "promo123");
        int cod = RoteiroTest.codRoteiro(tela, "Pão de Açúcar");
        AlertDialog d = abrirJustificativa(tela, "Pão de Açúcar");
        Spinner motivo = d.findViewById(R.id.spn_justificativa);
        EditText texto = d.findViewById(R.id.edt_justificativa);

        // "Loja fechada" asks for a photo: the photo area shows and saving without one is refused.
        escolher(motivo, "Loja fechada");
        assertEquals(View.VISIBLE, d.findViewById(R.id.ln_foto).getVisibility());
        texto.setText("Loja fechada para inventário");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        assertTrue(mensagem(alerta()).contains("Justificativa"));
        assertTrue(d.isShowing());

        d.findViewById(R.id.img_foto).performClick(); esperar(() -> true);
        fotografar(tela);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        ActivityColeta coleta = (ActivityColeta) seguir(tela);

        Pesquisa p = new PesquisaDAOHelper(db()).select(cod);
        assertEquals(1, (int) p.getCodJustificativa());
        assertEquals("Loja fechada para inventário", p.getDesJustificativa());
        assertTrue(new File(p.getFoto()).isFile());
        List<Check_In_Out> checkin = new Check_In_OutDAOHelper(db()).select(cod, 1);
        assertEquals(1, checkin.size());
        assertEquals(1, (int) rotina(cod).getFlColeta());

        // Editing from the collection menu: the dialog comes filled, a reason without photo drops it.
        coleta.findViewById(R.id.btn_justificativa).performClick(); esperar(() -> true);
        AlertDialog e = dialogo(coleta, TAG);
        assertEquals("Loja fechada para inventário", ((EditText) e.findViewById(R.id.edt_justificativa)).getText().toString());
        assertEquals(View.VISIBLE, e.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        escolher(e.findViewById(R.id.spn_justificativa), "transporte");
        ((EditText) e.findViewById(R.id.edt_justificativa)).setText("Ônibus quebrou na via");
        e.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        esperar(() -> !e.isShowing());
        p = new PesquisaDAOHelper(db()).select(cod);
        assertEquals(3, (int) p.getCodJustificativa());
        assertEquals("Ônibus quebrou na via", p.getDesJustificativa());
        assertEquals("", p.getFoto());
        assertEquals(3, (int) new Pesquisa().retornar(app).getCodJustificativa());
    }

    @Test
    public void aJustificativaPedeMotivoETextoDeDezCaracteres() throws Exception {
        ActivityRoteiro tela = abrirRoteiro("carlos.souza", "promo123");
        int cod = RoteiroTest.codRoteiro(tela, "Carrefour");
        AlertDialog d = abrirJustificativa(tela, "Carrefour");
        EditText texto = d.findViewById(R.id.edt_justificativa);

        // No reason chosen.
        texto.setText("Texto longo o bastante");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        assertTrue(d.isShowing());

        // Nine characters are too few; ten are enough.
        escolher(d.findViewById(R.id.spn_justificativa), "Gerente");
        assertEquals(View.GONE, d.findViewById(R.id.ln_foto).getVisibility());
        texto.setText("123456789");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        assertTrue(d.isShowing());
        assertNotNull(texto.getError());
        assertNull(new PesquisaDAOHelper(db()).select(cod));

        texto.setText("1234567890");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); esperar(() -> true);
        Activity coleta = seguir(tela);
        assertTrue(coleta instanceof ActivityColeta);
        assertEquals("1234567890", new PesquisaDAOHelper(db()).select(cod).getDesJustificativa());

        // Cancel on an edit leaves the stored justification as it was.
        coleta.findViewById(R.id.btn_justificativa).performClick(); esperar(() -> true);
        AlertDialog e = dialogo(coleta, TAG);
        ((EditText) e.findViewById(R.id.edt_justificativa)).setText("outra coisa qualquer");
        e.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); esperar(() -> true);
        esperar(() -> !e.isShowing());
        assertEquals("1234567890", new PesquisaDAOHelper(db()).select(cod).getDesJustificativa());
    }

    private Roteiro rotina(int cod) throws Exception {
        for (Roteiro r : new RoteiroDAOHelper(db()).select()) if (r.getCodRoteiro() == cod) return r;
        return null;
    }
}

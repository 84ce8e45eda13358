package br.com.jalvetec.ambev.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.jalvetec.ambev.R;
import br.com.jalvetec.ambev.coleta.formulario.ActivityColetaFormulario;
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormulario;
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormularioSku;
import br.com.jalvetec.ambev.coleta.formulario.util.MontarPerguntas;
import br.com.jalvetec.ambev.regras.model.Formulario;
import br.com.jalvetec.ambev.regras.model.FormularioColetaResposta;
import br.com.jalvetec.ambev.regras.model.Formulario_Perguntas;
import br.com.jalvetec.ambev.util.EnumTipo;

/** The store's forms, from the collection menu's "Formulário" entry of store 5001. */
public class FormularioTest extends ColetaTeste {

    /** Text of CPF, then a camera photo: empty and invalid answers are refused, back shows the saved answer, the end marks the form done. */
    @Test
    public void responderUmaPerguntaPorTelaComMascaraEFoto() throws Exception {
        Activity lista = abrirItem("Formulário");
        assertTrue(lista instanceof ActivityListaFormulario);
        Activity tela = abrirFormulario(lista, "Cadastro do responsável");
        ViewGroup perguntas = tela.findViewById(R.id.c_formulario);
        mostra(perguntas, "CPF do responsável");

        proximo(tela);
        assertEquals(app.getString(R.string.campo_obrigatorio), mensagemAlerta());
        fecharAlerta();
        EditText cpf = achar(perguntas, EditText.class);
        cpf.setText("11122233344");
        assertEquals("111.222.333-44", cpf.getText().toString());
        proximo(tela);
        assertTrue(mensagemAlerta(), mensagemAlerta().contains("CPF"));
        fecharAlerta();
        cpf.setText("52998224725");
        assertEquals("529.982.247-25", cpf.getText().toString());
        proximo(tela);
        mostra(perguntas, "Foto da fachada");

        // back shows the answer already saved, and forward again
        tela.findViewById(R.id.fab_voltar).performClick();
        mostra(perguntas, "CPF do responsável");
        assertEquals("529.982.247-25", achar(perguntas, EditText.class).getText().toString());
        proximo(tela);
        mostra(perguntas, "Foto da fachada");

        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        proximo(tela);
        assertNotSame(antes, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.msg_campo_foto_obrigatoria), mensagemAlerta());
        fecharAlerta();
        achar(perguntas, ImageView.class).performClick();
        assertEquals("SpotCamera", fotografar(tela));
        proximo(tela);
        assertTrue(seguir(tela) instanceof ActivityListaFormulario);

        List<String[]> r = respostas(403);
        assertEquals(2, r.size());
        assertEquals("11|529.982.247-25|2", r.get(0)[0] + "|" + r.get(0)[1] + "|" + r.get(0)[2]);
        assertEquals("12", r.get(1)[0]);
        assertTrue(r.get(1)[1], new java.io.File(r.get(1)[1]).isFile());
    }

    /** A type-4 form opens the store's SKU list; the answer is kept for that SKU, in the percent mask. */
    @Test
    public void responderFormularioPorSku() throws Exception {
        Activity lista = abrirItem("Formulário");
        linha(lista.findViewById(R.id.recycle), "Exposição por SKU").findViewById(R.id.mrow).performClick();
        Activity skus = seguir(lista);
        assertTrue(skus instanceof ActivityListaFormularioSku);
        linha(skus.findViewById(R.id.recycle), "Skol Pilsen").findViewById(R.id.mrow).performClick();
        Activity tela = seguir(skus);
        ViewGroup perguntas = tela.findViewById(R.id.c_formulario);
        mostra(perguntas, "Participação do SKU");
        EditText resposta = achar(perguntas, EditText.class);
        resposta.setText("1250");
        assertEquals("12,50", resposta.getText().toString());
        proximo(tela);
        assertTrue(seguir(tela) instanceof ActivityListaFormularioSku);

        Cursor c = db().rawQuery("SELECT c.codSku, r.desResposta, c.status FROM TB_Formulario_Coleta_Cabecalho c "
                + "JOIN TB_Formulario_Coleta_Respostas r ON r.idCabecalho = c.id WHERE c.codFormulario = 405 AND c.codPesquisa = ?",
                new String[]{String.valueOf(codPesquisa())});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("1002|12,50|2", c.getInt(0) + "|" + c.getString(1) + "|" + c.getInt(2));
        c.close();
    }

    /**
     * A multi-answer form: a selection is mandatory; the answer counts on the list row, reopens from it with its
     * choice marked, and a changed choice is confirmed and replaces the old one under the same answer.
     */
    @Test
    public void reabrirRespostaDeFormularioDeMultiplasRespostas() throws Exception {
        Activity lista = abrirItem("Formulário");
        Activity tela = abrirFormulario(lista, "Ruptura na gôndola");
        ViewGroup perguntas = tela.findViewById(R.id.c_formulario);
        mostra(perguntas, "Quais produtos");
        proximo(tela);
        assertEquals(app.getString(R.string.coleta_formulario_obrigatorio_selecao), mensagemAlerta());
        fecharAlerta();
        opcao((ActivityColetaFormulario) tela, "Skol");
        proximo(tela);
        lista = seguir(tela);

        View linha = linha(lista.findViewById(R.id.recycle), "Ruptura na gôndola");
        assertEquals("1", ((android.widget.TextView) linha.findViewById(R.id.txtcontador)).getText().toString());
        linha.findViewById(R.id.mrowm).performClick();
        RecyclerView respostas = dialogo(lista).findViewById(R.id.recycleview);
        linha(respostas, "Ruptura na gôndola").findViewById(R.id.mrow).performClick();
        tela = seguir(lista);
        perguntas = tela.findViewById(R.id.c_formulario);
        mostra(perguntas, "Quais produtos");
        assertEquals("Brahma Chopp=null Skol Pilsen=1", marcadas((ActivityColetaFormulario) tela));

        opcao((ActivityColetaFormulario) tela, "Brahma");
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        proximo(tela);
        assertNotSame(antes, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.coleta_formulario_edicao_pergunta), mensagemAlerta());
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        assertTrue(seguir(tela) instanceof ActivityListaFormulario);

        List<String[]> r = respostas(404);
        assertEquals(2, r.size());
        assertEquals("1|2", r.get(0)[3] + "|" + r.get(1)[3]);
        assertEquals(r.get(0)[4], r.get(1)[4]);
        assertEquals("2", r.get(0)[2]);
    }

    /** Each text sub-type gets its own mask from the question builder (CPF and percent are seen on the screens above). */
    @Test
    public void mascarasDasRespostasDeTexto() {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] casos = {
                {"CNPJ", "11222333000181", "11.222.333/0001-81"},
                {"CEP", "01310100", "01310-100"},
                {"CEP", "01310-", "01310"},          // erasing the digit after a separator drops the separator too
                {"PRECO", "399", "R$3,99"},
                {"DECIMAL", "12345", "123,45"},
        };
        for (String[] caso : casos) {
            Formulario f = new Formulario();
            Formulario_Perguntas p = new Formulario_Perguntas();
            p.setDesPergunta("Pergunta");
            p.setTipoPergunta("TEXT");
            p.setTipoSubPergunta(caso[0]);
            p.setRespostas(new FormularioColetaResposta());
            p.getRespostas().setDesResposta("");
            f.setPerguntas(new ArrayList<>(java.util.Collections.singletonList(p)));
            MontarPerguntas.Montar montar = MontarPerguntas.Companion.get().context(tela).formulario(f);
            montar.setEnum(EnumTipo.TEXT);
            montar.construir();
            EditText campo = MontarPerguntas.Companion.getEditText();
            campo.setText(caso[1]);
            assertEquals(caso[0], caso[2], campo.getText().toString());
        }
    }

    // ------------------------------------------------------------------------------------------

    public static Activity abrirFormulario(Activity lista, String nome) throws Exception {
        linha(lista.findViewById(R.id.recycle), nome).findViewById(R.id.mrow).performClick();
        Activity tela = seguir(lista);
        assertTrue(tela instanceof ActivityColetaFormulario);
        return tela;
    }

    /** Waits for the question to show; the screen writes it in capitals. */
    public static void mostra(ViewGroup perguntas, String pergunta) throws Exception {
        esperar(() -> textos(perguntas).contains(pergunta.toUpperCase()));
    }

    public static void proximo(Activity tela) throws Exception {
        tela.findViewById(R.id.fab_proximo).performClick();
        esperar(() -> true);
    }

    /** Taps the option of the selection question on screen (the list may be taller than the screen). */
    private static void opcao(ActivityColetaFormulario tela, String texto) throws Exception {
        RecyclerView opcoes = achar(tela.findViewById(R.id.c_formulario), RecyclerView.class);
        List<Formulario_Perguntas> lista = tela.getFormulario().getPerguntas();
        for (int i = 0; i < lista.size(); i++) {
            if (!lista.get(i).getDesAlternativa().contains(texto)) continue;
            int posicao = i;
            opcoes.scrollToPosition(posicao);
            esperar(() -> opcoes.findViewHolderForAdapterPosition(posicao) != null);
            opcoes.findViewHolderForAdapterPosition(posicao).itemView.findViewById(R.id.mrow).performClick();
            return;
        }
        throw new AssertionError("sem a opção " + texto);
    }

    public static <T extends View> T achar(View v, Class<T> tipo) {
        if (tipo.isInstance(v)) return tipo.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = achar(((ViewGroup) v).getChildAt(i), tipo);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String marcadas(ActivityColetaFormulario tela) {
        StringBuilder sb = new StringBuilder();
        for (Formulario_Perguntas p : tela.getFormulario().getPerguntas())
            sb.append(sb.length() == 0 ? "" : " ").append(p.getDesAlternativa()).append('=').append(p.getRespostas().getFlChecked());
        return sb.toString();
    }

    /** The answers stored for the form in this visit: codPergunta, desResposta, header status, codAlternativa, header id. */
    private List<String[]> respostas(int codFormulario) {
        Cursor c = db().rawQuery("SELECT r.codPergunta, r.desResposta, c.status, r.codAlternativa, c.id FROM TB_Formulario_Coleta_Respostas r "
                + "JOIN TB_Formulario_Coleta_Cabecalho c ON c.id = r.idCabecalho WHERE c.codFormulario = ? AND c.codPesquisa = ? "
                + "ORDER BY r.codPergunta, r.codAlternativa", new String[]{String.valueOf(codFormulario), String.valueOf(codPesquisa())});
        List<String[]> l = new ArrayList<>();
        while (c.moveToNext())
            l.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)});
        c.close();
        return l;
    }
}

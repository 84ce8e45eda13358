/*
 * Stores and reads form definitions in TB_Formulario, TB_Formulario_Perguntas and
 * TB_Formulario_Sku, and queries the collected headers and answers in
 * TB_Formulario_Coleta_Cabecalho and TB_Formulario_Coleta_Respostas. Every statement goes through
 * executaNoQuery or executaQuery inherited from DAOHelper, with values bound to ? placeholders in
 * the order they appear in the SQL text. Loading runs through inserir or inserirNew, which walk a
 * mixed list and hand each element to the insert overload for its runtime type. The select methods
 * compute per-form and per-SKU status values in SQL and copy each cursor row into model objects,
 * while the valida methods reduce a query to a Boolean. Every query method closes its cursor
 * before returning, so callers receive plain lists or values.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.FormularioColetaCabecalho
import br.com.jalvetec.ambev.regras.model.FormularioColetaResposta
import br.com.jalvetec.ambev.regras.model.FormularioSku
import br.com.jalvetec.ambev.regras.model.Formulario_Perguntas
import br.com.jalvetec.ambev.regras.model.rx.FormularioNew
import br.com.jalvetec.ambev.regras.model.rx.FormularioSkuNew
import br.com.jalvetec.ambev.regras.model.rx.Formulario_PerguntasNew
import br.com.jalvetec.ambev.util.Util

/**
 * Declares no fields of its own, so all state lives in the database passed to DAOHelper; each
 * method issues its own statements on that handle.
 */
class FormularioDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Writes one form row. All seven values are forced with !!, so a model with any null field
     * throws NullPointerException while the arguments are built, and nothing is written. The
     * arguments follow the column list one to one, so adding a column needs a new name, a new
     * placeholder and a new argument, all in the same position.
     */
    fun insert(formulario: Formulario){
        val sql = StringBuilder()
            .append("INSERT INTO TB_Formulario (codLoja, codFormulario, desFormulario, codTipoFormulario, desTipoFormulario, flMultiplasRespostas, flObrigatorio) VALUES(?,?,?,?,?,?,?)")
            .toString()

        executaNoQuery(sql,
            formulario.codLoja!!,
            formulario.codFormulario!!,
            formulario.desFormulario!!,
            formulario.codTipoFormulario!!,
            formulario.desTipoFormulario!!,
            formulario.flMultiplasRespostas!!,
            formulario.flObrigatorio!!
            )
    }

    /**
     * Uses the same SQL and argument order as the Formulario overload, but for the FormularioNew
     * model that inserirNew routes here. Both overloads must change together when TB_Formulario
     * changes.
     */
    fun insert(formulario: FormularioNew){
        val sql = StringBuilder()
            .append("INSERT INTO TB_Formulario (codLoja, codFormulario, desFormulario, codTipoFormulario, desTipoFormulario, flMultiplasRespostas, flObrigatorio) VALUES(?,?,?,?,?,?,?)")
            .toString()

        executaNoQuery(sql,
            formulario.codLoja!!,
            formulario.codFormulario!!,
            formulario.desFormulario!!,
            formulario.codTipoFormulario!!,
            formulario.desTipoFormulario!!,
            formulario.flMultiplasRespostas!!,
            formulario.flObrigatorio!!
            )
    }

    /**
     * Writes one question row with fifteen arguments for fifteen placeholders, in the column
     * order. Every field is forced with !!, so a null in any of them throws before the insert
     * runs.
     */
    fun insert(formularioPerguntas: Formulario_Perguntas){
        val sql = StringBuilder()
            .append("INSERT INTO TB_Formulario_Perguntas (codMobileFormulario, codFormulario, codPergunta, desPergunta, codAlternativa, desAlternativa, tipoPergunta, tipoSubPergunta, proxima, vlrMinimo, vlrMaximo, ordem, foto, flPrimeira, flUltima) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
            .toString()

        executaNoQuery(sql,
            formularioPerguntas.codMobileFormulario!!,
            formularioPerguntas.codFormulario!!,
            formularioPerguntas.codPergunta!!,
            formularioPerguntas.desPergunta!!,
            formularioPerguntas.codAlternativa!!,
            formularioPerguntas.desAlternativa!!,
            formularioPerguntas.tipoPergunta!!,
            formularioPerguntas.tipoSubPergunta!!,
            formularioPerguntas.proxima!!,
            formularioPerguntas.vlrMinimo!!,
            formularioPerguntas.vlrMaximo!!,
            formularioPerguntas.ordem!!,
            formularioPerguntas.foto!!,
            formularioPerguntas.flPrimeira!!,
            formularioPerguntas.flUltima!!
            )
    }

    /**
     * Mirrors the Formulario_Perguntas overload for the Formulario_PerguntasNew model. Keep the
     * column list and the argument order identical in both.
     */
    fun insert(formularioPerguntas: Formulario_PerguntasNew){
        val sql = StringBuilder()
            .append("INSERT INTO TB_Formulario_Perguntas (codMobileFormulario, codFormulario, codPergunta, desPergunta, codAlternativa, desAlternativa, tipoPergunta, tipoSubPergunta, proxima, vlrMinimo, vlrMaximo, ordem, foto, flPrimeira, flUltima) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
            .toString()

        executaNoQuery(sql,
            formularioPerguntas.codMobileFormulario!!,
            formularioPerguntas.codFormulario!!,
            formularioPerguntas.codPergunta!!,
            formularioPerguntas.desPergunta!!,
            formularioPerguntas.codAlternativa!!,
            formularioPerguntas.desAlternativa!!,
            formularioPerguntas.tipoPergunta!!,
            formularioPerguntas.tipoSubPergunta!!,
            formularioPerguntas.proxima!!,
            formularioPerguntas.vlrMinimo!!,
            formularioPerguntas.vlrMaximo!!,
            formularioPerguntas.ordem!!,
            formularioPerguntas.foto!!,
            formularioPerguntas.flPrimeira!!,
            formularioPerguntas.flUltima!!
            )
    }

    /**
     * Links one form to one SKU for one store. All three codes must be non-null, or the !! throws
     * before the insert.
     */
    fun insert(formularioSku: FormularioSku){
        val sql = StringBuilder()
            .append("INSERT INTO  TB_Formulario_Sku (codFormulario, codSku,codLoja) VALUES(?,?,?)")
            .toString()

        executaNoQuery(sql,
            formularioSku.codFormulario!!,
            formularioSku.codSku!!,
            formularioSku.codLoja!!
            )
    }

    /**
     * Mirrors the FormularioSku overload for FormularioSkuNew, with the same three columns in the
     * same order.
     */
    fun insert(formularioSku: FormularioSkuNew){
        val sql = StringBuilder()
            .append("INSERT INTO  TB_Formulario_Sku (codFormulario, codSku,codLoja) VALUES(?,?,?)")
            .toString()

        executaNoQuery(sql,
            formularioSku.codFormulario!!,
            formularioSku.codSku!!,
            formularioSku.codLoja!!
            )
    }

    /**
     * Inserts a mixed list by checking each element's type in turn: Formulario, then
     * Formulario_Perguntas, then FormularioSku. Any other type, including the New models, matches
     * no branch and is skipped. The progress calls still run for it, so the count still advances.
     * Util.manipulaLoading is called once with the list size and mode 3 before the loop, then
     * twice for each element.
     */
    fun inserir(lista: ArrayList<*>, context: Context) {

        Util.manipulaLoading(context, lista.size, "", 3)

        // Progress is reported per index, so for a list of 5 the element at index 1 produces the
        // position 2 of 5 in the message and then the value 2.
        for (i in 0 until lista.size) {
            if (lista[i] is Formulario) {
                insert(lista[i] as Formulario)
            } else if (lista[i] is Formulario_Perguntas) {
                insert(lista[i] as Formulario_Perguntas)
            } else if (lista[i] is FormularioSku) {
                insert(lista[i] as FormularioSku)
            }

            // The _TIPO marker in loading_manipulacao is replaced with the
            // msg_insert_dados_formulario text first. String.format then receives the one-based
            // position and the list size, in that order.
            Util.manipulaLoading(
                context,
                0,
                String.format(
                    context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", context.resources.getString(R.string.msg_insert_dados_formulario)),
                    i + 1,
                    lista.size), 1
            )
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    /**
     * Same type dispatch as inserir, but for the New models and with no Context and no progress
     * calls. Elements of the older model types match no branch and are not inserted.
     */
    fun inserirNew(lista: ArrayList<*>) {

        for (i in 0 until lista.size) {
            if (lista[i] is FormularioNew) {
                insert(lista[i] as FormularioNew)
            } else if (lista[i] is Formulario_PerguntasNew) {
                insert(lista[i] as Formulario_PerguntasNew)
            } else if (lista[i] is FormularioSkuNew) {
                insert(lista[i] as FormularioSkuNew)
            }
        }
    }

    /**
     * Empties the three form tables with one DELETE each, in array order. The collected header and
     * answer tables are not touched, so their rows stay after this runs.
     */
    fun deletarTudo() {
        val tabelas = arrayOf(
            "TB_Formulario",
            "TB_Formulario_Perguntas",
            "TB_Formulario_Sku"
        )
        for (x in tabelas.indices) {
            val sql = String.format(
                "DELETE FROM %s",
                tabelas[x]
            )
            executaNoQuery(sql)
        }
    }

    /**
     * Clears only TB_Formulario; the question rows and SKU links stay.
     */
    fun deletarFormulario() {
        val tabelas = arrayOf(
            "TB_Formulario"
        )
        for (x in tabelas.indices) {
            val sql = String.format(
                "DELETE FROM %s",
                tabelas[x]
            )
            executaNoQuery(sql)
        }
    }

    /**
     * Clears only TB_Formulario_Sku; forms and questions stay.
     */
    fun deletarFormularioSku() {
        val tabelas = arrayOf(
            "TB_Formulario_Sku"
        )
        for (x in tabelas.indices) {
            val sql = String.format(
                "DELETE FROM %s",
                tabelas[x]
            )
            executaNoQuery(sql)
        }
    }

    /**
     * Clears only TB_Formulario_Perguntas; forms and SKU links stay.
     */
    fun deletarFormularioPerguntas() {
        val tabelas = arrayOf(
            "TB_Formulario_Perguntas"
        )
        for (x in tabelas.indices) {
            val sql = String.format(
                "DELETE FROM %s",
                tabelas[x]
            )
            executaNoQuery(sql)
        }
    }


    /**
     * codLojas is written into the IN list as text, not bound, so it must already be a
     * comma-separated list of codes. For example, "3,7" yields DELETE FROM TB_Formulario WHERE
     * codLoja IN (3,7). Only TB_Formulario rows are removed; the questions and SKU links of those
     * stores remain.
     */
    fun deletarLoja(codLojas: String) {
        val tabelas = arrayOf(
            "TB_Formulario"
        )
        for (x in tabelas.indices) {
            val sql = String.format(
                "DELETE FROM %s WHERE codLoja IN (%s) ",
                tabelas[x],
                codLojas
            )
            executaNoQuery(sql)
        }
    }

    /**
     * Both tabela and codFormulario are put into the SQL text with String.format. tabela must
     * therefore name a table with a codFormulario column, and codFormulario may be one code or a
     * list such as "12,15".
     */
    fun deletarFormularioPergunta_E_Sku(codFormulario: String, tabela: String) {
        val tabelas = arrayOf(
            tabela
        )
        for (x in tabelas.indices) {
            val sql = String.format(
                "DELETE FROM %s WHERE codFormulario IN (%s) ",
                tabelas[x],
                codFormulario
            )
            executaNoQuery(sql)
        }
    }

    /**
     * Each IN (?) holds a single bound value, so this deletes the SKU links that match both the
     * store and the form exactly.
     */
    fun deletarFormularioPergunta_Sku(codLoja: Int, codFormulario: Int) {

        val sqlSku = StringBuilder()
            .append("DELETE FROM TB_Formulario_Sku WHERE codLoja IN (?) AND codFormulario IN (?) ")
            .toString()

        executaNoQuery(sqlSku,
            codLoja,
            codFormulario
        )
    }

    /**
     * Returns true when at least one question row exists for the form. codFormulario is forced
     * with !!, so a null code throws instead of returning false.
     */
    fun validaFormularioPergunta(codFormulario: Int?): Boolean {
        var status = false
        val sql = StringBuilder()
            .append("SELECT * FROM TB_Formulario_Perguntas WHERE codFormulario IN (?) ")
            .toString()

        val cursor = executaQuery(sql,
            codFormulario!!
        )
        if (cursor != null && cursor.count > 0) status = true
        cursor.close()
        return status
    }

    /**
     * Returns true when the form has at least one SKU link in any store. A null code throws at the
     * !!.
     */
    fun validaFormularioSku(codFormulario: Int?): Boolean {
        var status = false
        val sql = StringBuilder()
            .append("SELECT * FROM TB_Formulario_Sku WHERE codFormulario IN (?) ")
            .toString()

        val cursor = executaQuery(sql,
            codFormulario!!
        )

        if (cursor != null && cursor.count > 0) status = true

        cursor.close()
        return status
    }

    /**
     * Lists one store's forms for one codPesquisa. Two queries are joined with UNION ALL: the
     * first covers forms with codTipoFormulario 1, the second covers forms with codTipoFormulario
     * 4 that have SKU links in that store. In the first branch, contadorStatus counts every header
     * of the form for the research. Status is the header's status when flMultiplasRespostas is 0,
     * and 0 otherwise, including when no header matches.
     */
    @SuppressLint("Range")
    fun select(codPesquisa: Int, codLoja: Int): ArrayList<Formulario> {
        val lista: ArrayList<Formulario> = ArrayList()

        // In the type 4 branch, contadorStatus is always 0, and status compares the joined rows
        // with the rows whose header has status 2. With three SKU links and one header per SKU:
        // none at 2 gives 0, one at 2 gives 1 because 1 < 3, and all three at 2 gives 2. A form
        // with no header at all also gets 0.
        val sql = StringBuilder()
            .append("SELECT DISTINCT ")
            .append("    f.codLoja, f.codFormulario, f.desFormulario, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas, ")
            .append("   (SELECT COUNT(1) FROM TB_Formulario_Coleta_Cabecalho c WHERE c.codPesquisa IN (?) AND f.codFormulario = c.codFormulario) as contadorStatus, ")
            .append("    CASE ")
            .append("         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) = 0 THEN 0 ")
            .append("         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) > 0 THEN IFNULL(cc.status,0) ")
            .append("    ELSE 0 END AS status ")
            .append("FROM TB_Formulario f ")
            .append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) ")
            .append("WHERE f.codLoja IN (?) AND f.codTipoFormulario = 1  ")
            .append("GROUP BY f.codLoja, f.codFormulario, f.desFormulario, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas ")
            .append("UNION ALL ")
            .append("SELECT DISTINCT ")
            .append("    f.codLoja, f.codFormulario, f.desFormulario, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas, ")
            .append("    0 AS contadorStatus, ")
            .append("    CASE ")
            .append("          WHEN COUNT(IFNULL(fs.codSku,0)) <= 0 OR SUM(CASE WHEN IFNULL(cc.status,0) = 2 THEN 1 ELSE 0 END) <= 0 THEN 0 ")
            .append("         WHEN COUNT(IFNULL(fs.codSku,0)) > 0 AND SUM(CASE WHEN IFNULL(cc.status,0) = 2 THEN 1 ELSE 0 END) > 0 AND SUM(CASE WHEN IFNULL(cc.status,0) = 2 THEN 1 ELSE 0 END) < COUNT(IFNULL(fs.codSku,0)) THEN 1 ")
            .append("     ELSE 2 END AS status ")
            .append("FROM TB_Formulario_Sku fs  ")
            .append("INNER JOIN TB_Formulario f ON fs.codFormulario = f.codFormulario and fs.codLoja = f.codLoja ")
            .append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND fs.codSku = cc.codSku AND cc.codPesquisa IN (?) ")
            .append("WHERE f.codLoja IN (?) AND f.codTipoFormulario = 4  ")
            .append("GROUP BY f.codLoja, f.codFormulario, f.desFormulario, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas ")
            .toString()

        // Placeholders are bound in the order they appear in the text: count subquery, first join,
        // first WHERE, second join, second WHERE. That is why the arguments run codPesquisa,
        // codPesquisa, codLoja, codPesquisa, codLoja. Reordering the SQL means reordering these
        // arguments too.
        val cursor = executaQuery(
            sql,
            codPesquisa,
            codPesquisa,
            codLoja,
            codPesquisa,
            codLoja
        )
        // Columns are read by name, so the aliases contadorStatus and status must stay as written
        // in the SQL. contadorStatus is stored in contadorColeta.
        if (cursor.moveToFirst()) {
            do {
                val formulario = Formulario()
                formulario.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                formulario.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                formulario.desFormulario = cursor.getString(cursor.getColumnIndex("desFormulario"))
                formulario.codTipoFormulario =
                    cursor.getInt(cursor.getColumnIndex("codTipoFormulario"))
                formulario.desTipoFormulario =
                    cursor.getString(cursor.getColumnIndex("desTipoFormulario"))
                formulario.flMultiplasRespostas =
                    cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas"))
                formulario.contadorColeta = cursor.getInt(cursor.getColumnIndex("contadorStatus"))
                formulario.status = cursor.getInt(cursor.getColumnIndex("status"))
                lista.add(formulario)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Uses the same per-form status rule as the type 1 branch of select, but only for
     * codTipoFormulario 2 and with no UNION. It also returns flEnviado from the joined header,
     * with IFNULL turning a missing header into 0. Three placeholders are bound: codPesquisa for
     * the count subquery, codPesquisa for the join, and codLoja for the filter.
     */
    @SuppressLint("Range")
    fun selectPromotor(codPesquisa: Int, codLoja: Int): ArrayList<Formulario> {
        val lista: ArrayList<Formulario> = ArrayList()

        val sql = StringBuilder()
            .append("SELECT DISTINCT ")
            .append("    f.codLoja, f.codFormulario, f.desFormulario, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas, ")
            .append("   (SELECT COUNT(1) FROM TB_Formulario_Coleta_Cabecalho c WHERE c.codPesquisa IN (?) AND f.codFormulario = c.codFormulario) as contadorStatus, ")
            .append("    CASE ")
            .append("         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) = 0 THEN 0 ")
            .append("         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) > 0 THEN IFNULL(cc.status,0) ")
            .append("    ELSE 0 END AS status, ")
            .append("    IFNULL(cc.flEnviado, 0) AS flEnviado ")
            .append("FROM TB_Formulario f ")
            .append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) ")
            .append("WHERE f.codLoja IN (?) AND f.codTipoFormulario = 2 ")
            .append("GROUP BY f.codLoja, f.codFormulario, f.desFormulario, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas  ")
            .toString()

        val cursor = executaQuery(
            sql,
            codPesquisa,
            codPesquisa,
            codLoja
        )
        if (cursor.moveToFirst()) {
            do {
                val formulario = Formulario()
                formulario.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                formulario.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                formulario.desFormulario = cursor.getString(cursor.getColumnIndex("desFormulario"))
                formulario.codTipoFormulario =
                    cursor.getInt(cursor.getColumnIndex("codTipoFormulario"))
                formulario.desTipoFormulario =
                    cursor.getString(cursor.getColumnIndex("desTipoFormulario"))
                formulario.flMultiplasRespostas =
                    cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas"))
                formulario.contadorColeta = cursor.getInt(cursor.getColumnIndex("contadorStatus"))
                formulario.status = cursor.getInt(cursor.getColumnIndex("status"))
                formulario.flEnviado = cursor.getInt(cursor.getColumnIndex("flEnviado"))
                lista.add(formulario)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Counts type 2 forms across all stores and research codes, minus the joined rows whose header
     * has flEnviado = 1. A form with no sent header keeps one LEFT JOIN row with a null id, which
     * adds 1 to COUNT and 0 to SUM. A form with one sent header adds 1 to both. For example, form
     * A with nothing sent and form B with one sent header give 2 − 1 = 1.
     */
    @SuppressLint("Range")
    fun selectQuantidadeForm(): Int {
        var total = 0

        val sql = StringBuilder()
            .append("SELECT  ")
            .append("                      COUNT(f.codFormulario) - SUM(CASE WHEN IFNULL(cc.id,0) = 0 THEN 0 ELSE 1 END) AS qtd")
            .append("        FROM TB_Formulario f  ")
            .append("  LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND flEnviado = 1 ")
            .append("WHERE ")
            .append("                      f.codTipoFormulario = 2")
            .toString()

        val cursor = executaQuery(sql)
        // The query is a single aggregate row, so the loop runs once and total takes qtd from that
        // row.
        if (cursor.moveToFirst()) {
            do {
                total = cursor.getInt(cursor.getColumnIndex("qtd"))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return total
    }

    /**
     * Returns one aggregate status for a research and a form. It is 0 when no header row matches.
     * Otherwise it is 1 or 2 when the status column holds that value, and 0 for any other value.
     */
    @SuppressLint("Range")
    private fun validaStatusFormulario(codPesquisa: Int, codFormulario: Int	): Int {
        var status = 0
        val sql = StringBuilder()
            .append("SELECT ")
            .append("               CASE ")
            .append("                   WHEN COUNT(1) <= 0 THEN 0 ")
            .append("                   WHEN COUNT(1) > 0 AND status = 1 THEN 1 ")
            .append("                   WHEN COUNT(1) > 0 AND status = 2 THEN 2 ")
            .append("ELSE 0 END AS status ")
            .append("FROM TB_Formulario_Coleta_Cabecalho cc ")
            .append("INNER JOIN TB_Formulario f ON f.codFormulario AND cc.codFormulario AND f.flMultiplasRespostas = 0 ")
            .append(" WHERE cc.codPesquisa IN (?) AND cc.codFormulario IN (?) ")
            .toString()
        val cursor = executaQuery(sql,
            codPesquisa,
            codFormulario
        )
        if (cursor.moveToFirst()) {
            do {
                status = cursor.getInt(cursor.getColumnIndex("status"))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return status
    }

    /**
     * Lists the SKUs linked to one form in one store, with description and category from
     * TB_Produto, sorted by category and then description. The INNER JOIN on TB_Produto drops any
     * SKU that has no product row. contadorStatus counts the headers for the same research, form
     * and SKU. Status follows the per-form rule of select, so it is 0 whenever
     * flMultiplasRespostas is not 0.
     */
    @SuppressLint("Range")
    fun selectSku(codPesquisa: Int, codLoja: Int, codTipoFormulario: Int, codFormulario: Int): ArrayList<FormularioSku> {
        val lista: ArrayList<FormularioSku> = java.util.ArrayList()

        val sql = StringBuilder()
            .append("SELECT DISTINCT ")
            .append("                  fs.codFormulario, ")
            .append("                 fs.codSku, ")
            .append("                        f.flMultiplasRespostas, ")
            .append("           f.desFormulario, ")
            .append("                  p.desSku, ")
            .append("                         p.desCategoria, ")
            .append("                  (SELECT COUNT(1) FROM TB_Formulario_Coleta_Cabecalho c WHERE c.codPesquisa IN (?) AND f.codFormulario = c.codFormulario AND c.codSku = fs.codSku) as contadorStatus, ")
            .append("       CASE ")
            .append("              WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) = 0 THEN 0 ")
            .append("             WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) > 0 THEN IFNULL(cc.status,0) ")
            .append("         ELSE 0 END AS status ")
            .append("FROM TB_Formulario_Sku fs  ")
            .append("INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario and fs.codLoja = f.codLoja  ")
            .append("INNER JOIN TB_Produto p ON p.codSku = fs.codSku  ")
            .append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fs.codFormulario AND cc.codSku = fs.codSku AND cc.codPesquisa IN (?) ")
            .append("WHERE ")
            .append("f.codTipoFormulario IN (?) AND ")
            .append("f.codLoja IN (?) AND ")
            .append("fs.codFormulario IN (?) ")
            .append("ORDER BY p.desCategoria, p.desSku ASC ")
            .toString()

        // The arguments follow placeholder order, not parameter order: codTipoFormulario is bound
        // before codLoja, even though the signature lists codLoja first.
        val cursor = executaQuery(
            sql,
            codPesquisa,
            codPesquisa,
            codTipoFormulario,
            codLoja,
            codFormulario
        )
        if (cursor.moveToFirst()) {
            do {
                val f = FormularioSku()
                f.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                f.codSku = cursor.getInt(cursor.getColumnIndex("codSku"))
                f.flMultiplasRespostas = cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas"))
                f.desFormulario = cursor.getString(cursor.getColumnIndex("desFormulario"))
                f.desSku = cursor.getString(cursor.getColumnIndex("desSku"))
                f.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                f.contadorColeta = cursor.getInt(cursor.getColumnIndex("contadorStatus"))
                f.status = cursor.getInt(cursor.getColumnIndex("status"))
                lista.add(f)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }


    /**
     * Returns one Formulario for each collected header of the given form, research, store and
     * type, ordered by header id. A form answered three times therefore yields three entries. The
     * INNER JOIN leaves out forms with no header at all. The arguments are bound as codPesquisa,
     * codTipoFormulario, codLoja, codFormulario, which differs from the parameter order.
     */
    @SuppressLint("Range")
    fun selectM(codPesquisa: Int, codLoja: Int, codFormulario: Int, codTipoFormulario: Int): ArrayList<Formulario> {
        val lista: ArrayList<Formulario> = ArrayList()

        val sql = StringBuilder()
            .append("SELECT DISTINCT ")
            .append("    f.*, ")
            .append("    cc.id, cc.status, cc.flEnviado ")
            .append("FROM TB_Formulario f ")
            .append("INNER JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) ")
            .append("WHERE f.codTipoFormulario IN (?) AND ")
            .append("f.codLoja IN (?) AND ")
            .append("f.codFormulario IN (?) ")
            .append("ORDER BY cc.id ASC ")
            .toString()

        val cursor = executaQuery(
            sql,
            codPesquisa,
            codTipoFormulario,
            codLoja,
            codFormulario
        )
        if (cursor.moveToFirst()) {
            do {
                val formulario = Formulario()
                formulario.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                formulario.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                formulario.desFormulario = cursor.getString(cursor.getColumnIndex("desFormulario"))
                formulario.codTipoFormulario =
                    cursor.getInt(cursor.getColumnIndex("codTipoFormulario"))
                formulario.desTipoFormulario =
                    cursor.getString(cursor.getColumnIndex("desTipoFormulario"))
                formulario.flMultiplasRespostas =
                    cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas"))
                // status, flEnviado and id come from the header row, so each entry describes one
                // answer set. The header id goes into idCabecalhoMultiplos.
                formulario.status = cursor.getInt(cursor.getColumnIndex("status"))
                formulario.flEnviado = cursor.getInt(cursor.getColumnIndex("flEnviado"))
                formulario.idCabecalhoMultiplos = cursor.getInt(cursor.getColumnIndex("id"))
                lista.add(formulario)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Per-SKU counterpart of selectM. It returns one FormularioSku for each header of the given
     * SKU within the form, store and research, in header id order, with product text from
     * TB_Produto. Every join is INNER, so the list is empty until at least one header exists for
     * that SKU.
     */
    @SuppressLint("Range")
    fun selectMSku(codPesquisa: Int, codLoja: Int, codFormulario: Int, codTipoFormulario: Int, codSku: Int ): ArrayList<FormularioSku> {
        val lista: ArrayList<FormularioSku> = java.util.ArrayList()

        val sql = StringBuilder()
            .append("SELECT DISTINCT ")
            .append("                  fs.codFormulario, ")
            .append("                 fs.codSku, ")
            .append("           f.desFormulario, ")
            .append("                  p.desSku, ")
            .append("                         p.desCategoria, ")
            .append("                  cc.id, cc.status ")
            .append("            FROM TB_Formulario_Sku fs  ")
            .append("INNER JOIN TB_Produto p ON p.codSku = fs.codSku  ")
            .append("INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario and fs.codLoja = f.codLoja ")
            .append("INNER JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fs.codFormulario AND fs.codSku = cc.codSku AND cc.codPesquisa IN (?) ")
            .append("WHERE ")
            .append("f.codTipoFormulario IN (?) AND ")
            .append("f.codLoja IN (?) AND ")
            .append("f.codFormulario IN (?) AND ")
            .append("cc.codSku IN (?) ")
            .append("ORDER BY cc.id ASC ")
            .toString()

        val cursor = executaQuery(
            sql,
            codPesquisa,
            codTipoFormulario,
            codLoja,
            codFormulario,
            codSku
        )
        if (cursor.moveToFirst()) {
            do {
                val f = FormularioSku()
                f.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                f.codSku = cursor.getInt(cursor.getColumnIndex("codSku"))
                f.desFormulario = cursor.getString(cursor.getColumnIndex("desFormulario"))
                f.desSku = cursor.getString(cursor.getColumnIndex("desSku"))
                f.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                f.status = cursor.getInt(cursor.getColumnIndex("status"))
                f.idCabecalhoMultiplos = cursor.getInt(cursor.getColumnIndex("id"))
                lista.add(f)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Returns true when the collected headers with status 2 cover every mandatory slot in the
     * store. Each mandatory type 1 form is one slot, and each SKU link of a mandatory type 4 form
     * is one slot. Each subquery yields one aggregate row, and the outer query sums them. Example:
     * two type 1 forms with one collected, plus a type 4 form with 3 SKUs all collected, gives a
     * qtd of 2 + 3 = 5 and a qtdColetado of 1 + 3 = 4. Since 4 < 5, the result is false. With no
     * mandatory forms, both sums are 0 and the result is true.
     */
    fun validaPreenchimento(codPesquisa: Int, codLoja: Int): Boolean {
        var permite = false;

        val sql = StringBuilder()
            .append("SELECT ")
            .append("        CASE WHEN SUM(IFNULL(x.qtdColetado,0)) >= SUM(IFNULL(x.qtd,0)) THEN 1 ELSE 0 END as status ")
            .append("  FROM (")
            .append("    SELECT ")
            .append("      COUNT(f.codFormulario) as qtd, COUNT(cc.codFormulario) as qtdColetado")
            .append("    FROM TB_Formulario f ")
            .append("    LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) AND status = 2 ")
            .append("    WHERE ")
            .append("          f.codLoja IN (?) AND f.codTipoFormulario = 1 AND f.flObrigatorio = 1 ")
            .append("    UNION  ")
            .append("     SELECT ")
            .append("      COUNT(f.codFormulario) as qtd, COUNT(cc.codFormulario) as qtdColetado ")
            .append("    FROM TB_Formulario_Sku fs ")
            .append("    INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario and fs.codLoja = f.codLoja ")
            .append("    LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = fs.codFormulario AND cc.codSku = fs.codSku AND cc.codPesquisa IN (?) AND status = 2 ")
            .append("    WHERE ")
            .append("          f.codLoja IN (?) AND f.codTipoFormulario = 4 AND f.flObrigatorio = 1 ")
            .append("          )x ")
            .toString()

        // Bind order follows the text: codPesquisa and codLoja for the type 1 subquery, then the
        // same pair for the type 4 subquery.
        val cursor = executaQuery(
            sql,
            codPesquisa,
            codLoja,
            codPesquisa,
            codLoja
        )
        if (cursor.moveToFirst()) {
            do {
                val status = cursor.getInt(cursor.getColumnIndex("status"))
                if (status == 1){
                    permite = true
                }
            } while (cursor.moveToNext())
        }
        cursor.close()
        return permite
    }

    /**
     * Counts the headers with status 1 on mandatory type 1 forms and on the SKU links of mandatory
     * type 4 forms. The CASE inverts the usual sense: the method returns true only when that count
     * is 0. One status 1 header anywhere makes the sum 1, so status is 0 and the result is false.
     * With no mandatory forms, the grouped subqueries produce no rows, the SUM is null, the WHEN
     * test fails, and the result is true.
     */
    @SuppressLint("Range")
    fun validaPreenchimentoMultiplasRespostas(codPesquisa: Int, codLoja: Int): Boolean {
        var permite = false;

        val sql = StringBuilder()
            .append("SELECT ")
            .append("        CASE WHEN SUM(IFNULL(x.qtdColetado,0)) >= 1 THEN 0 ELSE 1 END as status ")
            .append("  FROM (")
            .append("    SELECT   ")
            .append("      cc.codFormulario, COUNT(cc.codFormulario) as qtdColetado ")
            .append("    FROM TB_Formulario f ")
            .append("    LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) AND status = 1 ")
            .append("    WHERE ")
            .append("          f.codLoja IN (?) AND f.codTipoFormulario = 1 AND f.flObrigatorio = 1 ")
            .append("   GROUP BY  ")
            .append("         cc.codFormulario ")
            .append("    UNION  ")
            .append("      SELECT  ")
            .append("          cc.codFormulario, COUNT(cc.codFormulario) as qtdColetado  ")
            .append("     FROM TB_Formulario_Sku fs  ")
            .append("     INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario and fs.codLoja = f.codLoja ")
            .append("   LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = fs.codFormulario AND cc.codSku = fs.codSku AND cc.codPesquisa IN (?) AND status = 1 ")
            .append("    WHERE  ")
            .append("          f.codLoja IN (?) AND f.codTipoFormulario = 4 AND f.flObrigatorio = 1 ")
            .append("    GROUP BY   ")
            .append("       cc.codFormulario )x ")
            .toString()

        val cursor = executaQuery(
            sql,
            codPesquisa,
            codLoja,
            codPesquisa,
            codLoja
        )
        if (cursor.moveToFirst()) {
            do {
                val status = cursor.getInt(cursor.getColumnIndex("status"))
                if (status == 1){
                    permite = true
                }
            } while (cursor.moveToNext())
        }
        cursor.close()
        return permite
    }


    /**
     * Returns true if any header for the research has status 1 and flEnviado 0 on a form of the
     * given type and store. The loop only sets the flag, so the row contents are never read.
     */
    fun validaPendenteColeta(codPesquisa: Int, codLoja: Int, codTipoFormulario: Int): Boolean {
        var permite = false;

        val sql = StringBuilder()
            .append("                  SELECT ")
            .append("                   * ")
            .append("                    FROM TB_Formulario f ")
            .append("  INNER JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) AND status = 1 AND cc.flEnviado = 0 ")
            .append("  WHERE       ")
            .append("       f.codTipoFormulario IN (?) ")
            .append(" AND f.codLoja IN (?) ")
            .toString()

        val cursor = executaQuery(
            sql,
            codPesquisa,
            codTipoFormulario,
            codLoja
        )
        if (cursor.moveToFirst()) {
            do {
                permite = true
            } while (cursor.moveToNext())
        }
        cursor.close()
        return permite
    }

    /**
     * Gathers the headers ready to send for the research: status 2 and flEnviado 0, on type 2
     * forms stored under codLoja 0. For each header row, selectColetaFormularioRespostas runs with
     * that header's id while the outer cursor is still open. This makes one extra query per
     * header.
     */
    @SuppressLint("Range")
    fun selectFormularioReps(codPesquisa: Int): ArrayList<FormularioColetaCabecalho> {
        val sql = StringBuilder()
            .append("   SELECT ")
            .append("                cc.* ")
            .append("        FROM TB_Formulario_Coleta_Cabecalho cc")
            .append("    INNER JOIN TB_Formulario f on f.codFormulario = cc.codFormulario AND f.codLoja IN (0) AND codTipoFormulario IN (2) AND cc.codPesquisa IN (?)")
            .append("WHERE ")
            .append("      cc.status = 2 AND cc.flEnviado = 0")
            .toString()

        val cursor = executaQuery(
            sql,
            codPesquisa
        )
        val lista: ArrayList<FormularioColetaCabecalho> = ArrayList()
        if (cursor.moveToFirst()) {
            do {
                val f = FormularioColetaCabecalho()
                f.id = cursor.getInt(cursor.getColumnIndex("id"))
                f.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                f.codSku = cursor.getInt(cursor.getColumnIndex("codSku"))

                // id comes from the row just read, so it is not null here. The answers attached
                // are only those whose idCabecalho matches this header.
                f.respostas = selectColetaFormularioRespostas(f.id!!)
                lista.add(f)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Returns the answers stored under one header id, or an empty list when there are none. There
     * is no ORDER BY, so the order is whatever SQLite returns.
     */
    @SuppressLint("Range")
    fun selectColetaFormularioRespostas(idCabecalho: Int): ArrayList<FormularioColetaResposta> {

        val sql = StringBuilder()
            .append("   SELECT ")
            .append("                codPergunta, ")
            .append("                      codAlternativa, ")
            .append("                   desResposta ")
            .append("               FROM TB_Formulario_Coleta_Respostas ")
            .append("WHERE idCabecalho IN (?) ")
            .toString()

        val cursor = executaQuery(
            sql,
            idCabecalho
        )
        val lista: ArrayList<FormularioColetaResposta> = ArrayList()
        if (cursor.moveToFirst()) {
            do {
                val f = FormularioColetaResposta()
                f.codPergunta = cursor.getInt(cursor.getColumnIndex("codPergunta"))
                f.codAlternativa = cursor.getInt(cursor.getColumnIndex("codAlternativa"))
                f.desResposta = cursor.getString(cursor.getColumnIndex("desResposta"))
                lista.add(f)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Sets flEnviado to 1 on one header. After that, selectFormularioReps and validaPendenteColeta
     * no longer match it, and selectQuantidadeForm subtracts it.
     */
    fun updateFormReps(id: Int) {
        val sql = StringBuilder()
            .append("UPDATE TB_Formulario_Coleta_Cabecalho")
            .append(" SET flEnviado = 1")
            .append(" WHERE id IN (?) ")
            .toString()

        executaNoQuery(sql,
            id
            )
    }

    /**
     * String-built counterpart of validaFormularioPergunta and validaFormularioSku. Because the
     * table name and codes are placed into the SQL text, codFormulario may hold a comma-separated
     * list. The method returns true when any listed code has a row in that table.
     */
    fun validaFormularioPerguntas_E_Sku(codFormulario: String, tabela: String): Boolean {

        var status = false

        var sql = String.format("SELECT * FROM %s WHERE codFormulario IN (%s) ", tabela, codFormulario)

        sql += ""

        val cursor = executaQuery(sql)

        if (cursor.count > 0) status = true
        cursor.close()

        return status

    }

    /**
     * Returns true when the store and form pair already has at least one SKU link. It matches on
     * the same two codes that deletarFormularioPergunta_Sku deletes by.
     */
    fun validaFormulario_Sku(codLoja: Int, codFormulario: Int): Boolean {

        var status = false

        val sql = StringBuilder()
            .append("SELECT * FROM TB_Formulario_Sku WHERE codLoja IN (?) AND codFormulario IN (?)")
            .toString()

        val cursor = executaQuery(sql,
            codLoja,
            codFormulario
        )
        if (cursor.count > 0) status = true
        cursor.close()
        return status

    }


}

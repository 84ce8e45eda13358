/*
 * Keeps survey form collection data in a local SQLite database: one header row per form, search
 * and SKU in TB_Formulario_Coleta_Cabecalho, answer rows in TB_Formulario_Coleta_Respostas, and
 * question definitions in TB_Formulario_Perguntas. Readers load a Formulario from TB_Formulario
 * and attach Formulario_Perguntas items, each with a header and an answer built through LEFT
 * JOINs, so unanswered questions still come back with default values. Stepping between questions,
 * checking answers and rewriting answers all read perguntas[0] for the current question code and
 * header id, so callers must pass a form whose question list is loaded and not empty. Completion
 * checks count headers by status value.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.FormularioColetaCabecalho
import br.com.jalvetec.ambev.regras.model.FormularioColetaResposta
import br.com.jalvetec.ambev.regras.model.Formulario_Perguntas

import java.util.ArrayList

/**
 * Raw SQL goes through executaQuery and executaNoQuery, inherited from DAOHelper, with positional
 * ? arguments in the order they appear in the statement.
 */
class ColetaFormularioDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Kept for the header insert only, which needs the row id returned by SQLiteDatabase.insert;
     * every other statement runs through the DAOHelper helpers.
     */
    private var dbb = db

    /**
     * Opens a collection for a form by writing its header with status 1 and flEnviado 0, then
     * returns the new row id, which SQLiteDatabase.insert gives as -1 on failure. That id is what
     * answer rows store in idCabecalho.
     */
    fun insert(formulario: Formulario, codPesquisa: Int): Long {

        val table = "TB_Formulario_Coleta_Cabecalho"

        val cab = ContentValues()
        cab.put("codPesquisa", codPesquisa)
        cab.put("codFormulario", formulario.codFormulario)
        // Forms without an SKU link are stored with codSku 0; selectPerguntas and
        // selectQuestaoAnterior read 0 as "no SKU filter".
        cab.put("codSku", if (formulario.formulariosku != null) formulario!!.formulariosku!!.codSku else 0)
        cab.put("status", 1)
        cab.put("flEnviado", 0)

        return dbb!!.insert(table, null, cab)
    }

    /**
     * Adds one answer row for the question's chosen alternative under its header; the header id,
     * alternative code and answer text must all be non-null or the !! throws. Photo-sent starts at
     * 0.
     */
    fun insert(formularioPerguntas: Formulario_Perguntas) {

        val sql = "INSERT INTO TB_Formulario_Coleta_Respostas (idCabecalho, codPergunta, codAlternativa, desResposta, flFotoEnviado) VALUES(?,?,?,?,?)"
        executaNoQuery(sql, formularioPerguntas.cabecalho!!.id!!, formularioPerguntas.codPergunta!!, formularioPerguntas.codAlternativa!!, formularioPerguntas.respostas!!.desResposta!!, 0)
    }

    /**
     * Rewrites only the answer text of an existing answer row, located by the response id loaded
     * with the question.
     */
    fun update(formularioPerguntas: Formulario_Perguntas) {

        val sql = "UPDATE TB_Formulario_Coleta_Respostas SET desResposta = ? WHERE id IN (?) "
        executaNoQuery(sql, formularioPerguntas.respostas!!.desResposta!!, formularioPerguntas.respostas!!.id!!)
    }

    /**
     * Status is the header's progress marker: insert writes 1, validaMultiplos looks for headers
     * still at 1 and valida counts headers at 2 as collected.
     */
    fun updateConcluidoOuAlterado(formularioPerguntas: Formulario_Perguntas, valorStatus: Int?) {

        val sql = "UPDATE TB_Formulario_Coleta_Cabecalho SET status = ? WHERE id IN (?) "
        executaNoQuery(sql, valorStatus!!, formularioPerguntas.cabecalho!!.id!!)
    }

    /**
     * Returns the header with the given id, or null when no row matches; id must be non-null. If
     * several rows matched, the last one read would win, since each loop pass replaces retorno.
     */
    fun select(id: Long?): FormularioColetaCabecalho? {

        var retorno: FormularioColetaCabecalho? = null
        val sql = "SELECT * FROM TB_Formulario_Coleta_Cabecalho " + "WHERE id IN (?)"

        val cursor = executaQuery(sql, id!!)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    retorno = FormularioColetaCabecalho()
                    retorno!!.id = cursor.getInt(cursor.getColumnIndex("id"))
                    retorno!!.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                    retorno!!.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                    retorno!!.status = cursor.getInt(cursor.getColumnIndex("status"))
                    retorno!!.flEnviado = cursor.getInt(cursor.getColumnIndex("flEnviado"))
                } while (cursor.moveToNext())
            }
        }
        cursor!!.close()
        return retorno
    }

    /**
     * Loads a form for one store, type and code, and attaches its first-step questions joined to
     * the answers of the given header id only. If several TB_Formulario rows match, the last one
     * read is returned, and its questions are loaded once for each row.
     */
    fun selectMultiplos(codLoja: Int, codPesquisa: Int, codFormulario: Int, idCabecalho: Int, codTipoFormulario: Int): Formulario? {

        var retorno: Formulario? = null
        val sql = "SELECT * FROM TB_Formulario " + "WHERE codLoja IN (?) " + "AND codTipoFormulario IN (?) " + "AND codFormulario IN (?) "

        val cursorForm = executaQuery(sql, codLoja, codTipoFormulario, codFormulario)

        if (cursorForm.moveToFirst()) {
            do {
                retorno = Formulario()
                retorno!!.codLoja = cursorForm.getInt(cursorForm.getColumnIndex("codLoja"))
                retorno!!.codFormulario = cursorForm.getInt(cursorForm.getColumnIndex("codFormulario"))
                retorno!!.desFormulario = cursorForm.getString(cursorForm.getColumnIndex("desFormulario"))
                retorno!!.codTipoFormulario = cursorForm.getInt(cursorForm.getColumnIndex("codTipoFormulario"))
                retorno!!.desTipoFormulario = cursorForm.getString(cursorForm.getColumnIndex("desTipoFormulario"))
                retorno!!.flMultiplasRespostas = cursorForm.getInt(cursorForm.getColumnIndex("flMultiplasRespostas"))
                // Each matched form row triggers its own question query pinned to idCabecalho.
                retorno!!.perguntas = selectPerguntasMultiplos(retorno!!, codPesquisa, idCabecalho)
            } while (cursorForm.moveToNext())
        }

        cursorForm.close()
        return retorno
    }


    /**
     * Same form lookup as selectMultiplos, but picks how questions are loaded from
     * flMultiplasRespostas and pins answers by search and SKU instead of by header id.
     */
    fun select(codLoja: Int, codPesquisa: Int, codFormulario: Int, codTipoFormulario: Int, codSku: Int): Formulario? {

        var retorno: Formulario? = null
        val sql = "SELECT * FROM TB_Formulario " + "WHERE codLoja IN (?) " + "AND codTipoFormulario IN (?) " + "AND codFormulario IN (?) "

        val cursorForm = executaQuery(sql, codLoja, codTipoFormulario, codFormulario)

        if (cursorForm.moveToFirst()) {
            do {
                retorno = Formulario()
                retorno!!.codLoja = cursorForm.getInt(cursorForm.getColumnIndex("codLoja"))
                retorno!!.codFormulario = cursorForm.getInt(cursorForm.getColumnIndex("codFormulario"))
                retorno!!.desFormulario = cursorForm.getString(cursorForm.getColumnIndex("desFormulario"))
                retorno!!.codTipoFormulario = cursorForm.getInt(cursorForm.getColumnIndex("codTipoFormulario"))
                retorno!!.desTipoFormulario = cursorForm.getString(cursorForm.getColumnIndex("desTipoFormulario"))
                retorno!!.flMultiplasRespostas = cursorForm.getInt(cursorForm.getColumnIndex("flMultiplasRespostas"))
                // A nonzero flag loads bare questions with blank answers from
                // selectPerguntasMultiplas; 0 loads the first questions joined to what was already
                // collected for codPesquisa and codSku.
                if (retorno!!.flMultiplasRespostas == null || retorno!!.flMultiplasRespostas!! != 0) {
                    retorno!!.perguntas = selectPerguntasMultiplas(retorno!!)
                } else {
                    retorno!!.perguntas = selectPerguntas(retorno!!, codPesquisa, codSku)
                }
            } while (cursorForm.moveToNext())
        }

        cursorForm.close()
        return retorno
    }

    /**
     * Returns the form's first-step questions (flPrimeira = 1) in ordem order, one item per
     * alternative row, each carrying the header and answer matched for this search and SKU.
     * Without a match the item still appears with the ifnull defaults.
     */
    fun selectPerguntas(formulario: Formulario, codPesquisa: Int?, codSku: Int?): ArrayList<Formulario_Perguntas> {

        val retorno = ArrayList<Formulario_Perguntas>()

        // ifnull turns missing header and answer columns into '' or 0, and a missing alternative
        // into -1, which is the marker for "not answered" below. flFoto is 1 when the answer text
        // contains .jpg or .png, for example "loja_3.png" gives 1 and "ok" gives 0.
        var sql = "SELECT DISTINCT        fp.*,        ifnull(cc.id, '') as id, ifnull(cc.codPesquisa,'') as codPesquisa, ifnull(cc.codFormulario,'') as codFormularioC, ifnull(cc.status,0) as status, ifnull(cc.flEnviado,'') as flEnviado,        ifnull(cr.id,'') as idC, ifnull(cr.idCabecalho,'') as idCabecalho, ifnull(cr.codPergunta,'') as codPerguntaR, ifnull(cr.codAlternativa,-1) as codAlternativaR, ifnull(cr.desResposta,'') as desResposta, ifnull(cr.flFotoEnviado,'') as flFotoEnviado,        CASE WHEN cr.desResposta is not null AND (cr.desResposta like '%.jpg%' OR cr.desResposta like '%.png%') THEN 1 ELSE 0 END as flFoto "
        sql += "FROM TB_Formulario_Perguntas fp "
        // When codSku is 0 no SKU condition is added; otherwise its value is written straight into
        // the join, for example " AND cc.codSku IN (57) ".
        sql += "LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fp.codFormulario AND cc.codPesquisa IN (?)" + "  " + if (codSku == 0) "" else " AND cc.codSku IN (" + codSku + ") "
        // The answer must match header, question and alternative, so only alternatives that were
        // actually stored get a real codAlternativaR.
        sql += "LEFT JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = fp.codPergunta AND cr.codAlternativa = fp.codAlternativa "
        sql += "WHERE fp.codFormulario IN (?) AND fp.flPrimeira = 1 "
        sql += "ORDER BY fp.ordem ASC "

        // Arguments follow the placeholders: search code for the header join, then form code for
        // the WHERE.
        val cursor = executaQuery(sql, codPesquisa!!, formulario!!.codFormulario!!)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val perguntas = Formulario_Perguntas()
                    perguntas.codMobileFormulario = cursor.getInt(cursor.getColumnIndex("codMobileFormulario"))
                    perguntas.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                    perguntas.codPergunta = cursor.getInt(cursor.getColumnIndex("codPergunta"))
                    perguntas.desPergunta = cursor.getString(cursor.getColumnIndex("desPergunta"))
                    perguntas.codAlternativa = cursor.getInt(cursor.getColumnIndex("codAlternativa"))
                    perguntas.desAlternativa = cursor.getString(cursor.getColumnIndex("desAlternativa"))
                    perguntas.proxima = cursor.getInt(cursor.getColumnIndex("proxima"))
                    perguntas.ordem = cursor.getInt(cursor.getColumnIndex("ordem"))
                    perguntas.foto = cursor.getString(cursor.getColumnIndex("foto"))
                    perguntas.tipoPergunta = cursor.getString(cursor.getColumnIndex("tipoPergunta"))
                    perguntas.tipoSubPergunta = cursor.getString(cursor.getColumnIndex("tipoSubPergunta"))
                    perguntas.vlrMinimo = cursor.getString(cursor.getColumnIndex("vlrMinimo"))
                    perguntas.vlrMaximo = cursor.getString(cursor.getColumnIndex("vlrMaximo"))
                    perguntas.flPrimeira = cursor.getInt(cursor.getColumnIndex("flPrimeira"))
                    perguntas.flUltima = cursor.getInt(cursor.getColumnIndex("flUltima"))

                    // Header and answer fields come from the aliased columns (codFormularioC, idC,
                    // codPerguntaR, codAlternativaR) so they are not confused with the question's
                    // own fp.* columns.
                    val cabecalho = FormularioColetaCabecalho()
                    cabecalho.id = cursor.getInt(cursor.getColumnIndex("id"))
                    cabecalho.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                    cabecalho.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormularioC"))
                    cabecalho.status = cursor.getInt(cursor.getColumnIndex("status"))
                    cabecalho.flEnviado = cursor.getInt(cursor.getColumnIndex("flEnviado"))

                    val resposta = FormularioColetaResposta()
                    resposta.id = cursor.getInt(cursor.getColumnIndex("idC"))
                    resposta.idCabecalho = cursor.getInt(cursor.getColumnIndex("idCabecalho"))
                    resposta.codPergunta = cursor.getInt(cursor.getColumnIndex("codPerguntaR"))
                    resposta.codAlternativa = cursor.getInt(cursor.getColumnIndex("codAlternativaR"))
                    resposta.desResposta = cursor.getString(cursor.getColumnIndex("desResposta"))
                    resposta.flFotoEnviada = cursor.getInt(cursor.getColumnIndex("flFotoEnviado"))
                    resposta.flFoto = cursor.getInt(cursor.getColumnIndex("flFoto"))
                    // An alternative counts as checked when its answer row exists, since only a
                    // missing row leaves codAlternativaR at the -1 default.
                    resposta.flChecked = 0
                    if (resposta.codAlternativa != null && (resposta.codAlternativa == null || resposta.codAlternativa!! != -1)) {
                        resposta.flChecked = 1
                    }

                    perguntas.cabecalho = cabecalho
                    perguntas.respostas = resposta

                    retorno.add(perguntas)

                } while (cursor.moveToNext())
            }
        }
        cursor!!.close()

        return retorno
    }

    /**
     * Like selectPerguntas, but answers are taken only from the header with id idCabecalho and
     * there is no SKU condition. Rows are ordered by desAlternativa rather than ordem.
     */
    fun selectPerguntasMultiplos(formulario: Formulario, codPesquisa: Int?, idCabecalho: Int?): ArrayList<Formulario_Perguntas> {

        val retorno = ArrayList<Formulario_Perguntas>()

        val sql = "SELECT DISTINCT        fp.*,        ifnull(cc.id, '') as id, ifnull(cc.codPesquisa,'') as codPesquisa, ifnull(cc.codFormulario,'') as codFormularioC, ifnull(cc.status,0) as status, ifnull(cc.flEnviado,'') as flEnviado,        ifnull(cr.id,'') as idC, ifnull(cr.idCabecalho,'') as idCabecalho, ifnull(cr.codPergunta,'') as codPerguntaR, ifnull(cr.codAlternativa,-1) as codAlternativaR, ifnull(cr.desResposta,'') as desResposta, ifnull(cr.flFotoEnviado,'') as flFotoEnviado,        CASE WHEN cr.desResposta is not null AND (cr.desResposta like '%.jpg%' OR cr.desResposta like '%.png%') THEN 1 ELSE 0 END as flFoto " +
                "FROM TB_Formulario_Perguntas fp " +
                "LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fp.codFormulario AND cc.codPesquisa IN (?) AND cc.id IN (?) " +
                "LEFT JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = fp.codPergunta AND cr.codAlternativa = fp.codAlternativa " +
                "WHERE fp.codFormulario IN (?) AND fp.flPrimeira = 1 " +
                "ORDER BY fp.desAlternativa ASC "

        // Placeholder order: search code, header id, then form code.
        val cursor = executaQuery(sql, codPesquisa!!, idCabecalho!!, formulario!!.codFormulario!!)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val perguntas = Formulario_Perguntas()
                    perguntas.codMobileFormulario = cursor.getInt(cursor.getColumnIndex("codMobileFormulario"))
                    perguntas.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                    perguntas.codPergunta = cursor.getInt(cursor.getColumnIndex("codPergunta"))
                    perguntas.desPergunta = cursor.getString(cursor.getColumnIndex("desPergunta"))
                    perguntas.codAlternativa = cursor.getInt(cursor.getColumnIndex("codAlternativa"))
                    perguntas.desAlternativa = cursor.getString(cursor.getColumnIndex("desAlternativa"))
                    perguntas.proxima = cursor.getInt(cursor.getColumnIndex("proxima"))
                    perguntas.foto = cursor.getString(cursor.getColumnIndex("foto"))
                    perguntas.ordem = cursor.getInt(cursor.getColumnIndex("ordem"))
                    perguntas.tipoPergunta = cursor.getString(cursor.getColumnIndex("tipoPergunta"))
                    perguntas.tipoSubPergunta = cursor.getString(cursor.getColumnIndex("tipoSubPergunta"))
                    perguntas.vlrMinimo = cursor.getString(cursor.getColumnIndex("vlrMinimo"))
                    perguntas.vlrMaximo = cursor.getString(cursor.getColumnIndex("vlrMaximo"))
                    perguntas.flPrimeira = cursor.getInt(cursor.getColumnIndex("flPrimeira"))
                    perguntas.flUltima = cursor.getInt(cursor.getColumnIndex("flUltima"))

                    val cabecalho = FormularioColetaCabecalho()
                    cabecalho.id = cursor.getInt(cursor.getColumnIndex("id"))
                    cabecalho.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                    cabecalho.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormularioC"))
                    cabecalho.status = cursor.getInt(cursor.getColumnIndex("status"))
                    cabecalho.flEnviado = cursor.getInt(cursor.getColumnIndex("flEnviado"))

                    val resposta = FormularioColetaResposta()
                    resposta.id = cursor.getInt(cursor.getColumnIndex("idC"))
                    resposta.idCabecalho = cursor.getInt(cursor.getColumnIndex("idCabecalho"))
                    resposta.codPergunta = cursor.getInt(cursor.getColumnIndex("codPerguntaR"))
                    resposta.codAlternativa = cursor.getInt(cursor.getColumnIndex("codAlternativaR"))
                    resposta.desResposta = cursor.getString(cursor.getColumnIndex("desResposta"))
                    resposta.flFotoEnviada = cursor.getInt(cursor.getColumnIndex("flFotoEnviado"))
                    resposta.flFoto = cursor.getInt(cursor.getColumnIndex("flFoto"))
                    // Here flChecked is only ever set to 1 when the answer exists; the loop never
                    // writes 0 to it.
                    if (resposta.codAlternativa != null && (resposta.codAlternativa == null || resposta.codAlternativa!! != -1)) {
                        resposta.flChecked = 1
                    }

                    perguntas.cabecalho = cabecalho
                    perguntas.respostas = resposta

                    retorno.add(perguntas)

                } while (cursor.moveToNext())
            }
        }
        cursor!!.close()

        return retorno
    }

    /**
     * Loads the form's first-step questions without any join, so every item gets the same blank
     * header and answer.
     */
    fun selectPerguntasMultiplas(formulario: Formulario): ArrayList<Formulario_Perguntas> {

        val retorno = ArrayList<Formulario_Perguntas>()

        val sql = "SELECT DISTINCT        fp.* " +
                "FROM TB_Formulario_Perguntas fp " +
                "WHERE fp.codFormulario IN (?) AND fp.flPrimeira = 1 " +
                "ORDER BY fp.ordem ASC "

        val cursor = executaQuery(sql, formulario.codFormulario!!)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val perguntas = Formulario_Perguntas()
                    perguntas.codMobileFormulario = cursor.getInt(cursor.getColumnIndex("codMobileFormulario"))
                    perguntas.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                    perguntas.codPergunta = cursor.getInt(cursor.getColumnIndex("codPergunta"))
                    perguntas.desPergunta = cursor.getString(cursor.getColumnIndex("desPergunta"))
                    perguntas.codAlternativa = cursor.getInt(cursor.getColumnIndex("codAlternativa"))
                    perguntas.desAlternativa = cursor.getString(cursor.getColumnIndex("desAlternativa"))
                    perguntas.ordem = cursor.getInt(cursor.getColumnIndex("ordem"))
                    perguntas.proxima = cursor.getInt(cursor.getColumnIndex("proxima"))
                    perguntas.tipoPergunta = cursor.getString(cursor.getColumnIndex("tipoPergunta"))
                    perguntas.foto = cursor.getString(cursor.getColumnIndex("foto"))
                    perguntas.tipoSubPergunta = cursor.getString(cursor.getColumnIndex("tipoSubPergunta"))
                    perguntas.vlrMinimo = cursor.getString(cursor.getColumnIndex("vlrMinimo"))
                    perguntas.vlrMaximo = cursor.getString(cursor.getColumnIndex("vlrMaximo"))
                    perguntas.flPrimeira = cursor.getInt(cursor.getColumnIndex("flPrimeira"))
                    perguntas.flUltima = cursor.getInt(cursor.getColumnIndex("flUltima"))

                    // The zero header and the -1, unchecked answer match what the joined readers
                    // produce for a question with no stored data, so callers can treat both lists
                    // alike.
                    val cabecalho = FormularioColetaCabecalho()
                    cabecalho.id = 0
                    cabecalho.codPesquisa = 0
                    cabecalho.codFormulario = 0
                    cabecalho.status = 0
                    cabecalho.flEnviado = 0

                    val resposta = FormularioColetaResposta()
                    resposta.id = 0
                    resposta.idCabecalho = 0
                    resposta.codPergunta = 0
                    resposta.codAlternativa = -1
                    resposta.desResposta = ""
                    resposta.flFotoEnviada = 0
                    resposta.flFoto = 0
                    resposta.flChecked = 0

                    perguntas.cabecalho = cabecalho
                    perguntas.respostas = resposta

                    retorno.add(perguntas)

                } while (cursor.moveToNext())
            }
        }
        cursor!!.close()

        return retorno
    }

    /**
     * Loads every alternative of question code sequencia, joined to the answers stored under the
     * header of formulario.perguntas[0]. Unlike the first-step readers it has no flPrimeira
     * filter, so any question in the form can be reached.
     */
    fun selectProximaPerguntas(formulario: Formulario, codPesquisa: Int?, sequencia: Int?): ArrayList<Formulario_Perguntas> {

        val retorno = ArrayList<Formulario_Perguntas>()

        // flEnviado is not wrapped in ifnull here, unlike the other readers.
        var sql = "SELECT DISTINCT        fp.*,        ifnull(cc.id,'') as id, ifnull(cc.codPesquisa,'') as codPesquisa, ifnull(cc.codFormulario,'') as codFormularioC, ifnull(cc.status,0) as status, cc.flEnviado,        ifnull(cr.id,'') as idC, ifnull(cr.idCabecalho,'') as idCabecalho, ifnull(cr.codPergunta,'') as codPerguntaR, ifnull(cr.codAlternativa,-1) as codAlternativaR, ifnull(cr.desResposta,'') as desResposta, ifnull(cr.flFotoEnviado,'') as flFotoEnviado,        CASE WHEN cr.desResposta is not null AND (cr.desResposta like '%.jpg%' OR cr.desResposta like '%.png%') THEN 1 ELSE 0 END as flFoto "
        sql += "FROM TB_Formulario_Perguntas fp "
        sql += "LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fp.codFormulario AND cc.codPesquisa IN (?) AND cc.id IN (?)"
        sql += "LEFT JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = fp.codPergunta AND cr.codAlternativa = fp.codAlternativa "
        sql += "WHERE fp.codFormulario IN (?) AND fp.codPergunta IN (?) "
        sql += "ORDER BY fp.desAlternativa ASC "

        // Placeholder order: search code, current header id, form code, then the target question
        // code.
        val cursor = executaQuery(sql, codPesquisa!!, formulario!!.perguntas!![0].cabecalho!!.id!!, formulario!!.codFormulario!!, sequencia!!)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val perguntas = Formulario_Perguntas()
                    perguntas.codMobileFormulario = cursor.getInt(cursor.getColumnIndex("codMobileFormulario"))
                    perguntas.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                    perguntas.codPergunta = cursor.getInt(cursor.getColumnIndex("codPergunta"))
                    perguntas.desPergunta = cursor.getString(cursor.getColumnIndex("desPergunta"))
                    perguntas.codAlternativa = cursor.getInt(cursor.getColumnIndex("codAlternativa"))
                    perguntas.desAlternativa = cursor.getString(cursor.getColumnIndex("desAlternativa"))
                    perguntas.proxima = cursor.getInt(cursor.getColumnIndex("proxima"))
                    perguntas.ordem = cursor.getInt(cursor.getColumnIndex("ordem"))
                    perguntas.foto = cursor.getString(cursor.getColumnIndex("foto"))
                    perguntas.tipoPergunta = cursor.getString(cursor.getColumnIndex("tipoPergunta"))
                    perguntas.tipoSubPergunta = cursor.getString(cursor.getColumnIndex("tipoSubPergunta"))
                    perguntas.vlrMinimo = cursor.getString(cursor.getColumnIndex("vlrMinimo"))
                    perguntas.vlrMaximo = cursor.getString(cursor.getColumnIndex("vlrMaximo"))
                    perguntas.flPrimeira = cursor.getInt(cursor.getColumnIndex("flPrimeira"))
                    perguntas.flUltima = cursor.getInt(cursor.getColumnIndex("flUltima"))

                    val cabecalho = FormularioColetaCabecalho()
                    cabecalho.id = cursor.getInt(cursor.getColumnIndex("id"))
                    cabecalho.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                    cabecalho.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormularioC"))
                    cabecalho.status = cursor.getInt(cursor.getColumnIndex("status"))
                    cabecalho.flEnviado = cursor.getInt(cursor.getColumnIndex("flEnviado"))

                    val resposta = FormularioColetaResposta()
                    resposta.id = cursor.getInt(cursor.getColumnIndex("idC"))
                    resposta.idCabecalho = cursor.getInt(cursor.getColumnIndex("idCabecalho"))
                    resposta.codPergunta = cursor.getInt(cursor.getColumnIndex("codPerguntaR"))
                    resposta.codAlternativa = cursor.getInt(cursor.getColumnIndex("codAlternativaR"))
                    resposta.desResposta = cursor.getString(cursor.getColumnIndex("desResposta"))
                    resposta.flFotoEnviada = cursor.getInt(cursor.getColumnIndex("flFotoEnviado"))
                    resposta.flFoto = cursor.getInt(cursor.getColumnIndex("flFoto"))
                    resposta.flChecked = 0
                    if (resposta.codAlternativa != null && (resposta.codAlternativa == null || resposta.codAlternativa!! != -1)) {
                        resposta.flChecked = 1
                    }

                    // Every returned item is given the same header object as the current first
                    // question, not the header columns read from this row, so the collection stays
                    // tied to the header being edited.
                    perguntas.cabecalho = formulario!!.perguntas!![0].cabecalho
                    perguntas.respostas = resposta

                    retorno.add(perguntas)

                } while (cursor.moveToNext())
            }
        }

        cursor!!.close()

        return retorno
    }

    /**
     * Goes back one step: finds the question code whose proxima equals the current question and
     * that has an answer under the current header, then loads that question through
     * selectProximaQuestao. With no match, sequencia stays 0 and question code 0 is requested. The
     * !! on return throws when no TB_Formulario row matches.
     */
    fun selectQuestaoAnterior(codPesquisa: Int?, codLoja: Int?, formulario: Formulario, codTipoFormulario: Int?, codSku: Int?): Formulario {

        var retorno: Formulario? = null
        var sequencia = 0
        var sql = "SELECT distinct(f.codPergunta) as codPergunta " +
                "FROM TB_Formulario_Perguntas f " +
                "INNER JOIN TB_Formulario_Coleta_Cabecalho mf ON mf.codFormulario = f.codFormulario AND mf.codPesquisa IN (?) AND mf.id IN (?) " + (if (codSku == 0) "" else "AND mf.codSku = " + codSku + " ") +
                "INNER JOIN TB_Formulario_Coleta_Respostas cr on cr.idCabecalho = mf.id and f.codPergunta = cr.codPergunta  " +
                "WHERE  f.codFormulario = ? AND f.proxima = ? "

        val cursor = executaQuery(sql, codPesquisa!!, formulario!!.perguntas!![0].cabecalho!!.id!!, formulario!!.codFormulario!!, formulario!!.perguntas!![0].codPergunta!!)

        // If several questions point to the current one and all have answers, the last row read
        // sets sequencia.
        if (cursor.moveToFirst()) {
            do {
                sequencia = cursor.getInt(cursor.getColumnIndex("codPergunta"))
            } while (cursor.moveToNext())
        }

        cursor.close()

        retorno = selectProximaQuestao(codPesquisa, codLoja, formulario, sequencia, codTipoFormulario!!)

        return retorno!!
    }

    /**
     * Loads the form row for the store, form code and any of the given type codes, then attaches
     * the alternatives of question sequencia through selectProximaPerguntas. Returns null when no
     * form row matches.
     */
    fun selectProximaQuestao(codPesquisa: Int?, codLoja: Int?, formulario: Formulario, sequencia: Int?, vararg codTipoFormulario: Int): Formulario? {

        var retorno: Formulario? = null

        var sql = "SELECT * FROM TB_Formulario " + "WHERE codLoja IN (?) " + "AND codFormulario IN (?)" + ""
        var tiposForm = ""
        // Type codes are joined into the IN list, for example (1, 4) builds "1,4," and the
        // trailing comma is cut to "1,4". At least one code is required, because with none
        // substring gets an end of -1 and throws.
        for (i in codTipoFormulario.indices) {
            tiposForm += codTipoFormulario[i].toString() + ","
        }

        tiposForm = tiposForm.substring(0, tiposForm.length - 1)

        sql += "AND codTipoFormulario IN ($tiposForm)"

        val cursorForm = executaQuery(sql, codLoja!!, formulario!!.codFormulario!!)
        if (cursorForm.moveToFirst()) {
            do {
                retorno = Formulario()
                retorno!!.codLoja = cursorForm.getInt(cursorForm.getColumnIndex("codLoja"))
                retorno!!.codFormulario = cursorForm.getInt(cursorForm.getColumnIndex("codFormulario"))
                retorno!!.desFormulario = cursorForm.getString(cursorForm.getColumnIndex("desFormulario"))
                retorno!!.codTipoFormulario = cursorForm.getInt(cursorForm.getColumnIndex("codTipoFormulario"))
                retorno!!.desTipoFormulario = cursorForm.getString(cursorForm.getColumnIndex("desTipoFormulario"))
                retorno!!.flMultiplasRespostas = cursorForm.getInt(cursorForm.getColumnIndex("flMultiplasRespostas"))
                retorno!!.perguntas = selectProximaPerguntas(formulario, codPesquisa, sequencia)
            } while (cursorForm.moveToNext())
        }

        cursorForm.close()
        return retorno
    }

    /**
     * Tells whether the current question already has at least one stored answer under the current
     * header and search; moveToFirst is false on an empty result.
     */
    fun consultaSelect(formulario: Formulario, codPesquisa: Int?): Boolean {

        val sql = "SELECT DISTINCT * FROM TB_Formulario_Coleta_Cabecalho cc " +
                "INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id " +
                "WHERE      cc.codFormulario IN (?) AND cc.codPesquisa IN (?) AND cr.codPergunta IN (?) AND cc.id IN (?) "

        val cursor = executaQuery(sql, formulario!!.codFormulario!!, codPesquisa!!, formulario!!.perguntas!![0].codPergunta!!, formulario!!.perguntas!![0].cabecalho!!.id!!)

        val flag = cursor.moveToFirst()
        cursor.close()

        return flag
    }

    /**
     * Returns true when the alternatives checked in memory differ from those stored for the
     * current question under the current header. At least one alternative must be checked, because
     * with none the IN list is cut to length -1 and substring throws.
     */
    fun validaSelect(formulario: Formulario, codPesquisa: Int?): Boolean {

        var flag = false
        val builder = StringBuilder()
        var qtdAlternativas = 0
        // Collects the checked alternative codes as a comma list, for example 2 and 5 give "2,5,"
        // and qtdAlternativas 2.
        for (p in formulario!!.perguntas!!) {
            if (p.respostas!!.flChecked == 1) {
                builder.append(p.respostas!!.codAlternativa!!).append(",")
                qtdAlternativas++
            }
        }
        var sql = "SELECT * FROM TB_Formulario_Coleta_Cabecalho cc "
        sql += "INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id "
        sql += "WHERE      cc.codPesquisa IN (?) AND cc.codFormulario IN (?) AND cr.codPergunta IN (?) AND cr.codAlternativa IN (" + builder.substring(0, builder.length - 1) + ") AND cc.id IN (?) "

        // The search code here is read from the first question's header, not from the codPesquisa
        // argument.
        val cursor = executaQuery(sql, formulario!!.perguntas!![0].cabecalho!!.codPesquisa!!, formulario!!.codFormulario!!, formulario!!.perguntas!![0].codPergunta!!, formulario!!.perguntas!![0].cabecalho!!.id!!)

        sql = "SELECT * FROM TB_Formulario_Coleta_Cabecalho cc "
        sql += "INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id "
        sql += "WHERE      cc.codPesquisa IN (?) AND cc.codFormulario IN (?) AND cr.codPergunta IN (?) AND cc.id IN (?) "

        val cursorTudo = executaQuery(sql, formulario!!.perguntas!![0].cabecalho!!.codPesquisa!!, formulario!!.codFormulario!!, formulario!!.perguntas!![0].codPergunta!!, formulario!!.perguntas!![0].cabecalho!!.id!!)

        // Example: checked {2,5} with stored {2,3} gives 1 matching row against 2 stored, so true;
        // checked {2,3} with stored {2,3} gives 2, 2 and 2, so false. A change in count alone,
        // such as checked {2} against stored {2,3}, also gives true.
        if (cursor.count != cursorTudo.count || qtdAlternativas != cursorTudo.count) {
            flag = true
        }

        cursor.close()
        cursorTudo.close()

        return flag
    }

    /**
     * Replaces the stored answers of the current question set: deletes answer rows of the header
     * from the smallest nonzero response id upward, then inserts a fresh row for each checked
     * alternative. Answer rows with higher ids under the same header, which may belong to later
     * questions, are deleted as well.
     */
    fun deletaPerguntas(formulario: Formulario, codPesquisa: Int?) {

        // Smallest non-zero response id among the questions; responses from it onward are replaced
        var idQuestao: Int? = formulario!!.perguntas!![0].respostas!!.id!!
        for (p in formulario!!.perguntas!!) {
            // Example with response ids 0, 12, 9: the start is 0, the 0 stays, 12 replaces it
            // because the current value is 0, and 9 wins as smaller and nonzero, so ids 9 and up
            // are deleted. If every id is 0, the value stays 0 and all answers of the header are
            // deleted.
            if (idQuestao == 0 || (p.respostas!!.id!! < idQuestao!! && !(p.respostas!!.id != null && p.respostas!!.id == 0))) {
                idQuestao = p.respostas!!.id!!
            }
        }

        var sql = "DELETE FROM TB_Formulario_Coleta_Respostas WHERE idCabecalho IN (?) AND id >= ? "
        executaNoQuery(sql, formulario!!.perguntas!![0].cabecalho!!.id!!, idQuestao)

        // Reinsertion happens after the delete, so the new rows get higher ids than any survivor,
        // which keeps the "from this id onward" rule working on the next call.
        for (p in formulario!!.perguntas!!) {
            if (p.respostas!!.flChecked == 1) {
                insert(p)
            }
        }
    }

    /**
     * Returns true when the current question already has any stored answer row under the current
     * header; unlike validaSelect it uses the codPesquisa argument.
     */
    fun selectValidaTexto(formulario: Formulario, codPesquisa: Int?): Boolean {

        var flag = false

        var sql = "SELECT * FROM TB_Formulario_Coleta_Cabecalho cc " +
                "INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id " +
                "WHERE      cc.codPesquisa IN (?) AND cc.codFormulario IN (?) AND cr.codPergunta IN (?) AND cc.id IN (?)"
        val cursor = executaQuery(sql, codPesquisa!!, formulario!!.codFormulario!!, formulario!!.perguntas!![0].codPergunta!!, formulario!!.perguntas!![0].cabecalho!!.id!!)

        if (cursor.count > 0) {
            flag = true
        }

        cursor.close()

        return flag
    }

    /**
     * Returns true when, for this search and store, the headers at status 2 are at least as many
     * as the mandatory type 1 forms plus the mandatory type 4 form and SKU pairs.
     */
    fun valida(codPesquisa: Int, codLoja: Int): Boolean {

        var flag = false
        // Each branch counts required items and matching completed headers; the outer sum compares
        // totals. Example: 3 type 1 forms with 2 done and 2 SKU pairs with 2 done give 4 against
        // 5, so status 0 and false.
        val sql = "SELECT " +
                "        CASE WHEN SUM(IFNULL(x.qtdColetado,0)) >= SUM(IFNULL(x.qtd,0)) THEN 1 ELSE 0 END as status " +
                "  FROM (" +
                "     SELECT " +
                "       COUNT(f.codFormulario) as qtd, COUNT(cc.codFormulario) as qtdColetado " +
                "     FROM TB_Formulario f " +
                "     LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) AND status = 2 " +
                "     WHERE " +
                "          f.codLoja IN (?) AND f.codTipoFormulario = 1 AND f.flObrigatorio = 1 " +
                "     UNION " +
                "      SELECT " +
                "       COUNT(f.codFormulario) as qtd, COUNT(cc.codFormulario) as qtdColetado " +
                "     FROM TB_Formulario_Sku fs " +
                "     INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario and fs.codLoja = f.codLoja " +
                "     LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = fs.codFormulario AND cc.codSku = fs.codSku AND cc.codPesquisa IN (?) AND status = 2 " +
                "     WHERE " +
                "          f.codLoja IN (?) AND f.codTipoFormulario = 4 AND f.flObrigatorio = 1 " +
                "          " +
                ")x"

        // Arguments repeat for the two branches: search and store for type 1 forms, then search
        // and store for SKU forms.
        val cursor = executaQuery(sql, codPesquisa, codLoja, codPesquisa, codLoja)

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                    flag = true
                }
            } while (cursor.moveToNext())
        }

        cursor.close()

        return flag
    }

    /**
     * Returns true when no mandatory form or SKU form of this store has a header still at status 1
     * for the search, and false when at least one does.
     */
    fun validaMultiplos(codPesquisa: Int, codLoja: Int): Boolean {

        var flag = false
        // Counts status 1 headers grouped by form; unmatched forms fall into a null group with
        // count 0. Example: one form with two status 1 headers gives a sum of 2, so status 0 and
        // false; with no status 1 headers the sum is 0, so status 1 and true.
        val sql = "SELECT " +
                "        CASE WHEN SUM(IFNULL(x.qtdColetado,0)) >= 1 THEN 0 ELSE 1 END as status " +
                "  FROM (" +
                "      SELECT " +
                "           cc.codFormulario, COUNT(cc.codFormulario) as qtdColetado " +
                "     FROM TB_Formulario f " +
                "     LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) AND status = 1 " +
                "     WHERE " +
                "          f.codLoja IN (?) AND f.codTipoFormulario = 1 AND f.flObrigatorio = 1 " +
                "     GROUP BY " +
                "          cc.codFormulario " +
                "     UNION " +
                "       SELECT " +
                "          cc.codFormulario, COUNT(cc.codFormulario) as qtdColetado " +
                "      FROM TB_Formulario_Sku fs " +
                "     INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario and fs.codLoja = f.codLoja " +
                "     LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = fs.codFormulario AND cc.codSku = fs.codSku AND cc.codPesquisa IN (?) AND status = 1 " +
                "     WHERE " +
                "          f.codLoja IN (?) AND f.codTipoFormulario = 4 AND f.flObrigatorio = 1 " +
                "     GROUP BY " +
                "       cc.codFormulario " +
                " )x"

        val cursor = executaQuery(sql, codPesquisa, codLoja, codPesquisa, codLoja)

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                    flag = true
                }
            } while (cursor.moveToNext())
        }

        cursor.close()

        return flag
    }
}

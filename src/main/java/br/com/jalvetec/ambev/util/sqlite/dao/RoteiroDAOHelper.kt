/*
 * Stores and reads visit routes in TB_Roteiro of the SQLite database handed to the constructor,
 * and reads each route's TB_Pesquisa and TB_CheckInOut rows. Both insert overloads bind model
 * fields as positional arguments in the order of the column list, and the select methods map rows
 * back to models by column name, so a schema change has to be made in every insert and mapper
 * alike. select_pendente_envio builds each result from its own query plus one select_pesquisa and
 * one select_check_in_out call per route, and validaVisita reuses select_check_in_out to decide
 * whether the next visit may start. deletarTudo empties the route tables and deletes collected
 * rows not dated today, with child tables deleted before the tables their subqueries read through.
 * All SQL runs through executaNoQuery and executaQuery inherited from DAOHelper.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Check_In_Out
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.RoteiroPendenteEnvio
import br.com.jalvetec.ambev.regras.model.rx.RoteiroNew
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Util

/**
 * The database handle goes only to DAOHelper; this class keeps no state of its own, so each method
 * depends only on its arguments and the rows currently in the tables.
 */
class RoteiroDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * The column list and the argument list both hold 41 entries, and each value is bound by
     * position, so a column added, removed or moved in one list must be changed at the same place
     * in the other. Property distCheckIn is written to column distCheckin and distCheckOut to
     * distCheckout. Every argument is evaluated with !! before executaNoQuery is called, so a
     * Roteiro with any null field throws NullPointerException and no row is written for it.
     */
    @Throws(Exception::class)
    fun insert(roteiro: Roteiro) {
        executaNoQuery(
            "INSERT INTO TB_Roteiro (                codRoteiro, dataVisita, nomGerente, nomCoordenador, codSuperior, nomSuperior, codPessoa, nomPessoa," +
                    " codRota, codBU, desBU, codSubBU, desSubBU, codRede,    desRede, codBandeira, desBandeira, codLoja, nomLoja, endLoja, numLoja, codCidade," +
                    " desCidade, latitude, longitude, ordemVisita, horaInicio, horaFim,        codJustificativa, desJustificativa, distCheckin, distCheckout," +
                    " flProduto, flFloorShare, flPontoExtra, flQuestionario, flFotoExecucao, flOcorrencia, flDesafio," +
                    "          flDistanciaLoja, flColeta)" +
                    "                                                          VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
            roteiro.codRoteiro!!,
            roteiro.dataVisita!!,
            roteiro.nomGerente!!,
            roteiro.nomCoordenador!!,
            roteiro.codSuperior!!,
            roteiro.nomSuperior!!,
            roteiro.codPessoa!!,
            roteiro.nomPessoa!!,
            roteiro.codRota!!,
            roteiro.codBU!!,
            roteiro.desBU!!,
            roteiro.codSubBU!!,
            roteiro.desSubBU!!,
            roteiro.codRede!!,
            roteiro.desRede!!,
            roteiro.codBandeira!!,
            roteiro.desBandeira!!,
            roteiro.codLoja!!,
            roteiro.nomLoja!!,
            roteiro.endLoja!!,
            roteiro.numLoja!!,
            roteiro.codCidade!!,
            roteiro.desCidade!!,
            roteiro.latitude!!,
            roteiro.longitude!!,
            roteiro.ordemVisita!!,
            roteiro.horaInicio!!,
            roteiro.horaFim!!,
            roteiro.codJustificativa!!,
            roteiro.desJustificativa!!,
            roteiro.distCheckIn!!,
            roteiro.distCheckOut!!,
            roteiro.flProduto!!,
            roteiro.flFloorShare!!,
            roteiro.flPontoExtra!!,
            roteiro.flQuestionario!!,
            roteiro.flFotoExecucao!!,
            roteiro.flOcorrencia!!,
            roteiro.flDesafio!!,
            roteiro.flDistanciaLoja!!,
            roteiro.flColeta!!
        )
    }

    /**
     * Writes the same 41 columns in the same order as the Roteiro overload, but from a RoteiroNew.
     * The two statements have to be kept in step with each other and with the mapping in select.
     * The !! rule is the same: any null field throws before the insert runs.
     */
    @Throws(Exception::class)
    fun insert(roteiro: RoteiroNew) {
        executaNoQuery(
            "INSERT INTO TB_Roteiro (                codRoteiro, dataVisita, nomGerente, nomCoordenador, codSuperior, nomSuperior, codPessoa, nomPessoa," +
                    " codRota, codBU, desBU, codSubBU, desSubBU, codRede,    desRede, codBandeira, desBandeira, codLoja, nomLoja, endLoja, numLoja, codCidade," +
                    " desCidade, latitude, longitude, ordemVisita, horaInicio, horaFim,        codJustificativa, desJustificativa, distCheckin, distCheckout," +
                    " flProduto, flFloorShare, flPontoExtra, flQuestionario, flFotoExecucao, flOcorrencia, flDesafio," +
                    "         flDistanciaLoja, flColeta)" +
                    "                                                          VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
            roteiro.codRoteiro!!,
            roteiro.dataVisita!!,
            roteiro.nomGerente!!,
            roteiro.nomCoordenador!!,
            roteiro.codSuperior!!,
            roteiro.nomSuperior!!,
            roteiro.codPessoa!!,
            roteiro.nomPessoa!!,
            roteiro.codRota!!,
            roteiro.codBU!!,
            roteiro.desBU!!,
            roteiro.codSubBU!!,
            roteiro.desSubBU!!,
            roteiro.codRede!!,
            roteiro.desRede!!,
            roteiro.codBandeira!!,
            roteiro.desBandeira!!,
            roteiro.codLoja!!,
            roteiro.nomLoja!!,
            roteiro.endLoja!!,
            roteiro.numLoja!!,
            roteiro.codCidade!!,
            roteiro.desCidade!!,
            roteiro.latitude!!,
            roteiro.longitude!!,
            roteiro.ordemVisita!!,
            roteiro.horaInicio!!,
            roteiro.horaFim!!,
            roteiro.codJustificativa!!,
            roteiro.desJustificativa!!,
            roteiro.distCheckIn!!,
            roteiro.distCheckOut!!,
            roteiro.flProduto!!,
            roteiro.flFloorShare!!,
            roteiro.flPontoExtra!!,
            roteiro.flQuestionario!!,
            roteiro.flFotoExecucao!!,
            roteiro.flOcorrencia!!,
            roteiro.flDesafio!!,
            roteiro.flDistanciaLoja!!,
            roteiro.flColeta!!
        )
    }

    /**
     * Sets flColeta on the route whose codRoteiro matches. IN with a single bound value behaves
     * like an equality test, and when no row matches the statement changes nothing. Example:
     * update(15, 1) marks route 15 so that select_pendente_envio can return it on a later day,
     * since that query keeps only rows with flColeta 1.
     */
    @Throws(Exception::class)
    fun update(codRoteiro: Int, flcoleta: Int) {
        executaNoQuery(
            "UPDATE TB_Roteiro SET flColeta = ? WHERE codRoteiro IN (?) ",
            flcoleta, codRoteiro
        )
    }

    /**
     * Inserts the rows one at a time through insert(Roteiro). No transaction is opened in this
     * method, so when an insert throws, the loop stops and the rows written before it stay in the
     * table. Util.manipulaLoading is called once before the loop and twice after each row.
     */
    @Throws(Exception::class)
    fun inserir(lista: ArrayList<Roteiro>, context: Context) {
        // Called with the total row count before any insert. For an empty list the loop body never
        // runs, so this is the only manipulaLoading call made.
        Util.manipulaLoading(context, lista.size, "", 3)
        // The loop walks indices rather than elements because i + 1 is passed both into the
        // message and into the count call.
        for (i in lista.indices) {
            insert(lista[i])

            // The message is formatted with the number of rows written so far. For 10 rows the
            // last message is formatted with 10 and 10.
            Util.manipulaLoading(
                context, 0, String.format(
                    context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", context.resources.getString(R.string.msg_insert_dados_roteiro)), i + 1, lista.size
                ), 1
            )
            // The count of rows written is reported after each insert, so progress only advances
            // for rows that were written.
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    /**
     * Same insertion as inserir but for RoteiroNew and without any manipulaLoading calls. The
     * first failing row stops the loop, and the rows before it remain written.
     */
    @Throws(Exception::class)
    fun inserirNew(lista: ArrayList<RoteiroNew>) {
        for (roteiro in lista)
            insert(roteiro)
    }

    /**
     * True when at least one TB_Roteiro row has this codRoteiro. use closes the cursor even if
     * reading count throws.
     */
    @Throws(Exception::class)
    fun valida(codRoteiro: Int): Boolean {
        return executaQuery("SELECT * FROM TB_Roteiro WHERE codRoteiro IN (?) ", codRoteiro).use { it.count > 0 }
    }

    @SuppressLint("Range")
    @Throws(Exception::class)
    fun select(): ArrayList<Roteiro> {
        val cursor = executaQuery(
            "SELECT * FROM TB_Roteiro WHERE dataVisita IN (?) ORDER BY ordemVisita ",
            FormataData.retornaDataFormat(FormataData.DiaMesAno)
        )

        // Stays empty when no route is dated today, so callers get an empty list rather than null.
        val lista = ArrayList<Roteiro>()

        // moveToFirst returns false on an empty result, which skips the loop. The do/while form is
        // needed because moveToFirst has already placed the cursor on the first row, and a
        // while-first loop calling moveToNext would skip it.
        if (cursor.moveToFirst()) {

            do {
                // A new Roteiro is made per row so that each list entry is a separate object.
                val roteiro = Roteiro()
                roteiro.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                roteiro.dataVisita = cursor.getString(cursor.getColumnIndex("dataVisita"))
                roteiro.nomGerente = cursor.getString(cursor.getColumnIndex("nomGerente"))
                roteiro.nomCoordenador =
                    cursor.getString(cursor.getColumnIndex("nomCoordenador"))
                roteiro.codSuperior = cursor.getInt(cursor.getColumnIndex("codSuperior"))
                roteiro.nomSuperior = cursor.getString(cursor.getColumnIndex("nomSuperior"))
                roteiro.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                roteiro.nomPessoa = cursor.getString(cursor.getColumnIndex("nomPessoa"))
                roteiro.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                roteiro.codBU = cursor.getInt(cursor.getColumnIndex("codBU"))
                roteiro.desBU = cursor.getString(cursor.getColumnIndex("desBU"))
                roteiro.codSubBU = cursor.getInt(cursor.getColumnIndex("codSubBU"))
                roteiro.desSubBU = cursor.getString(cursor.getColumnIndex("desSubBU"))
                roteiro.codRede = cursor.getInt(cursor.getColumnIndex("codRede"))
                roteiro.desRede = cursor.getString(cursor.getColumnIndex("desRede"))
                roteiro.codBandeira = cursor.getInt(cursor.getColumnIndex("codBandeira"))
                roteiro.desBandeira = cursor.getString(cursor.getColumnIndex("desBandeira"))
                roteiro.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                roteiro.nomLoja = cursor.getString(cursor.getColumnIndex("nomLoja"))
                roteiro.endLoja = cursor.getString(cursor.getColumnIndex("endLoja"))
                roteiro.numLoja = cursor.getString(cursor.getColumnIndex("numLoja"))
                roteiro.codCidade = cursor.getInt(cursor.getColumnIndex("codCidade"))
                roteiro.desCidade = cursor.getString(cursor.getColumnIndex("desCidade"))
                roteiro.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
                roteiro.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
                roteiro.ordemVisita = cursor.getInt(cursor.getColumnIndex("ordemVisita"))
                roteiro.horaInicio = cursor.getString(cursor.getColumnIndex("horaInicio"))
                roteiro.horaFim = cursor.getString(cursor.getColumnIndex("horaFim"))
                roteiro.codJustificativa =
                    cursor.getInt(cursor.getColumnIndex("codJustificativa"))
                roteiro.desJustificativa =
                    cursor.getString(cursor.getColumnIndex("desJustificativa"))
                // Columns distCheckin and distCheckout are read into properties spelled
                // distCheckIn and distCheckOut.
                roteiro.distCheckIn = cursor.getString(cursor.getColumnIndex("distCheckin"))
                roteiro.distCheckOut = cursor.getString(cursor.getColumnIndex("distCheckout"))
                roteiro.flProduto = cursor.getInt(cursor.getColumnIndex("flProduto"))
                roteiro.flFloorShare = cursor.getInt(cursor.getColumnIndex("flFloorShare"))
                roteiro.flPontoExtra = cursor.getInt(cursor.getColumnIndex("flPontoExtra"))
                roteiro.flQuestionario =
                    cursor.getInt(cursor.getColumnIndex("flQuestionario"))
                roteiro.flFotoExecucao =
                    cursor.getInt(cursor.getColumnIndex("flFotoExecucao"))
                roteiro.flOcorrencia = cursor.getInt(cursor.getColumnIndex("flOcorrencia"))
                roteiro.flDesafio = cursor.getInt(cursor.getColumnIndex("flDesafio"))
                roteiro.flDistanciaLoja =
                    cursor.getInt(cursor.getColumnIndex("flDistanciaLoja"))
                roteiro.flColeta = cursor.getInt(cursor.getColumnIndex("flColeta"))
                // Rows are appended in cursor order, which the ORDER BY makes ascending
                // ordemVisita. Example: visits ordered 2, 1, 3 in the table come back as 1, 2, 3.
                lista.add(roteiro)

            } while (cursor.moveToNext())
        }
        // Values were copied into the models with the getters, so the list stays usable after the
        // cursor is closed.
        cursor.close()
        return lista
    }

    /**
     * strftime('%d/%m/%Y', ?) needs a value SQLite's date functions can parse, which is why the
     * argument uses FormataData.SQLData rather than the DiaMesAno text stored in dataVisita. Each
     * returned route also carries its survey and its check records, loaded by separate queries.
     */
    @SuppressLint("Range")
    @Throws(Exception::class)
    fun select_pendente_envio(): ArrayList<RoteiroPendenteEnvio> {
        // dataVisita is stored as day/month/year text, so today's SQL-format date is converted
        // with strftime('%d/%m/%Y') before comparing. Only routes from other days with flColeta =
        // 1 and at least one TB_Pesquisa row are returned. A route with several TB_Pesquisa rows
        // comes back once.
        val cursor = executaQuery(
            "SELECT DISTINCT                                                            r.*" +
                    "                                                        FROM TB_Roteiro r" +
                    "                                                  INNER JOIN TB_Pesquisa p ON p.codRoteiro = r.codRoteiro" +
                    "            WHERE r.dataVisita <> strftime('%d/%m/%Y', ?)" +
                    "                               AND r.flColeta IN (1) ",
            FormataData.retornaDataFormat(FormataData.SQLData)
        )

        // Empty when no route qualifies. It is never null.
        val lista = ArrayList<RoteiroPendenteEnvio>()

        if (cursor.moveToFirst()) {

            do {
                // This mapper reads flPreco, flManutencao, flMaterial, flPlanograma,
                // flSolicitacaoMpdv, flEstoque and flCampanha, which neither insert writes and
                // select does not read. Each of these columns must exist in TB_Roteiro for
                // getColumnIndex to find it.
                val roteiro = RoteiroPendenteEnvio()
                roteiro.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                roteiro.dataVisita = cursor.getString(cursor.getColumnIndex("dataVisita"))
                roteiro.nomGerente = cursor.getString(cursor.getColumnIndex("nomGerente"))
                roteiro.nomCoordenador =
                    cursor.getString(cursor.getColumnIndex("nomCoordenador"))
                roteiro.codSuperior = cursor.getInt(cursor.getColumnIndex("codSuperior"))
                roteiro.nomSuperior = cursor.getString(cursor.getColumnIndex("nomSuperior"))
                roteiro.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                roteiro.nomPessoa = cursor.getString(cursor.getColumnIndex("nomPessoa"))
                roteiro.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                roteiro.codBU = cursor.getInt(cursor.getColumnIndex("codBU"))
                roteiro.desBU = cursor.getString(cursor.getColumnIndex("desBU"))
                roteiro.codSubBU = cursor.getInt(cursor.getColumnIndex("codSubBU"))
                roteiro.desSubBU = cursor.getString(cursor.getColumnIndex("desSubBU"))
                roteiro.codRede = cursor.getInt(cursor.getColumnIndex("codRede"))
                roteiro.desRede = cursor.getString(cursor.getColumnIndex("desRede"))
                roteiro.codBandeira = cursor.getInt(cursor.getColumnIndex("codBandeira"))
                roteiro.desBandeira = cursor.getString(cursor.getColumnIndex("desBandeira"))
                roteiro.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                roteiro.nomLoja = cursor.getString(cursor.getColumnIndex("nomLoja"))
                roteiro.endLoja = cursor.getString(cursor.getColumnIndex("endLoja"))
                roteiro.numLoja = cursor.getString(cursor.getColumnIndex("numLoja"))
                roteiro.codCidade = cursor.getInt(cursor.getColumnIndex("codCidade"))
                roteiro.desCidade = cursor.getString(cursor.getColumnIndex("desCidade"))
                roteiro.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
                roteiro.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
                roteiro.ordemVisita = cursor.getInt(cursor.getColumnIndex("ordemVisita"))
                roteiro.horaInicio = cursor.getString(cursor.getColumnIndex("horaInicio"))
                roteiro.horaFim = cursor.getString(cursor.getColumnIndex("horaFim"))
                roteiro.codJustificativa =
                    cursor.getInt(cursor.getColumnIndex("codJustificativa"))
                roteiro.desJustificativa =
                    cursor.getString(cursor.getColumnIndex("desJustificativa"))
                roteiro.distCheckIn = cursor.getString(cursor.getColumnIndex("distCheckin"))
                roteiro.distCheckOut = cursor.getString(cursor.getColumnIndex("distCheckout"))
                roteiro.flProduto = cursor.getInt(cursor.getColumnIndex("flProduto"))
                // One of the columns only this mapper reads.
                roteiro.flPreco = cursor.getInt(cursor.getColumnIndex("flPreco"))
                roteiro.flFloorShare = cursor.getInt(cursor.getColumnIndex("flFloorShare"))
                roteiro.flPontoExtra = cursor.getInt(cursor.getColumnIndex("flPontoExtra"))
                roteiro.flQuestionario =
                    cursor.getInt(cursor.getColumnIndex("flQuestionario"))
                roteiro.flFotoExecucao =
                    cursor.getInt(cursor.getColumnIndex("flFotoExecucao"))
                // flManutencao through flCampanha are also read only here.
                roteiro.flManutencao = cursor.getInt(cursor.getColumnIndex("flManutencao"))
                roteiro.flMaterial = cursor.getInt(cursor.getColumnIndex("flMaterial"))
                roteiro.flPlanograma = cursor.getInt(cursor.getColumnIndex("flPlanograma"))
                roteiro.flSolicitacaoMpdv =
                    cursor.getInt(cursor.getColumnIndex("flSolicitacaoMpdv"))
                roteiro.flEstoque = cursor.getInt(cursor.getColumnIndex("flEstoque"))
                roteiro.flCampanha = cursor.getInt(cursor.getColumnIndex("flCampanha"))
                roteiro.flDesafio = cursor.getInt(cursor.getColumnIndex("flDesafio"))
                roteiro.flDistanciaLoja =
                    cursor.getInt(cursor.getColumnIndex("flDistanciaLoja"))
                roteiro.flColeta = cursor.getInt(cursor.getColumnIndex("flColeta"))
                // Two more queries run for each route, so N pending routes cost 1 + 2N queries.
                // Example: 5 routes run 11 queries. codRoteiro was set from getInt just above, so
                // the !! cannot fail here.
                roteiro.pesquisa = select_pesquisa(roteiro.codRoteiro!!)
                // Every check record of the route is attached, in the order TB_CheckInOut returns
                // them, and an empty list when it has none.
                roteiro.check_in_out = select_check_in_out(roteiro.codRoteiro!!)
                lista.add(roteiro)

            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Walks every matching TB_Pesquisa row but rebuilds pesquisa on each pass. It therefore
     * returns the last row the cursor yields, or null when the route has none. Example: with three
     * survey rows for route 8, only the third row read is returned. The query has no ORDER BY, so
     * which row comes last follows SQLite's return order.
     */
    @SuppressLint("Range")
    @Throws(Exception::class)
    fun select_pesquisa(codRoteiro: Int): Pesquisa? {
        val cursor =
            executaQuery("SELECT * FROM TB_Pesquisa WHERE codRoteiro IN (?) ", codRoteiro)

        var pesquisa: Pesquisa? = null

        if (cursor.moveToFirst()) {

            do {
                // A fresh object replaces the previous one on each row, so no fields carry over
                // from earlier rows.
                pesquisa = Pesquisa()
                pesquisa.id = cursor.getInt(cursor.getColumnIndex("id"))
                pesquisa.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                pesquisa.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                pesquisa.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                pesquisa.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                pesquisa.codBu = cursor.getInt(cursor.getColumnIndex("codBu"))
                pesquisa.codSubBu = cursor.getInt(cursor.getColumnIndex("codSubBu"))
                pesquisa.data = cursor.getString(cursor.getColumnIndex("data"))
                pesquisa.codJustificativa =
                    cursor.getInt(cursor.getColumnIndex("codJustificativa"))
                pesquisa.desJustificativa =
                    cursor.getString(cursor.getColumnIndex("desJustificativa"))
                pesquisa.foto = cursor.getString(cursor.getColumnIndex("foto"))
                pesquisa.flFotoEnviada = cursor.getInt(cursor.getColumnIndex("flFotoEnviada"))
                pesquisa.flPesquisaEnviada =
                    cursor.getInt(cursor.getColumnIndex("flPesquisaEnviada"))

            } while (cursor.moveToNext())
        }

        cursor?.close()

        // Null only when the query returned no rows.
        return pesquisa
    }

    /**
     * Returns every TB_CheckInOut row for the route in the cursor's order, or an empty list when
     * none exist. validaVisita counts this list, so adding a filter here changes its result too.
     */
    @SuppressLint("Range")
    @Throws(Exception::class)
    fun select_check_in_out(codRoteiro: Int): ArrayList<Check_In_Out> {
        val cursor = executaQuery(
            "SELECT * FROM TB_CheckInOut WHERE codRoteiro IN (?) ",
            codRoteiro
        )

        // Empty rather than null when the route has no records. The same holds when validaVisita
        // passes 0 because no previous visit was found.
        val lista = ArrayList<Check_In_Out>()

        if (cursor.moveToFirst()) {

            do {
                val check_in_out = Check_In_Out()
                check_in_out.id = cursor.getInt(cursor.getColumnIndex("id"))
                check_in_out.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                check_in_out.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                check_in_out.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                check_in_out.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                check_in_out.data = cursor.getString(cursor.getColumnIndex("data"))
                check_in_out.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
                check_in_out.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
                // Read as a plain integer. No filtering by tipo is done anywhere in this class.
                check_in_out.tipo = cursor.getInt(cursor.getColumnIndex("tipo"))
                check_in_out.bateria = cursor.getString(cursor.getColumnIndex("bateria"))
                check_in_out.foto = cursor.getString(cursor.getColumnIndex("foto"))
                check_in_out.erroEnvioOnline =
                    cursor.getString(cursor.getColumnIndex("erroEnvioOnline"))
                lista.add(check_in_out)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    // Clears the route and tracker tables and removes collected data not dated today
    @Throws(Exception::class)
    fun deletarTudo() {
        // Each entry is the part after DELETE FROM. TB_Roteiro and TB_Tracker have no WHERE clause
        // and are emptied whatever their dates. Each other entry holds exactly one ?, bound to
        // today's date. Children come before the tables their subqueries read: Fotos before
        // Foto_Execucao, Share_Marca before Share_Categoria, and TB_Pesquisa last. Deleting a
        // parent first would empty the subquery, and its children would then stay. Applying
        // strftime('%Y-%m-%d') to both sides compares only the day, so a row from any hour of
        // today survives and yesterday's rows go. A NULL data gives a NULL comparison, and such
        // rows are not deleted.
        val querys = arrayOf(
            "TB_Roteiro",
            "TB_Tracker",
            "TB_CheckInOut WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) ",
            "TB_Coleta_Produto WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )              ",
            "TB_Coleta_Produto_Precificado WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )  ",
            "TB_Coleta_Foto_Execucao_Fotos                                                                                                                                         WHERE idColetaFotoExecucao IN (                                                                                                                                SELECT id FROM TB_Coleta_Foto_Execucao                                                                                                                 WHERE codPesquisa IN (                                                                                                                                         SELECT DISTINCT id                                                                                                                                     FROM TB_Pesquisa                                                                                                                                       WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )                                                                              )                                                                                                                                   ",
            "TB_Coleta_Foto_Execucao WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )        ",
            "TB_Coleta_Share_Marca                                                                                                                                                 WHERE idColetaShareCategoria IN (                                                                                                                      SELECT id FROM TB_Coleta_Share_Categoria                                                                                                       WHERE codPesquisa IN (                                                                                                                                 SELECT DISTINCT id                                                                                                                             FROM TB_Pesquisa                                                                                                                               WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )                                                                      )                                                                                                                           ",
            "TB_Coleta_Share_Categoria WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )      ",
            "TB_Formulario_Coleta_Respostas WHERE idCabecalho IN (                                                                                                                         SELECT id FROM TB_Formulario_Coleta_Cabecalho                                                                                                          WHERE codPesquisa IN (                                                                                                                                                 SELECT DISTINCT id                                                                                                                                     FROM TB_Pesquisa                                                                                                                                       WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )                                                                          )                                                                                                                               ",
            "TB_Formulario_Coleta_Cabecalho WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) ) ",
            "TB_Coleta_Ponto_Extra_Categoria WHERE idColetaPontoExtra IN (                                                                                                                 SELECT id FROM TB_Coleta_Ponto_Extra                                                                                                                   WHERE codPesquisa IN (                                                                                                                                                 SELECT DISTINCT id                                                                                                                                     FROM TB_Pesquisa                                                                                                                                       WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )                                                                   )                                                                                                                              ",
            "TB_Coleta_Ponto_Extra_Fotos  WHERE idColetaPontoExtra IN (                                                                                                                    SELECT id FROM TB_Coleta_Ponto_Extra                                                                                                                   WHERE codPesquisa IN (                                                                                                                                                 SELECT DISTINCT id                                                                                                                                     FROM TB_Pesquisa                                                                                                                                       WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )                                                                          )                                                                                                                               ",
            "TB_Coleta_Ponto_Extra WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )          ",
            "TB_Coleta_Ocorrencia_Foto  WHERE idColetaOcorrencia IN (                                                                                                                      SELECT id FROM TB_Coleta_Ocorrencia                                                                                                                    WHERE codPesquisa IN (                                                                                                                                                 SELECT DISTINCT id                                                                                                                                     FROM TB_Pesquisa                                                                                                                                       WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )                                                                          )                                                                                                                               ",
            "TB_Coleta_Ocorrencia WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )           ",
            "TB_Coleta_Desafio_Foto  WHERE idColetaDesafio IN (                                                                                                                      SELECT id FROM TB_Coleta_Desafio                                                                                                                    WHERE codPesquisa IN (                                                                                                                                                 SELECT DISTINCT id                                                                                                                                     FROM TB_Pesquisa                                                                                                                                       WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )                                                                          )                                                                                                                               ",
            "TB_Coleta_Desafio WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )           ",
            "TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) "
        )

        // contains("?") picks the call that binds one date argument. Because only one argument is
        // passed, an entry with two placeholders would need its own handling. The statements run
        // one after another with no transaction here, so a failure partway leaves the earlier
        // deletes applied.
        for (i in querys.indices) {
            if (querys[i].contains("?"))
                executaNoQuery(String.format("DELETE FROM %s", querys[i]), FormataData.retornaDataFormat(FormataData.SQLData))
            else
                executaNoQuery(String.format("DELETE FROM %s", querys[i]))
        }
    }

    // A visit other than the first requires the previous one to have at least check-in and check-out
    @SuppressLint("Range")
    @Throws(Exception::class)
    fun validaVisita(roteiro: Roteiro): Boolean {
        // Stays 0 when no previous visit is found, and the check-record lookup below then runs for
        // codRoteiro 0.
        var codRoteiro = 0
        // The first visit of the route needs no earlier check records. A null ordemVisita is not
        // equal to 1, so it falls through to the !! below, which throws.
        if (roteiro.ordemVisita == 1) {
            return true
        }

        // Looks up the visit just before this one for the same person. Example: ordemVisita 3 with
        // codPessoa 7 searches ordemVisita 2 for person 7. There is no date filter, so when
        // several rows match, the first one the cursor returns is used.
        val cursor = executaQuery(
            "SELECT codRoteiro FROM TB_Roteiro WHERE " +
                    "ordemVisita IN (?) and codPessoa = ? ", roteiro.ordemVisita!! - 1, roteiro.codPessoa!!
        )

        if (cursor.count > 0 && cursor.moveToFirst()) {
            codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
        }
        cursor.close()

        // Loads the check records of the previous visit, or those of codRoteiro 0 when none was
        // found.
        val check = select_check_in_out(codRoteiro)
        // Only the number of rows is checked, not their tipo, so any two records pass. Example:
        // one record gives false, and two or more give true.
        return if (check.isEmpty()) false else check.size >= 2
    }
}

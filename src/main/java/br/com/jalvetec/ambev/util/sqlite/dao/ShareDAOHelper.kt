/*
 * Reads and writes the share tables of a local SQLite database through the executaNoQuery and
 * executaQuery helpers it inherits from DAOHelper. The insert methods fill TB_Share one row per
 * Share or ShareNew object, and the delete methods clear that table either entirely or for a list
 * of store codes. The select methods read categories, locations and brands from TB_Share or
 * TB_Vinculo_Share, and then attach matching rows from TB_Coleta_Share_Categoria and
 * TB_Coleta_Share_Marca. From those rows they derive a status of 0, 1 or 2 for each item. Every
 * select walks its cursor with moveToFirst/moveToNext and closes it after the loop, and the nested
 * lookups open their own cursor for each outer row while the outer cursor is still open.
 * selectGrafico turns the collected quantities into one percentage per brand plus a remainder row.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.ColetaShareCategoria
import br.com.jalvetec.ambev.regras.model.ColetaShareMarca
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.GraficoResumoShare
import br.com.jalvetec.ambev.regras.model.Share
import br.com.jalvetec.ambev.regras.model.rx.ShareNew
import br.com.jalvetec.ambev.util.Util

/**
 * The database handle is passed straight to DAOHelper; this class keeps no other state, so every
 * method works only through the inherited query helpers.
 */
class ShareDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Binds the seven Share fields in the same order as the column list. Each field is
     * non-null-asserted, so a single null field throws NullPointerException before any SQL runs.
     * Nothing checks for an existing identical row, so calling this twice stores the row twice.
     */
    @Throws(Exception::class)
    fun insert(share: Share) {

        val s = "INSERT INTO TB_Share" +
                " (codLoja, codCategoria, desCategoria, codLocal, desLocal, codMarca, desMarca" +
                ") VALUES (?,?,?,?,?,?,?)"

        val campos = arrayOf<Any>(
                (share.codLoja!!),
                (share.codCategoria!!),
                (share.desCategoria!!),
                (share.codLocal!!),
                (share.desLocal!!),
                (share.codMarca!!),
                (share.desMarca!!)
        )

        executaNoQuery(s, *campos)
    }


    /**
     * Same statement and bind order as the Share overload, but the values come from a ShareNew; a
     * null field throws in the same way.
     */
    @Throws(Exception::class)
    fun insert(share: ShareNew) {

        val s = "INSERT INTO TB_Share" +
                " (codLoja, codCategoria, desCategoria, codLocal, desLocal, codMarca, desMarca" +
                ") VALUES (?,?,?,?,?,?,?)"

        val campos = arrayOf<Any>(
                (share.codLoja!!),
                (share.codCategoria!!),
                (share.desCategoria!!),
                (share.codLocal!!),
                (share.desLocal!!),
                (share.codMarca!!),
                (share.desMarca!!)
        )

        executaNoQuery(s, *campos)
    }


    /**
     * Inserts the rows one at a time while driving the loading display. Mode 3 receives the total
     * count up front, and then each item sends a message with mode 1 and its one-based position
     * with mode 2. No transaction is opened in this method, so an exception stops the loop and
     * leaves the rows already inserted in place. An empty list only starts the loading with a
     * count of 0.
     */
    @Throws(Exception::class)
    fun inserir(lista: ArrayList<Share>, context: Context) {
        //inicia loading e passa a quantidade de itens para processar
        Util.manipulaLoading(context, lista.size, "", 3)

        for (i in lista.indices) {
            insert(lista[i])

            // _TIPO is replaced before String.format runs. The count passed is one-based, so with
            // 3 items the text receives 1, 2 and 3 against a total of 3.
            var msg = String.format(context.getResources().getString(R.string.loading_manipulacao).replace("_TIPO", context.getResources().getString(R.string.msg_insert_dados_share)), i + 1, lista.size)

            // The message goes out with a count of 0 in mode 1, and the position goes out
            // separately in mode 2. For the second item of five, mode 2 receives 2.
            Util.manipulaLoading(context, 0, msg, 1)
            //incrementa
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    /**
     * Does the same inserts as inserir but without any loading calls; an empty list does nothing.
     */
    @Throws(Exception::class)
    fun inserirNew(lista: ArrayList<ShareNew>) {
        for (i in lista.indices) {
            insert(lista[i])
        }
    }

    /**
     * The table array has a single entry, so the loop runs one DELETE with no WHERE clause and
     * removes every row of TB_Share, the same effect as deleteAll.
     */
    @Throws(Exception::class)
    fun deletar() {

        val t = arrayOf("TB_Share")

        for (s in t) {
            val str = String.format("DELETE FROM %s ", s)
            executaNoQuery(str)
        }
    }

    @Throws(Exception::class)
    fun deletarLoja(codLoja: String) {

        val t = arrayOf("TB_Share")

        // codLoja is a comma-separated list; each value is bound inside IN (...)
        val valores = codLoja.split(",").map { it.trim() }.toTypedArray<Any>()
        // Builds one placeholder per value. For example, "10, 20" becomes the values "10" and "20"
        // with the markers "?,?", which gives DELETE FROM TB_Share WHERE codLoja IN (?,?). The
        // codes are bound as strings, not numbers.
        val marcadores = valores.joinToString(",") { "?" }

        for (s in t) {
            val str = String.format("DELETE FROM %s WHERE codLoja IN (%s)", s, marcadores)
            executaNoQuery(str, *valores)
        }
    }

    fun deleteAll() {
        val s = StringBuilder()
        s.append("DELETE FROM ").append("TB_Share")
        executaNoQuery(s.toString())
    }

    //#region Método Select Antigo
    @Throws(Exception::class)
    fun select(codPesquisa: Int, nivel: Int): ArrayList<Share> {
        // The inner query reads each distinct category of TB_Vinculo_Share. It computes qtd as the
        // number of distinct brands linked to that category, and qtdColetado as the number of
        // collected brand rows for the survey. The outer CASE then maps these counts to a status.
        // For example, with qtd 4: a qtdColetado of 0 gives 0, a qtdColetado of 2 gives 1, and a
        // qtdColetado of 4 gives 2. A qtdColetado above qtd also falls into ELSE and gives 2.
        val s = StringBuilder()
        s.append("   SELECT")
                .append("       codCategoria, desCategoria,")
                .append("            CASE WHEN qtdColetado = 0 THEN 0")
                .append("            WHEN qtdColetado > 0 AND qtdColetado < qtd THEN 1")
                .append("       ELSE 2 END AS status")
                .append(" FROM (")
                .append("     SELECT ")
                .append("            DISTINCT codCategoria, desCategoria,")
                .append("            (SELECT COUNT(DISTINCT ss.codMarca) FROM TB_Vinculo_Share ss WHERE s.codCategoria = ss.codCategoria) AS qtd,")
                .append("            IFNULL((SELECT SUM(CASE WHEN IFNULL(sm.id,0) = 0 THEN 0 ELSE 1 END) AS qtd")
                .append("                    FROM TB_Coleta_Share_Categoria sc")
                .append("                    INNER JOIN TB_Coleta_Share_Marca sm ON sm.[idColetaShareCategoria] = sc.id")
                .append("                    WHERE sc.codPesquisa IN (?) AND sc.codCategoria = s.codCategoria")
                .append("            ),0) AS qtdColetado")
                .append("     FROM TB_Vinculo_Share s")
                .append(" )x ")

        val strSQL = s.toString()

        // Only codPesquisa is bound, because the SQL has a single placeholder, inside the
        // qtdColetado subquery. There is no store filter, so all linked categories are listed.
        val cursor = executaQuery(strSQL, codPesquisa)
        val listSaida = ArrayList<Share>()

        if (cursor.moveToFirst()) {
            do {
                val item = Share()
                item.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                item.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                item.nivel = nivel
                item.status = cursor.getInt(cursor.getColumnIndex("status"))
                // Runs a second query for each category while this cursor is still open. The
                // result is null when the survey has no collection header for that category.
                item.sharecategoria = selectShareCategoria(codPesquisa, item.codCategoria!!)

                listSaida.add(item)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return listSaida
    }

    /**
     * Looks up the collection header for one survey and one category. If several rows match, each
     * pass of the loop overwrites objSaida, so the last row the cursor returns wins. The method
     * returns null when nothing matches.
     */
    @Throws(Exception::class)
    fun selectShareCategoria(codPesquisa: Int, codCategoria: Int): ColetaShareCategoria? {

        //categoria
        val s = StringBuilder()
        s.append("SELECT * FROM ")
                .append("TB_Coleta_Share_Categoria")
                .append(" WHERE codPesquisa IN (?) AND codCategoria IN (?) ")

        val strSQL = s.toString()

        val cursor = executaQuery(strSQL, codPesquisa, codCategoria)
        var objSaida: ColetaShareCategoria? = null

        if (cursor.moveToFirst()) {
            do {
                val item = ColetaShareCategoria()
                item.id = (cursor.getInt(cursor.getColumnIndex("id")))
                item.codPesquisa = (cursor.getInt(cursor.getColumnIndex("codPesquisa")))
                item.codCategoria = (cursor.getInt(cursor.getColumnIndex("codCategoria")))
                item.quantidade = (cursor.getInt(cursor.getColumnIndex("quantidade")))

                objSaida = item

            } while (cursor.moveToNext())
        }

        cursor.close()

        return objSaida
    }

    /**
     * Lists the distinct brands linked to the category in TB_Vinculo_Share. codPesquisa does not
     * filter this query; it is used only in the lookups made for each row.
     */
    @Throws(Exception::class)
    fun selectMarca(codPesquisa: Int, nivel: Int, codCategoria: Int): ArrayList<Share> {

        val s = StringBuilder()
        val listSaida = ArrayList<Share>()

        s.append("   SELECT DISTINCT codCategoria, desCategoria, codMarca, desMarca")
                .append("    FROM TB_Vinculo_Share s")
                .append("    WHERE codCategoria IN (?) ")

        val strSQL = s.toString()

        val cursor = executaQuery(strSQL, codCategoria)

        if (cursor.moveToFirst()) {
            do {
                val item = Share()
                item.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                item.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                item.codMarca = cursor.getInt(cursor.getColumnIndex("codMarca"))
                item.desMarca = cursor.getString(cursor.getColumnIndex("desMarca"))
                item.sharecategoria = selectShareCategoria(codPesquisa, item.codCategoria!!)
                item.sharemarca = selectShareMarca(codPesquisa, item.codCategoria!!, item.codMarca!!)
                item.nivel = nivel
                // A brand is marked 2 when a collected brand row exists and 0 otherwise, so this
                // level never produces 1.
                item.status = if (item.sharemarca != null) 2 else 0

                listSaida.add(item)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return listSaida
    }

    /**
     * Joins each collected brand row to its category header. The survey and category filters sit
     * in the ON clause and the brand filter in WHERE; because the join is INNER, rows whose header
     * fails either filter are dropped. When several rows match, the last one wins.
     */
    @Throws(Exception::class)
    fun selectShareMarca(codPesquisa: Int, codCategoria: Int, codMarca: Int): ColetaShareMarca? {

        val s = StringBuilder()
        s.append("SELECT  ")
                .append(" m.* FROM ")
                .append("TB_Coleta_Share_Marca")
                .append(" m INNER JOIN ")
                .append("TB_Coleta_Share_Categoria")
                .append(" c ON m.");
        s.append("idColetaShareCategoria")
                .append(" = c.").append("id")
                .append(" AND c.").append("codPesquisa").append(" IN (?) AND c.").append("codCategoria").append(" IN (?)")
                .append(" WHERE m.").append("codMarca").append(" IN (?) ")

        val strSQL = s.toString()

        val cursor = executaQuery(strSQL, codPesquisa, codCategoria, codMarca)


        var objSaida: ColetaShareMarca? = null

        if (cursor.moveToFirst()) {
            do {
                val item = ColetaShareMarca()
                item.id = (cursor.getInt(cursor.getColumnIndex("id")))
                item.idColetaShareCategoria = (cursor.getInt(cursor.getColumnIndex("idColetaShareCategoria")))
                item.codMarca = (cursor.getInt(cursor.getColumnIndex("codMarca")))
                item.quantidade = (cursor.getInt(cursor.getColumnIndex("quantidade")))

                objSaida = item

            } while (cursor.moveToNext())
        }

        cursor.close()

        return objSaida
    }
    //#endregion

    //#region Novo Método para Selecão dos Dados
    @Throws(Exception::class)
    fun selectShareCategoria(): ArrayList<Share> {

        //categoria
        val s = StringBuilder()
        // There is no store filter here, so the categories of every store loaded into TB_Share
        // appear. Each distinct code-and-description pair appears once, in no defined order.
        s.append("SELECT DISTINCT codCategoria, desCategoria FROM ").append("TB_Share ")

        val listSaida = ArrayList<Share>()
        // The placeholder with code 0 and the text "SELECIONE" goes in first, so it always sits at
        // index 0, ahead of the real categories.
        listSaida.add(selecioneCategoria())

        val strSQL = s.toString()

        val cursor = executaQuery(strSQL)

        if (cursor.moveToFirst()) {
            do {
                val item = Share()

                item.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                item.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))

                listSaida.add(item)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return listSaida
    }

    @Throws(Exception::class)
    fun selectShareLocal(codCategoria: Int): ArrayList<Share> {

        val s = StringBuilder()
        // Filters only by category, so the locations of all stores are returned. The location
        // placeholder is added at index 0 before them.
        s.append("SELECT DISTINCT ").append("codCategoria, desCategoria, codLocal, desLocal FROM ").append("TB_Share WHERE codCategoria IN (?) ")

        val listSaida = ArrayList<Share>()
        listSaida.add(selecioneLocal())

        val strSQL = s.toString()

        val cursor = executaQuery(strSQL, codCategoria)

        if (cursor.moveToFirst()) {
            do {
                val item = Share()

                item.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                item.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                item.codLocal = cursor.getInt(cursor.getColumnIndex("codLocal"))
                item.desLocal = cursor.getString(cursor.getColumnIndex("desLocal"))

                listSaida.add(item)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return listSaida
    }
    //#endregion

    @Throws(Exception::class)
    fun selectGrafico(codLoja: Int, codPesquisa: Int, codCategoria: Int, codLocal: Int): ArrayList<GraficoResumoShare> {

        val listaSaida = ArrayList<GraficoResumoShare>()
        val s = StringBuilder()
        // The first branch computes, for each collected brand of the category, location and
        // survey, 100 × brand quantity / category quantity. It keeps only the brands whose name
        // exists in TB_Share for the store. For example, a category total of 50 and a brand
        // quantity of 20 give 40.0. The UNION ALL branch is an aggregate with no GROUP BY, so it
        // always adds exactly one 'OUTROS' row. That row holds the share not covered by all
        // collected brands: a total of 50 with brands of 20 and 10 gives 100 × (50 − 30) / 50 =
        // 40. When there are no rows, or the division is by zero, SQLite yields NULL, which IFNULL
        // turns into 0.
        s.append("        SELECT                                                                                                                        ts.desMarca AS desMarca,                                                                                           x.percent AS percent                                                                                    FROM(                                                                                                                     SELECT                                                                                                                     cm.codMarca,                                                                                                       IFNULL((100.0 * CAST((cm.quantidade) AS FLOAT) / CAST((cc.quantidade) AS FLOAT)) ,0.0) AS percent          FROM TB_Coleta_Share_Marca cm                                                                                      INNER JOIN TB_Coleta_Share_Categoria cc ON cc.id = cm.idColetaShareCategoria                                       WHERE cc.codCategoria IN (?)  AND cc.codLocal IN (?) AND cc.codPesquisa IN (?)                              ) x                                                                                                                INNER JOIN (SELECT DISTINCT codMarca, desMarca FROM TB_Share WHERE codLoja IN (?)) ts ON ts.codMarca = x.codMarca  UNION ALL                                                                                                          SELECT                                                                                                                    'OUTROS' AS desMarca,                                                                                       IFNULL(CAST(100.0 * ((cc.quantidade) - SUM( cm.quantidade)) / (cc.quantidade) AS FLOAT) , 0) as percent            FROM TB_Coleta_Share_Marca cm                                                                                      INNER JOIN TB_Coleta_Share_Categoria cc ON cc.id = cm.idColetaShareCategoria                                       WHERE cc.codCategoria IN (?)  AND cc.codLocal IN (?) AND cc.codPesquisa IN (?)                                     ")

        val strSQL = s.toString()

        // The bind order follows the placeholders: category, location and survey for the brand
        // subquery, then the store for the TB_Share subquery, then category, location and survey
        // again for the OUTROS branch.
        val cursor = executaQuery(strSQL, codCategoria, codLocal, codPesquisa, codLoja, codCategoria, codLocal, codPesquisa)

        if (cursor.moveToFirst()) {
            do {
                val item = GraficoResumoShare()
                item.indicador = (cursor.getString(cursor.getColumnIndex("desMarca")))
                // The percentage is read with getFloat, so the REAL value computed by SQLite is
                // narrowed to a Kotlin Float.
                item.percentual = (cursor.getFloat(cursor.getColumnIndex("percent")))

                listaSaida.add(item)

            } while (cursor.moveToNext())
        }

        cursor.close()

        return listaSaida
    }

    //#region Validação da nova Navegabilidade
    @Throws(Exception::class)
    fun selectShareCategoriaNovo(codLoja: Int, codPesquisa: Int, nivel: Int): ArrayList<Share> {

        //categoria
        val s = StringBuilder()
        // Unlike selectShareCategoria(), this query filters by store, sorts by description and
        // adds no placeholder. The status of each category then costs one extra query through
        // status_categoria.
        s.append("SELECT DISTINCT codCategoria, desCategoria FROM TB_Share WHERE codLoja IN (?) ORDER BY desCategoria ASC ")

        val listSaida = ArrayList<Share>()

        val strSQL = s.toString()

        val cursor = executaQuery(strSQL, codLoja)

        if (cursor.moveToFirst()) {
            do {
                val item = Share()

                item.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                item.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                item.nivel = nivel
                item.status = status_categoria(codLoja, codPesquisa, item.codCategoria!!)

                listSaida.add(item)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return listSaida
    }

    /**
     * For each TB_Share row of the store and category, the LEFT JOIN looks for a collected brand
     * row of the survey with the same category, location and brand. The status column is that
     * row's id, or 0 when no such row exists. The result works out as follows: no rows gives 0,
     * only zeros gives 0, a mix of zeros and positive values gives 1, and only positive values
     * gives 2. For example, [0, 7, 9] gives 1 and [5, 6] gives 2. A TB_Share row that matches more
     * than one collected row appears once per match.
     */
    @Throws(Exception::class)
    private fun status_categoria(codLoja: Int, codPesquisa: Int, codCategoria: Int): Int {

        val strQuery = StringBuilder()
        strQuery.append("       SELECT ")
                .append("                                                    s.codCategoria,")
                .append("                                    IFNULL(pesq.status, 0) AS status            FROM TB_Share s")
                .append("                                    LEFT JOIN (")
                .append("                                                   SELECT ")
                .append("                                                sc.codCategoria,")
                .append("                                   sc.codLocal,")
                .append("                                       sm.codMarca,")
                .append("                                       IFNULL(sm.id, 0) AS status")
                .append("                     FROM TB_Coleta_Share_Categoria sc")
                .append("                  INNER JOIN TB_Coleta_Share_Marca sm ON sm.idColetaShareCategoria = sc.id ")
                .append("              WHERE sc.codPesquisa IN (?)")
                .append("              ) pesq ON pesq.codCategoria = s.codCategoria AND pesq.codLocal = s.codLocal AND pesq.codMarca = s.codMarca")
                .append(" WHERE ")
                .append("                                             s.codLoja IN (?) AND s.codCategoria IN (?)")

        // Survey comes first because its placeholder sits inside the subquery, which appears
        // before the outer WHERE; store and category follow.
        val campos = arrayOf<Any>(codPesquisa, codLoja, codCategoria)

        val cursor = executaQuery(strQuery.toString(), *campos)
        val listaSaida = ArrayList<Int>()
        var abaloading = 0

        // abaloading becomes 1 only when the query returned rows. It is the value returned for the
        // mixed case and for rows that are neither 0 nor positive, so with no rows every branch
        // ends at 0.
        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                do {
                    listaSaida.add(cursor.getInt(cursor.getColumnIndex("status")))
                } while (cursor.moveToNext())
            }
            //é aba loading
            abaloading = 1
        }

        // aba0 records that some TB_Share row has no collected brand, and aba1 records that some
        // row has one.
        val aba0 = listaSaida.any { i -> i == 0 }
        val aba1 = listaSaida.any { i -> i > 0 }

        //caso tenha algum
        return if (aba1)
        //retorna se tem aba abaloading ou integrando
            if (aba0) {
                //retorna se tem abaloading
                abaloading
            } else {
                //retorna integrando
                2
            }
        else
        // caso não tenha nenhum retorna se tem aba0 agendado ou todos zerados
            if (aba0) {
                //retorna se tem aba0 vai agendar
                0
            } else {
                //retorna se todas as abas zeradas
                abaloading
            }
    }

    @Throws(Exception::class)
    fun selectShareLocalNovo(codLoja: Int, codPesquisa: Int, nivel: Int, codCategoria: Int): ArrayList<Share> {

        val s = StringBuilder()
        s.append("SELECT DISTINCT ").append("codCategoria, desCategoria, codLocal, desLocal FROM ").append("TB_Share WHERE codLoja IN (?) AND codCategoria IN (?) ORDER BY desLocal ASC ")

        val listSaida = ArrayList<Share>()

        val strSQL = s.toString()

        val cursor = executaQuery(strSQL, codLoja, codCategoria)

        if (cursor.moveToFirst()) {
            do {
                val item = Share()

                item.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                item.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                item.codLocal = cursor.getInt(cursor.getColumnIndex("codLocal"))
                item.desLocal = cursor.getString(cursor.getColumnIndex("desLocal"))
                item.sharecategoria = select_Coleta_Local(codPesquisa, item.codCategoria!!, item.codLocal!!)
                item.nivel = nivel
                item.status = status_local(codLoja, codPesquisa, item.codCategoria!!, item.codLocal!!)

                listSaida.add(item)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return listSaida
    }

    /**
     * Runs the same query as status_categoria, narrowed to a single location. Case by case it
     * returns the same values: 0 when there are no rows or only zeros, 1 for a mix or for rows
     * with no zero or positive value, and 2 when every row is positive.
     */
    @Throws(Exception::class)
    private fun status_local(codLoja: Int, codPesquisa: Int, codCategoria: Int, codLocal: Int): Int {

        val strQuery = StringBuilder()
        strQuery.append("       SELECT ")
                .append("                                                    s.codCategoria,")
                .append("                                    IFNULL(pesq.status, 0) AS status            FROM TB_Share s")
                .append("                                    LEFT JOIN (")
                .append("                                                   SELECT ")
                .append("                                                sc.codCategoria,")
                .append("                                   sc.codLocal,")
                .append("                                       sm.codMarca,")
                .append("                                       IFNULL(sm.id, 0) AS status")
                .append("                     FROM TB_Coleta_Share_Categoria sc")
                .append("                  INNER JOIN TB_Coleta_Share_Marca sm ON sm.idColetaShareCategoria = sc.id ")
                .append("           WHERE sc.codPesquisa IN (?) )")
                .append(" pesq ON pesq.codCategoria = s.codCategoria AND pesq.codLocal = s.codLocal AND pesq.codMarca = s.codMarca")
                .append(" WHERE ")
                .append("                                             s.codLoja IN (?) AND s.codCategoria IN (?) AND s.codLocal IN (?) ")

        // The bind order follows the placeholders: survey inside the subquery, then store,
        // category and location in the outer WHERE.
        val campos = arrayOf<Any>(codPesquisa, codLoja, codCategoria, codLocal)

        val cursor = executaQuery(strQuery.toString(), *campos)
        val listaSaida = ArrayList<Int>()
        var abaloading = 0

        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                do {
                    listaSaida.add(cursor.getInt(cursor.getColumnIndex("status")))
                } while (cursor.moveToNext())
            }

            val aba0 = listaSaida.any { i -> i == 0 }
            val aba1 = listaSaida.any { i -> i > 0 }

            abaloading = if (aba1 && aba0) {
                //retorna se tem 2 para abaloading
                1
            } else if (aba0) {
                //só tem aba0 continua com zero
                0
            } else if (aba1) {
                //só tem aba1 retorna dois
                2
            } else {
                //nenhum status zero ou positivo
                1
            }
        }

        return abaloading
    }

    /**
     * Looks up the collection header that also matches the location. The last matching row wins,
     * and the method returns null when none exists.
     */
    private fun select_Coleta_Local(codPesquisa: Int, codCategoria: Int, codLocal: Int): ColetaShareCategoria? {

        //categoria
        val s = StringBuilder()
        s.append("SELECT * FROM ")
                .append("TB_Coleta_Share_Categoria")
                .append(" WHERE codPesquisa IN (?) AND codCategoria IN (?) AND codLocal IN (?) ")

        val strSQL = s.toString()

        val cursor = executaQuery(strSQL, codPesquisa, codCategoria, codLocal)
        var objSaida: ColetaShareCategoria? = null

        if (cursor.moveToFirst()) {
            do {
                val item = ColetaShareCategoria()
                item.id = (cursor.getInt(cursor.getColumnIndex("id")))
                item.codPesquisa = (cursor.getInt(cursor.getColumnIndex("codPesquisa")))
                item.codCategoria = (cursor.getInt(cursor.getColumnIndex("codCategoria")))
                item.codLocal = (cursor.getInt(cursor.getColumnIndex("codLocal")))
                item.quantidade = (cursor.getInt(cursor.getColumnIndex("quantidade")))

                objSaida = item

            } while (cursor.moveToNext())
        }

        cursor.close()
        return objSaida
    }


    /**
     * Uses DISTINCT over every TB_Share column, so repeated rows collapse only when all their
     * columns are equal. Rows are sorted by brand name.
     */
    @Throws(Exception::class)
    fun selectShareMarcaNovo(codLoja: Int, codPesquisa: Int, nivel: Int, codCategoria: Int, codLocal: Int): ArrayList<Share> {
        val s = StringBuilder()
        s.append("SELECT DISTINCT * FROM ").append("TB_Share")
        s.append(" WHERE codLoja IN (?) AND codCategoria IN (?) AND codLocal IN (?) ORDER BY desMarca ASC ")

        val listSaida = ArrayList<Share>()

        val strSQL = s.toString()

        val cursor = executaQuery(strSQL, codLoja, codCategoria, codLocal)

        if (cursor.moveToFirst()) {
            do {
                val item = Share()

                item.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                item.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                item.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                item.codLocal = cursor.getInt(cursor.getColumnIndex("codLocal"))
                item.desLocal = cursor.getString(cursor.getColumnIndex("desLocal"))
                item.codMarca = cursor.getInt(cursor.getColumnIndex("codMarca"))
                item.desMarca = cursor.getString(cursor.getColumnIndex("desMarca"))

                // The header lookup runs first, because its id is the key for the brand lookup on
                // the next line.
                item.sharecategoria = select_Coleta_Local(codPesquisa, item.codCategoria!!, item.codLocal!!)
                // When no header exists, 0 is bound as the header id, so the brand lookup only
                // finds rows whose idColetaShareCategoria is 0.
                item.sharemarca = select_Coleta_Marca(item.sharecategoria?.id ?: 0, item.codLocal!!, item.codMarca!!)
                item.nivel = nivel
                // As in selectMarca, a brand is marked 2 only when a collected brand row exists
                // and 0 otherwise.
                item.status = if (item.sharemarca != null) 2 else 0

                listSaida.add(item)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return listSaida
    }

    /**
     * Finds the collected brand row by header id, location and brand. The last match wins, and the
     * method returns null when there is none.
     */
    private fun select_Coleta_Marca(idColetaShareCategoria: Int, codLocal: Int, codMarca: Int): ColetaShareMarca? {

        val s = StringBuilder()
        s.append("SELECT * FROM ")
                .append("TB_Coleta_Share_Marca")
                .append(" WHERE idColetaShareCategoria IN (?) AND codLocal IN (?) AND codMarca IN (?) ")

        val strSQL = s.toString()

        val cursor = executaQuery(strSQL, idColetaShareCategoria, codLocal, codMarca)
        var objSaida: ColetaShareMarca? = null

        if (cursor.moveToFirst()) {
            do {
                val item = ColetaShareMarca()

                item.id = (cursor.getInt(cursor.getColumnIndex("id")))
                item.idColetaShareCategoria = (cursor.getInt(cursor.getColumnIndex("idColetaShareCategoria")))
                item.codLocal = (cursor.getInt(cursor.getColumnIndex("codLocal")))
                item.codMarca = (cursor.getInt(cursor.getColumnIndex("codMarca")))
                item.quantidade = (cursor.getInt(cursor.getColumnIndex("quantidade")))

                objSaida = item

            } while (cursor.moveToNext())
        }

        cursor.close()
        return objSaida
    }
    //#endregion

    //#region Método para retornar a categoria
    private fun selecioneCategoria(): Share {
        // The placeholder category with code 0, used only as the first entry of
        // selectShareCategoria().
        val obj = Share()

        obj.codCategoria = 0
        obj.desCategoria = "SELECIONE"

        return obj
    }
    //#endregion

    fun selecioneLocal(): Share {
        // The placeholder location with code 0 and "SELECIONE", which selectShareLocal puts at
        // index 0. Unlike the category version, it is public.
        val obj = Share()

        obj.codLocal = 0
        obj.desLocal = "SELECIONE"

        return obj
    }


}

/*
 * Stores and reads a product catalog in a local SQLite database, plus the per-store links that
 * attach price bounds and flags to each SKU. Bulk loads go through inserir or inserirNew, which
 * pass each list element to the insert overload for its type; the delete methods empty a table or
 * remove the links of chosen stores. The read side drills down from category to brand or
 * subcategory to SKU, always joining TB_Produto to TB_Produto_Vinculo for one store. Each level
 * labels every row with a status of 0, 1 or 2, found by a second query per row against
 * TB_Coleta_Produto for the survey. All SQL runs through the inherited executaNoQuery and
 * executaQuery with positional ? parameters.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Produto
import br.com.jalvetec.ambev.regras.model.Vinculo_Produto
import br.com.jalvetec.ambev.regras.model.rx.ProdutoNew
import br.com.jalvetec.ambev.regras.model.rx.Vinculo_ProdutoNew
import br.com.jalvetec.ambev.util.Util

/**
 * Declares no fields of its own, so each method builds its SQL and runs it at once on the database
 * passed to DAOHelper.
 */
class ProdutoDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Each property is forced with !!, so a single null field throws NullPointerException before
     * any SQL runs and no row is written. The twelve values bind to the placeholders by position,
     * so the argument order must match the column list exactly. ordem is not in the column list,
     * so its value comes from the table definition.
     */
    @Throws(Exception::class)
    fun insert(produto: Produto) {
        executaNoQuery("INSERT INTO TB_Produto " +
                "(codSubBu, codMarca, desMarca, codCategoria, desCategoria, codSku, desSku, precoSugerido, flConcorrente, urlProduto, codSubCategoria, desSubCategoria) " +
                "       VALUES(?,?,?,?,?,?,?,?,?,?,?,?)", produto.codSubBu!!, produto.codMarca!!, produto.desMarca!!, produto.codCategoria!!
            , produto.desCategoria!!, produto.codSku!!, produto.desSku!!, produto.precoSugerido!!, produto.flConcorrente!!, produto.urlProduto!!, produto.codSubCategoria!!, produto.desSubCategoria!!)
    }

    /**
     * Same as the Produto overload, but it also writes ordem as the thirteenth column. selectSku
     * sorts SKUs by that column first.
     */
    @Throws(Exception::class)
    fun insert(produto: ProdutoNew) {
        executaNoQuery("INSERT INTO TB_Produto " +
                "(codSubBu, codMarca, desMarca, codCategoria, desCategoria, codSku, desSku, precoSugerido, flConcorrente, urlProduto, codSubCategoria, desSubCategoria, ordem) " +
                "       VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)", produto.codSubBu!!, produto.codMarca!!, produto.desMarca!!, produto.codCategoria!!
            , produto.desCategoria!!, produto.codSku!!, produto.desSku!!, produto.precoSugerido!!, produto.flConcorrente!!, produto.urlProduto!!, produto.codSubCategoria!!, produto.desSubCategoria!!, produto.ordem!!)
    }

    /**
     * Writes one store–SKU link with its price range and three flags. Every field is forced with
     * !!, so a missing value throws before the insert.
     */
    @Throws(Exception::class)
    fun insert(vinculo_Produto: Vinculo_Produto) {
        executaNoQuery("INSERT INTO TB_Produto_Vinculo (codLoja, codSku, precoMinimo, precoMaximo, flPreco, flEstoque, flBaixoVolume) VALUES(?,?,?,?,?,?,?)",
        vinculo_Produto.codLoja!!, vinculo_Produto.codSku!!, vinculo_Produto.precoMinimo!!, vinculo_Produto.precoMaximo!!,
            vinculo_Produto.flPreco!!,  vinculo_Produto.flEstoque!!, vinculo_Produto.flBaixoVolume!!)
    }

    /**
     * Identical SQL to the Vinculo_Produto overload; only the source type differs, so a change to
     * the link columns must be made in both.
     */
    @Throws(Exception::class)
    fun insert(vinculo_Produto: Vinculo_ProdutoNew) {
        executaNoQuery("INSERT INTO TB_Produto_Vinculo (codLoja, codSku, precoMinimo, precoMaximo, flPreco, flEstoque, flBaixoVolume) VALUES(?,?,?,?,?,?,?)",
            vinculo_Produto.codLoja!!, vinculo_Produto.codSku!!, vinculo_Produto.precoMinimo!!, vinculo_Produto.precoMaximo!!,
            vinculo_Produto.flPreco!!,  vinculo_Produto.flEstoque!!, vinculo_Produto.flBaixoVolume!!)
    }

    /**
     * The loop runs over a one-element array, so it issues a single DELETE with no WHERE that
     * empties TB_Produto. The table name is put in with String.format because SQLite can bind
     * values but not identifiers.
     */
    @Throws(Exception::class)
    fun deletarProduto() {
        for (table in arrayOf("TB_Produto"))
            executaNoQuery(String.format("DELETE FROM %s", table))
    }

    /**
     * Empties every row of TB_Produto_Vinculo in the same way; the products in TB_Produto are left
     * in place.
     */
    @Throws(Exception::class)
    fun deletarProdutoVinculo() {
        for (table in arrayOf("TB_Produto_Vinculo"))
            executaNoQuery(String.format("DELETE FROM %s", table))
    }

    @Throws(Exception::class)
    fun deletarLoja(codLojas: String) {
        // codLojas is a comma-separated list; each entry is bound as a parameter of the IN clause
        val lojas = codLojas.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        // Example: " 12, 15,,7" becomes ["12","15","7"] after trimming and dropping blanks, and
        // this line builds "?,?,?". If no entry is left, the list is empty; SQLite accepts an
        // empty IN list, which matches no row, so nothing is deleted.
        val placeholders = lojas.joinToString(",") { "?" }
        for (table in arrayOf("TB_Produto_Vinculo"))
            // The spread operator passes each store code as its own bound argument, in the same
            // order as the placeholders.
            executaNoQuery(String.format("DELETE FROM %s WHERE codLoja IN (%s) ", table, placeholders), *lojas.toTypedArray())
    }

    /**
     * Loads a mixed list into two tables and reports progress through Util.manipulaLoading. It is
     * called first with the list size and code 3, then twice per item: with code 1 and the
     * formatted message, then with code 2 and the count done so far. No transaction is opened
     * here. If an insert throws partway, the rows already written stay and the rest of the list is
     * skipped.
     */
    @Throws(Exception::class)
    fun inserir(lista: ArrayList<*>, context: Context) {
        Util.manipulaLoading(context, lista.size, "", 3)
        for (i in lista.indices) {
            val tabela: String
            // Any element that is not a Produto is cast to Vinculo_Produto. An element of any
            // other type throws ClassCastException and stops the loop.
            if (lista[i] is Produto) {
                insert(lista[i] as Produto)
                tabela = context.resources.getString(R.string.msg_insert_dados_produto)
            } else {
                insert(lista[i] as Vinculo_Produto)
                tabela = context.resources.getString(R.string.msg_insert_dados_produto_vinculo)
            }
            // The "_TIPO" token is replaced by the table label before formatting. The format then
            // receives i + 1, the one-based position, and the list size. With 10 items, the first
            // message gets 1 and 10 and the last gets 10 and 10.
            val msg_carregamento = String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", tabela), i + 1, lista.size)
            Util.manipulaLoading(context, 0, msg_carregamento, 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    /**
     * Does the same type dispatch as inserir for the ProdutoNew and Vinculo_ProdutoNew models,
     * without a Context or progress updates. An element of any other type fails the cast and stops
     * the loop at that point.
     */
    @Throws(Exception::class)
    fun inserirNew(lista: ArrayList<*>) {
        for (i in lista.indices) {
            if (lista[i] is ProdutoNew) {
                insert(lista[i] as ProdutoNew)
            } else {
                insert(lista[i] as Vinculo_ProdutoNew)
            }
        }
    }

    /**
     * Lists the distinct categories that have at least one SKU linked to the store within the
     * sub-BU. codPesquisa is not used in this query; it is only passed on to status_categoria.
     * With n categories, the method runs n + 1 queries. An empty result gives an empty list.
     */
    @Throws(Exception::class)
    fun selectCategoria(codPesquisa: Int, codLoja: Int, codSubBU: Int, nivel: Int): ArrayList<Produto> {
        // Arguments bind in the order the placeholders appear in the text: the store in the join
        // condition first, then the sub-BU in WHERE. An IN list with one bound value acts as an
        // equality test.
        val cursor = executaQuery("   SELECT                                                                                                 "
                + " DISTINCT codCategoria, desCategoria                                                    "
                + " FROM TB_Produto p                                                                          "
                + " INNER JOIN TB_Produto_Vinculo vp ON vp.codSku = p.codSku AND vp.codLoja IN (?)                 "
                + " WHERE p.codSubBu IN (?)                                                                        "
                + " ORDER BY ordemShareCategoria ASC                                                            "
                , codLoja, codSubBU)

        val lista: ArrayList<Produto> = ArrayList()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val produto = Produto()
                    produto.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                    produto.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                    produto.nivel = nivel
                    // The status query runs while this cursor is still open. The !! is safe only
                    // because the line above has just set codCategoria from the cursor.
                    produto.status = status_categoria(codSubBU, codPesquisa, codLoja, produto.codCategoria!!)
                    lista.add(produto)
                } while (cursor.moveToNext())
            }
        }

        cursor?.close()

        return lista
    }

    /**
     * Lists the distinct brands in one category for the store and sub-BU, sorted by name. Each row
     * gets its status from status_marca, which runs one more query per brand.
     */
    @Throws(Exception::class)
    fun selectMarca(codPesquisa: Int, codLoja: Int, codSubBU: Int, nivel: Int, codCategoria: Int): ArrayList<Produto> {
        val cursor = executaQuery("   SELECT                                                                                                 "
                + " DISTINCT codCategoria, desCategoria, codMarca, desMarca                            "
                + " FROM TB_Produto p                                                                          "
                + " INNER JOIN TB_Produto_Vinculo vp ON vp.codSku = p.codSku AND vp.codLoja IN (?)                 "
                + " WHERE p.codSubBu IN (?)   and p.codCategoria =?                                            "
                + " ORDER BY desMarca ASC                                                            "
                , codLoja, codSubBU, codCategoria)

        val lista: ArrayList<Produto> = ArrayList()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val produto = Produto()
                    produto.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                    produto.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                    produto.codMarca = cursor.getInt(cursor.getColumnIndex("codMarca"))
                    produto.desMarca = cursor.getString(cursor.getColumnIndex("desMarca"))
                    produto.nivel = nivel
                    // The codCategoria argument from the caller is passed on, not the value read
                    // from the row. The query filters on that same category, so the two are equal.
                    produto.status = status_marca(codSubBU, codPesquisa, codLoja, codCategoria, produto.codMarca!!)
                    lista.add(produto)
                } while (cursor.moveToNext())
            }
        }

        cursor?.close()

        return lista
    }

    /**
     * Lists the distinct subcategories in one category for the store and sub-BU, sorted by name.
     * Each row gets its status from status_subcategoria.
     */
    @Throws(Exception::class)
    fun selectSubCategoria(codPesquisa: Int, codLoja: Int, codSubBU: Int, nivel: Int, codCategoria: Int): ArrayList<Produto> {
        val cursor = executaQuery("   SELECT                                                                                                 "
                + " DISTINCT codCategoria, desCategoria, codSubCategoria, desSubCategoria              "
                + " FROM TB_Produto p                                                                          "
                + " INNER JOIN TB_Produto_Vinculo vp ON vp.codSku = p.codSku AND vp.codLoja IN (?)                 "
                + " WHERE p.codSubBu IN (?)   and p.codCategoria =?                                            "
                + " ORDER BY desSubCategoria ASC                                                            "
                , codLoja, codSubBU, codCategoria)

        val lista: ArrayList<Produto> = ArrayList()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val produto = Produto()
                    produto.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                    produto.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                    produto.codSubCategoria = cursor.getInt(cursor.getColumnIndex("codSubCategoria"))
                    produto.desSubCategoria = cursor.getString(cursor.getColumnIndex("desSubCategoria"))
                    produto.nivel = nivel
                    produto.status = status_subcategoria(codSubBU, codPesquisa, codLoja, codCategoria, produto.codSubCategoria!!)
                    lista.add(produto)
                } while (cursor.moveToNext())
            }
        }

        cursor?.close()

        return lista
    }

    /**
     * Reports how much of a category has been collected for the survey at the store. The LEFT JOIN
     * keeps every linked product, and cp.codSku is NULL where no collection row matched. The SUM
     * counts matched joined rows. It is compared with the number of distinct SKUs: no match gives
     * 0, fewer than that gives 1, otherwise 2. Example: four SKUs with two collected gives 1; all
     * four collected gives 2. The aggregate has no GROUP BY, so the query returns one row.
     */
    @Throws(Exception::class)
    private fun status_categoria(codSubBU: Int, codPesquisa: Int, codLoja: Int, codCategoria: Int): Int {
        var status: Int = 0

        // Bind order is store, survey, sub-BU, category, following the placeholders in the text.
        // This is not the order of the Kotlin parameters.
        val cursor = executaQuery("SELECT                                                                                                               "
                + " CASE                                                                                                                                                                        "
                + " WHEN SUM(CASE WHEN IFNULL(cp.codSku, 0) = 0 THEN 0 ELSE 1 END) = 0 THEN 0                                                                                                   "
                + " WHEN SUM(CASE WHEN IFNULL(cp.codSku, 0) = 0 THEN 0 ELSE 1 END) > 0 AND SUM(CASE WHEN IFNULL(cp.codSku, 0) = 0 THEN 0 ELSE 1 END) < COUNT(DISTINCT p.codSku) THEN 1          "
                + " ELSE 2 END AS status                                                                                                                                              "
                + " FROM TB_Produto p                                                                                                                                                           "
                + " INNER JOIN TB_Produto_Vinculo v on v.codSku = p.codSku AND v.codLoja IN (?)                                                                                                  "
                + " LEFT JOIN TB_Coleta_Produto cp ON cp.codCategoria = p.codCategoria AND                                              "
                + " cp.codSubCategoria = p.codSubCategoria AND                        "
                + " cp.codSku = p.codSku AND                                                                                                                                                    "
                + " cp.codPesquisa IN (?)                                                                                                                                                             "
                + " WHERE p.codSubBu IN (?) AND p.codCategoria IN (?)                                                                                                                               "
                , codLoja, codPesquisa, codSubBU, codCategoria)


        // The aggregate yields a single row, so the loop just reads that one status. If the cursor
        // has no rows, the status stays 0.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    status = cursor.getInt(cursor.getColumnIndex("status"))
                } while (cursor.moveToNext())
            }
        }

        cursor.close()

        return status
    }

    /**
     * Works like status_categoria, but collection rows are matched on brand as well as category
     * and SKU, and the products are limited to one brand. Bind order is store, survey, sub-BU,
     * category, brand.
     */
    @Throws(Exception::class)
    private fun status_marca(codSubBU: Int, codPesquisa: Int, codLoja: Int, codCategoria: Int, codMarca: Int): Int {
        var status: Int = 0

        val cursor = executaQuery("SELECT                                                                                                               "
                + " CASE                                                                                                                                                                        "
                + " WHEN SUM(CASE WHEN IFNULL(cp.codSku, 0) = 0 THEN 0 ELSE 1 END) = 0 THEN 0                                                                                                   "
                + " WHEN SUM(CASE WHEN IFNULL(cp.codSku, 0) = 0 THEN 0 ELSE 1 END) > 0 AND SUM(CASE WHEN IFNULL(cp.codSku, 0) = 0 THEN 0 ELSE 1 END) < COUNT(DISTINCT p.codSku) THEN 1          "
                + " ELSE 2 END AS status                                                                                                                                              "
                + " FROM TB_Produto p                                                                                                                                                           "
                + " INNER JOIN TB_Produto_Vinculo v on v.codSku = p.codSku AND v.codLoja IN (?)                                                                                                  "
                + " LEFT JOIN TB_Coleta_Produto cp ON cp.codCategoria = p.codCategoria AND                                                                                                            "
                + " cp.codMarca = p.codMarca AND                                                                                                    "
                + " cp.codSku = p.codSku AND                                                                                                                                                    "
                + " cp.codPesquisa IN (?)                                                                                                                                                             "
                + " WHERE p.codSubBu IN (?) AND p.codCategoria IN (?)   and p.codMarca in (?)                                                                                                                          "
                , codLoja, codPesquisa, codSubBU, codCategoria, codMarca)


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    status = cursor.getInt(cursor.getColumnIndex("status"))
                } while (cursor.moveToNext())
            }
        }

        cursor.close()

        return status
    }

    /**
     * Works like status_categoria, but matches collection rows on subcategory and limits the
     * products to one subcategory within the category. Bind order is store, survey, sub-BU,
     * category, subcategory.
     */
    @Throws(Exception::class)
    private fun status_subcategoria(codSubBU: Int, codPesquisa: Int, codLoja: Int, codCategoria: Int, codSubCategoria: Int): Int {
        var status: Int = 0

        val cursor = executaQuery("SELECT                                                                                                               "
                + " CASE                                                                                                                                                                        "
                + " WHEN SUM(CASE WHEN IFNULL(cp.codSku, 0) = 0 THEN 0 ELSE 1 END) = 0 THEN 0                                                                                                   "
                + " WHEN SUM(CASE WHEN IFNULL(cp.codSku, 0) = 0 THEN 0 ELSE 1 END) > 0 AND SUM(CASE WHEN IFNULL(cp.codSku, 0) = 0 THEN 0 ELSE 1 END) < COUNT(DISTINCT p.codSku) THEN 1          "
                + " ELSE 2 END AS status                                                                                                                                              "
                + " FROM TB_Produto p                                                                                                                                                           "
                + " INNER JOIN TB_Produto_Vinculo v on v.codSku = p.codSku AND v.codLoja IN (?)                                                                                                  "
                + " LEFT JOIN TB_Coleta_Produto cp ON cp.codCategoria = p.codCategoria AND                                                                                                            "
                + " cp.codSubCategoria = p.codSubCategoria AND                                                                                                    "
                + " cp.codSku = p.codSku AND                                                                                                                                                    "
                + " cp.codPesquisa IN (?)                                                                                                                                                             "
                + " WHERE p.codSubBu IN (?) AND p.codCategoria IN (?)   and p.codSubCategoria in (?)                                                                                                                          "
                , codLoja, codPesquisa, codSubBU, codCategoria, codSubCategoria)


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    status = cursor.getInt(cursor.getColumnIndex("status"))
                } while (cursor.moveToNext())
            }
        }

        cursor.close()

        return status
    }

    /**
     * Returns the SKUs of one subcategory for the store, each with its store link attached as a
     * Vinculo_Produto. Rows are sorted by ordem and then by description. Each SKU triggers a
     * status_sku query, so n rows cost n + 1 queries. With a single store code, DISTINCT leaves
     * one row per linked SKU.
     */
    @Throws(Exception::class)
    fun selectSku(codPesquisa: Int, codLoja: Int, codSubBU: Int, nivel: Int, codCategoria: Int, codSubCategoria: Int): ArrayList<Produto> {
        val cursor = executaQuery("   SELECT                                                                                                 "
                + " DISTINCT                                                                            "
                + " p.codMarca                                                                        "
                + ",p.desMarca                                                                        "
                + ",p.codCategoria                                                                    "
                + ",p.desCategoria                                                                    "
                + ",p.codSubCategoria                                                                 "
                + ",p.desSubCategoria                                                                 "
                + ",p.codSku                                                                          "
                + ",p.desSku                                                                          "
                + ",p.precoSugerido                                                                   "
                + ",p.flConcorrente                                                                   "
                + ",p.urlProduto                                                                      "
                + ",vp.codSku as codSkuVinculo                                                        "
                + ",vp.codLoja                                                                        "
                + ",vp.precoMinimo                                                                    "
                + ",vp.precoMaximo                                                                    "
                + ",vp.flPreco                                                                        "
                + ",vp.flEstoque                                                                      "
                + ",vp.flBaixoVolume                                                                   "
                + ",p.ordem                                                                   "
                + "FROM TB_Produto p                                                                  "
                + "INNER JOIN TB_Produto_Vinculo vp ON vp.codSku = p.codSku AND vp.codLoja IN (?)     "
                + "WHERE p.codSubBu IN (?) AND p.codCategoria IN (?) and p.codSubCategoria = ?        "
                + "ORDER BY p.ordem, desSku                                                        "
                , codLoja, codSubBU, codCategoria, codSubCategoria)

        val lista: ArrayList<Produto> = ArrayList()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val produto = Produto()
                    produto.codMarca = cursor.getInt(cursor.getColumnIndex("codMarca"))
                    produto.desMarca = cursor.getString(cursor.getColumnIndex("desMarca"))
                    produto.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                    produto.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                    produto.codSubCategoria = cursor.getInt(cursor.getColumnIndex("codSubCategoria"))
                    produto.desSubCategoria = cursor.getString(cursor.getColumnIndex("desSubCategoria"))
                    produto.codSku = cursor.getInt(cursor.getColumnIndex("codSku"))
                    produto.desSku = cursor.getString(cursor.getColumnIndex("desSku"))
                    produto.precoSugerido = cursor.getString(cursor.getColumnIndex("precoSugerido"))
                    produto.flConcorrente = cursor.getInt(cursor.getColumnIndex("flConcorrente"))
                    produto.urlProduto = cursor.getString(cursor.getColumnIndex("urlProduto"))
                    produto.nivel = nivel
                    // status_sku takes its arguments in a different order from the status_*
                    // methods above. The survey and store come last here, so calls must follow
                    // this order.
                    produto.status = status_sku(codSubBU, codCategoria, codSubCategoria, produto.codSku!!, codPesquisa, codLoja)

                    val vp = Vinculo_Produto()
                    vp.codSku = cursor.getInt(cursor.getColumnIndex("codSkuVinculo"))
                    vp.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                    vp.precoMinimo = cursor.getString(cursor.getColumnIndex("precoMinimo"))
                    vp.precoMaximo = cursor.getString(cursor.getColumnIndex("precoMaximo"))
                    vp.flPreco = cursor.getInt(cursor.getColumnIndex("flPreco"))
                    vp.flEstoque = cursor.getInt(cursor.getColumnIndex("flEstoque"))
                    vp.flBaixoVolume = cursor.getInt(cursor.getColumnIndex("flBaixoVolume"))

                    produto.vinculo = vp

                    lista.add(produto)
                } while (cursor.moveToNext())
            }
        }

        cursor?.close()

        return lista
    }

    /**
     * A single SKU is either collected or not, so this returns only 2 (at least one matching
     * collection row) or 0. It never returns the partial value 1. The INNER JOIN drops the product
     * when no collection row exists, and SELECT * is used only to count the rows.
     */
    @Throws(Exception::class)
    private fun status_sku(codSubBU: Int, codCategoria: Int, codSubCategoria: Int, codSku: Int, codPesquisa: Int, codLoja: Int): Int {
        var status: Int = 0

        val cursor = executaQuery("SELECT                                                                                                   "
                + " *                                                                                    "
                + " FROM TB_Produto p                                                                          "
                + " INNER JOIN TB_Produto_Vinculo v on v.codSku = p.codSku AND v.codLoja IN (?)                "
                + " INNER JOIN TB_Coleta_Produto cp ON cp.codCategoria = p.codCategoria  AND                                                     "
                + " cp.codSubCategoria      = p.codSubCategoria      AND                                       "
                + " cp.codSku = p.codSku AND                                                                   "
                + " cp.codPesquisa IN (?)                                    "
                + " WHERE p.codSubBu IN (?) AND p.codCategoria IN (?) AND p.codSubCategoria IN (?) AND p.codSku IN (?) "
                , codLoja, codPesquisa, codSubBU, codCategoria, codSubCategoria, codSku)
        if (cursor != null) {
            status = if (cursor.count > 0) 2 else 0
        }

        cursor.close()
        return status
    }

    /**
     * Checks whether the store's products in the sub-BU are fully collected for the survey. Status
     * 1 is returned when the matched collection rows are at least as many as the distinct SKUs.
     * Example: 3 SKUs with 3 collected gives true, with 2 gives false. With no linked products,
     * the single aggregate row has p.codSku NULL, so the first WHEN gives 1 and the method returns
     * true.
     */
    @Throws(Exception::class)
    fun valida(codPesquisa: Int, codLoja: Int, codSubBu: Int): Boolean {
        var status: Boolean = false

        // Bind order is store (join), survey (LEFT JOIN), then sub-BU (WHERE).
        val cursor = executaQuery("   SELECT                                                                                                              "
                + " CASE                                                                                                                  "
                + "    WHEN IFNULL(p.codSku,0) = 0 THEN 1                                                                               "
                + "    WHEN SUM(CASE WHEN IFNULL(cp.codSku,0) = 0 THEN 0 ELSE 1 END) >= COUNT(DISTINCT p.codSku) THEN 1                 "
                + "    ELSE 0 END AS status                                                                                               "
                + "     FROM TB_Produto p                                                                                                 "
                + "     INNER JOIN TB_Produto_Vinculo pv ON pv.codLoja IN (?) AND pv.codSku = p.codSku                                    "
                + "     LEFT JOIN TB_Coleta_Produto cp ON cp.codCategoria = p.codCategoria AND cp.codSku = p.codSku AND cp.codPesquisa IN (?)"
                + "     WHERE p.codSubBu IN (?)                                                                                           "
                , codLoja, codPesquisa, codSubBu)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Any row with status 1 sets the result to true, and nothing sets it back to
                    // false. The aggregate returns one row, so in practice that row decides the
                    // result.
                    if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                        status = true
                    }
                } while (cursor.moveToNext())
            }
        }

        cursor.close()
        return status
    }

    /**
     * Returns true when TB_Coleta_Produto_Precificado holds at least one row for the survey. Only
     * the cursor's row count is read.
     */
    @Throws(Exception::class)
    fun valida_precificado(codPesquisa: Int): Boolean {
        var status: Boolean = false

        val cursor = executaQuery("SELECT "
                + " * "
                + "FROM TB_Coleta_Produto_Precificado "
                + " WHERE codPesquisa IN (?) "
                , codPesquisa)

        if (cursor != null) {
            status = if (cursor.count > 0) true else false
        }

        cursor.close()
        return status
    }

    /**
     * Returns 2 when any planogram collection row exists for the survey and family, and 0
     * otherwise. This follows the same two-value rule as status_sku.
     */
    @Throws(Exception::class)
    private fun select_status_planograma(codPesquisa: Int, codFamilia: Int): Int {
        var status: Int = 0

        val cursor = executaQuery("SELECT                                                      "
                + "               *                                               "
                + "FROM TB_Coleta_Planograma cp                          "
                + "WHERE cp.codPesquisa IN (?) AND cp.codFamilia IN (?)  "
                , codPesquisa, codFamilia)
        if (cursor != null) {
            status = if (cursor.count <= 0)  0 else 2
        }

        cursor.close()
        return status
    }

    /**
     * Builds the leading placeholder entry for brand pickers: code 0 with the label "SELECIONE"
     * and flConcorrente 0. Other fields stay at Produto's defaults.
     */
    fun selecioneMarca(): Produto {
        val produto = Produto()
        produto.codMarca = 0
        produto.desMarca = "SELECIONE"
        produto.flConcorrente = 0
        return produto
    }

    /**
     * The same placeholder for category pickers, with codCategoria 0.
     */
    fun selecioneCategoria(): Produto {
        val produto = Produto()
        produto.codCategoria = 0
        produto.desCategoria = "SELECIONE"
        produto.flConcorrente = 0
        return produto
    }

    /**
     * Returns the placeholder first, then every distinct brand in TB_Produto sorted by name, with
     * no store or sub-BU filter. An empty table yields a list that holds only the placeholder.
     */
    fun selectMarcasFotoExecucao(): ArrayList<Produto> {
        val cursor = executaQuery("   SELECT                                                                                                 "
                + " DISTINCT codMarca, desMarca                                                     "
                + " FROM TB_Produto p                                                                   "
                + " ORDER BY desMarca                                                                    "
        )

        var produto: Produto? = null

        val lista: ArrayList<Produto> = ArrayList()

        lista.add(selecioneMarca())
        if (cursor.moveToFirst()) {
            do {
                produto = Produto()
                produto.codMarca= cursor.getInt(cursor.getColumnIndex("codMarca"))
                produto.desMarca = cursor.getString(cursor.getColumnIndex("desMarca"))
                lista.add(produto)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return lista
    }

    /**
     * Runs the same query and builds the same list as selectMarcasFotoExecucao: the placeholder,
     * then every brand sorted by name.
     */
    fun selectMarcasPontoExtra(): ArrayList<Produto> {
        val cursor = executaQuery("   SELECT                                                                                                 "
                + " DISTINCT codMarca, desMarca                                                     "
                + " FROM TB_Produto p                                                                   "
                + " ORDER BY desMarca                                                                    "
        )

        var produto: Produto? = null

        val lista: ArrayList<Produto> = ArrayList()

        lista.add(selecioneMarca())
        if (cursor.moveToFirst()) {
            do {
                produto = Produto()
                produto.codMarca= cursor.getInt(cursor.getColumnIndex("codMarca"))
                produto.desMarca = cursor.getString(cursor.getColumnIndex("desMarca"))
                lista.add(produto)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return lista
    }

    /**
     * Returns the category placeholder, then every distinct category in TB_Produto sorted by
     * description, with no store filter.
     */
    fun selectCategoriasPE(): ArrayList<Produto> {
        val cursor = executaQuery("   SELECT                                                                                                 "
                + "  DISTINCT codCategoria, desCategoria                                                     "
                + " FROM TB_Produto p                                                                   "
                + " ORDER BY desCategoria                                                                    "
        )

        var produto: Produto? = null

        val lista: ArrayList<Produto> = ArrayList()

        lista.add(selecioneCategoria())
        if (cursor.moveToFirst()) {
            do {
                produto = Produto()
                produto.codCategoria= cursor.getInt(cursor.getColumnIndex("codCategoria"))
                produto.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                lista.add(produto)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return lista
    }

    /**
     * Returns every distinct category as a CodeData with tipo set to the literal 'CATEGORIA',
     * unselected and without a placeholder entry. Rows are sorted by ordemShareCategoria, as in
     * selectCategoria.
     */
    fun selectCategoriaPontoExtra(): ArrayList<CodeData> {
        val cursor = executaQuery("   SELECT                                                                                                 "
                + " DISTINCT codCategoria AS codigo, desCategoria AS descricao, 'CATEGORIA' AS tipo    "
                + " FROM TB_Produto p                                                                          "
                + " ORDER BY p.ordemShareCategoria ASC                                                            "
        )

        var data: CodeData? = null

        val lista: ArrayList<CodeData> = ArrayList()

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    data = CodeData()
                    data.codigo = cursor.getInt(cursor.getColumnIndex("codigo"))
                    data.descricao = cursor.getString(cursor.getColumnIndex("descricao"))
                    data.tipo = cursor.getString(cursor.getColumnIndex("tipo"))
                    data.isSelected = false
                    lista.add(data)
                } while (cursor.moveToNext())
            }
        }

        cursor?.close()

        return lista
    }

    /**
     * Returns every distinct brand as a CodeData with tipo 'MARCA', unselected and sorted by name.
     * There is no placeholder entry, unlike selectMarcasFotoExecucao.
     */
    fun selectMarcasFotoExecucaoMulti(): ArrayList<CodeData> {
        val cursor = executaQuery("   SELECT                                                                                                 "
                + " DISTINCT codMarca AS codigo, desMarca AS descricao, 'MARCA' AS tipo    "
                + " FROM TB_Produto p                                                                          "
                + " ORDER BY p.desMarca ASC                                                            "
        )

        var data: CodeData? = null

        val lista: ArrayList<CodeData> = ArrayList()

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    data = CodeData()
                    data.codigo = cursor.getInt(cursor.getColumnIndex("codigo"))
                    data.descricao = cursor.getString(cursor.getColumnIndex("descricao"))
                    data.tipo = cursor.getString(cursor.getColumnIndex("tipo"))
                    data.isSelected = false
                    lista.add(data)
                } while (cursor.moveToNext())
            }
        }

        cursor?.close()

        return lista
    }
}

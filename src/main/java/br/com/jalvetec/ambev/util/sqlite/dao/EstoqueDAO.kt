/*
 * Reads and writes stock counts for a survey (codPesquisa) and store, building a three-level tree
 * of categories, sub-categories and SKUs from TB_Produto joined with TB_Produto_Vinculo. Each
 * level's status comes from the level below it. selectEstoqueCategoria calls status_categoria,
 * which runs selectEstoqueSubCategoria. Each of its rows calls status_sub_categoria, which runs
 * selectEstoqueSku, and each SKU row queries TB_Coleta_Estoque through selectQtdEstoqueCategoria.
 * A SKU without a stock row carries qtdEstoqueCategoria -1, and that value drives every status
 * above it. insertCategoriaEstoque and deletarPesquisa write and clear TB_Coleta_Estoque, and
 * valida checks whether the survey's stock step counts as answered.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.CategoriaEstoque

/**
 * All queries go through executaQuery and executaNoQuery, inherited from DAOHelper, with the
 * arguments listed in the order of the ? placeholders in each SQL string.
 */
class EstoqueDAO @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    fun selectEstoqueCategoria(codPesquisa: Int, codLoja: Int): ArrayList<CategoriaEstoque> {
        // DISTINCT collapses the SKU-level join rows to one row per category, so a category
        // appears only if at least one of its SKUs is linked to codLoja in TB_Produto_Vinculo.
        val sql = """   SELECT    distinct
                                                                                 p.codCategoria
                                                                    ,p.desCategoria
                                                            FROM TB_Produto p
                                                                  INNER JOIN TB_Produto_Vinculo vp
                                                                          ON vp.codSku = p.codSku AND vp.codLoja IN (?)
                                                      ORDER BY p.desCategoria
                                                                  """
        val lstEstoque = ArrayList<CategoriaEstoque>()
        val cursor = executaQuery(sql, codLoja)
        // moveToFirst is false on an empty result, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                val categoriaEstoque = CategoriaEstoque()
                categoriaEstoque.codPesquisa = codPesquisa
                categoriaEstoque.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                categoriaEstoque.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                // Category rows carry no quantity and always get 0 here; only SKU rows from
                // selectEstoqueSku hold a real count or -1.
                categoriaEstoque.qtdEstoqueCategoria = 0
                // Runs the full sub-category and SKU queries for this category on every row, so
                // one call issues one query per category, per sub-category and per SKU.
                categoriaEstoque.status = status_categoria(codPesquisa, codLoja, categoriaEstoque.codCategoria)
                lstEstoque.add(categoriaEstoque)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lstEstoque
    }

    // 2 when every subcategory has status 2, 0 when every one has status 0, otherwise 1
    private fun status_categoria(codPesquisa: Int, codLoja: Int, codCategoria: Int): Int {
        val subCategorias = selectEstoqueSubCategoria(codPesquisa, codLoja, codCategoria)
        // The order of the branches matters: on an empty list both all checks are true and the
        // first one wins, giving 2. Example: statuses [2, 2] give 2, [0, 0] give 0, and [2, 0] or
        // [1] give 1.
        return when {
            subCategorias.all { it.status == 2 } -> 2
            subCategorias.all { it.status == 0 } -> 0
            else -> 1
        }
    }

    fun selectEstoqueSubCategoria(codPesquisa: Int, codLoja: Int, codCategoria: Int): ArrayList<CategoriaEstoque> {
        // Filtered to one category, DISTINCT leaves one row per sub-category that has a SKU linked
        // to the store.
        val sql = """   SELECT    distinct
                                                                                 p.codCategoria
                                                                    ,p.desCategoria
                                                                   , p.codSubCategoria
                                                                    ,p.desSubCategoria
                                                            FROM TB_Produto p
                                                                  INNER JOIN TB_Produto_Vinculo vp
                                                                          ON vp.codSku = p.codSku AND vp.codLoja IN (?)
                                                  where codCategoria = ?
                                                      ORDER BY p.desCategoria
                                                                  """
        val lstEstoque = ArrayList<CategoriaEstoque>()
        val cursor = executaQuery(sql, codLoja, codCategoria)
        if (cursor.moveToFirst()) {
            do {
                val categoriaEstoque = CategoriaEstoque()
                categoriaEstoque.codPesquisa = codPesquisa
                categoriaEstoque.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                categoriaEstoque.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                categoriaEstoque.codSubCategoria = cursor.getInt(cursor.getColumnIndex("codSubCategoria"))
                categoriaEstoque.desSubCategoria = cursor.getString(cursor.getColumnIndex("desSubCategoria"))
                categoriaEstoque.qtdEstoqueCategoria = 0
                // Passes the method's codCategoria, which equals the row's value because of the
                // WHERE clause; the argument order here differs from selectEstoqueSku, with
                // codLoja last.
                categoriaEstoque.status = status_sub_categoria(codPesquisa, codCategoria, categoriaEstoque.codSubCategoria, codLoja)
                lstEstoque.add(categoriaEstoque)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lstEstoque
    }

    // 2 when no SKU lacks a stock entry (-1), 0 when all of them lack one, otherwise 1
    private fun status_sub_categoria(codPesquisa: Int, codCategoria: Int, codSubCategoria: Int, codLoja: Int): Int {
        val skus = selectEstoqueSku(codPesquisa, codCategoria, codLoja, codSubCategoria)
        return when {
            // Example: quantities [5, 0] give 2, since a stored zero still counts as collected;
            // [-1, -1] give 0 and [3, -1] give 1. An empty SKU list also gives 2, because none on
            // an empty list is true.
            skus.none { it.qtdEstoqueCategoria == -1 } -> 2
            skus.all { it.qtdEstoqueCategoria == -1 } -> 0
            else -> 1
        }
    }

    fun selectEstoqueSku(codPesquisa: Int, codCategoria: Int, codLoja: Int, codSubCategoria: Int): ArrayList<CategoriaEstoque> {
        // Returns one row per SKU of the sub-category linked to the store; price, brand and link
        // columns are selected, but only the category, sub-category and SKU fields are copied into
        // CategoriaEstoque.
        val sql = """   SELECT                                                                                     DISTINCT
                                                                            p.codMarca
                                                                        ,p.desMarca
                                                                        ,p.codCategoria
                                                                        ,p.desCategoria
                                                                        ,p.codSubCategoria
                                                                        ,p.desSubCategoria
                                                                        ,p.codSku
                                                                        ,p.desSku
                                                                        ,p.precoSugerido
                                                                        ,p.flConcorrente
                                                                        ,p.urlProduto
                                                                        ,vp.codSku as codSkuVinculo
                                                                        ,vp.codLoja
                                                                        ,vp.precoMinimo
                                                                        ,vp.precoMaximo
                                                                        ,vp.flPreco
                                                            FROM TB_Produto p
                                                                  INNER JOIN TB_Produto_Vinculo vp
                                                                          ON vp.codSku = p.codSku AND vp.codLoja IN (?)
                                                     WHERE p.codCategoria IN (?)
                                                  and p.codSubCategoria = ?
                                                            ORDER BY desSku
                                                                """
        val cursor = executaQuery(sql, codLoja, codCategoria, codSubCategoria)
        val lstEstoque = ArrayList<CategoriaEstoque>()
        if (cursor.moveToFirst()) {
            do {
                val categoriaEstoque = CategoriaEstoque()
                categoriaEstoque.codPesquisa = codPesquisa
                categoriaEstoque.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                categoriaEstoque.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                categoriaEstoque.codSubCategoria = cursor.getInt(cursor.getColumnIndex("codSubCategoria"))
                categoriaEstoque.desSubCategoria = cursor.getString(cursor.getColumnIndex("desSubCategoria"))
                categoriaEstoque.codSku = cursor.getInt(cursor.getColumnIndex("codSku"))
                categoriaEstoque.desSku = cursor.getString(cursor.getColumnIndex("desSku"))
                // SKU rows always get status 0, because their state is carried by
                // qtdEstoqueCategoria instead.
                categoriaEstoque.status = 0
                // Looks up the saved count by the row's category, the survey and the SKU; -1 means
                // no TB_Coleta_Estoque row exists.
                categoriaEstoque.qtdEstoqueCategoria = selectQtdEstoqueCategoria(categoriaEstoque.codCategoria,
                        codPesquisa, categoriaEstoque.codSku)
                lstEstoque.add(categoriaEstoque)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lstEstoque
    }

    private fun selectQtdEstoqueCategoria(codCategoria: Int, codPesquisa: Int, codSku: Int): Int {
        val sql = """ SELECT qtdEstoque FROM TB_Coleta_Estoque where codCategoria = ? 
                            and codPesquisa = ? and codSku = ? """

        val cursor = executaQuery(sql, codCategoria, codPesquisa, codSku)
        // -1 marks that no row was saved, which keeps a stored quantity of 0 distinct from not
        // collected. When several rows match, only the first one the cursor returns is used.
        var retorno = -1
        if (cursor.moveToFirst()) {
            retorno = cursor.getInt(cursor.getColumnIndex("qtdEstoque"))
        }
        cursor.close()
        return retorno
    }

    /**
     * Adds one TB_Coleta_Estoque row per call without checking for an existing one, so rewriting a
     * sub-category's counts depends on deletarPesquisa removing its rows first.
     * selectQtdEstoqueCategoria reads qtdEstoque back by category, survey and SKU.
     */
    fun insertCategoriaEstoque(categoriaEstoque: CategoriaEstoque) {
        val tabelas = StringBuilder().append("TB_Coleta_Estoque")
        val cv = ContentValues()
        cv.put("codPesquisa", categoriaEstoque.codPesquisa)
        cv.put("codCategoria", categoriaEstoque.codCategoria)
        cv.put("codSubCategoria", categoriaEstoque.codSubCategoria)
        cv.put("qtdEstoque", categoriaEstoque.qtdEstoqueCategoria)
        cv.put("codSku", categoriaEstoque.codSku)
        getDb().insert(tabelas.toString(), null, cv)
    }

    @Throws(Exception::class)
    fun deletarPesquisa(codPesquisa: Int, codCategoria: Int, codSubCategoria: Int) {
        val tabelas = arrayOf("TB_Coleta_Estoque")

        var sql: String
        var i = 0
        val l = tabelas.size
        while (i < l) {
            // Each table name is formatted into the DELETE statement and the three keys are bound
            // as parameters, so every row matching the survey, category and sub-category is
            // removed from each listed table.
            sql = String.format("DELETE FROM %s", tabelas[i] + " WHERE codPesquisa = ? and codCategoria = ? and codSubCategoria = ?")
            executaNoQuery(sql, codPesquisa, codCategoria, codSubCategoria)
            i++
        }
    }

    fun valida(codPesquisa: Int): Boolean {
        // ifnull maps a null flag to -1 and a null reason to 0, so the checks below can tell
        // missing values apart.
        val sql = """ SELECT ifnull(flColetarEstoque,-1) as flColetarEstoque, ifnull(codMotivoEstoque, 0) as codMotivoEstoque FROM TB_Pesquisa WHERE id IN (?)  """
        var retorno = false
        val c1 = executaQuery(sql, codPesquisa)
        if (c1.moveToFirst()) {
            val flColetarEstoque = c1.getInt(c1.getColumnIndex("flColetarEstoque"))
            // A missing survey row or a null flag returns false. A nonzero flag returns true only
            // if at least one stock row exists for the survey, and a zero flag returns true only
            // when codMotivoEstoque is above 0. Example: flag 0 with reason 3 gives true, and flag
            // 0 with no reason gives false.
            if (flColetarEstoque != -1) {
                if (flColetarEstoque != 0) {
                    val sql = """ SELECT id FROM TB_Coleta_Estoque WHERE codPesquisa IN (?)  """
                    val c = executaQuery(sql, codPesquisa)
                    retorno = c.count > 0
                    c.close()
                } else
                    retorno = c1.getInt(c1.getColumnIndex("codMotivoEstoque")) > 0
            }
        }
        c1.close()
        return retorno
    }
}

/*
 * Reads and writes collected product rows in TB_Coleta_Produto and per-survey priced flags in
 * TB_Coleta_Produto_Precificado, using the database handle held by DAOHelper. Inserts build
 * ContentValues and go through SQLiteDatabase.insert. Updates, deletes and selects instead pass
 * SQL with ? placeholders to the inherited executaNoQuery and executaQuery helpers. The select
 * methods copy cursor columns into model objects and close the cursor before returning.
 * valida_precificado only reports whether a priced row exists for a survey code.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.ColetaProduto
import br.com.jalvetec.ambev.regras.model.ColetaProdutoPrecificado
import br.com.jalvetec.ambev.regras.model.DAOHelper

class ColetaProdutoDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    @Throws(Exception::class)
    fun insert(coletaproduto: ColetaProduto): Int {
        val stringBuilder = StringBuilder()
        stringBuilder.append("TB_Coleta_Produto")
        val values = ContentValues()
        values.put("codPesquisa", coletaproduto.codPesquisa!!)
        values.put("codCategoria", coletaproduto.codCategoria!!)
        values.put("codSubCategoria", coletaproduto.codSubCategoria!!)
        values.put("codSku", coletaproduto.codSku!!)
        values.put("flPresente", coletaproduto.flPresente!!)
        values.put("preco", coletaproduto.preco!!)
        values.put("estoque", coletaproduto.estoque!!)
        values.put("flEstoqueBaixo", coletaproduto.flEstoqueBaixo!!)
        return db.insert(stringBuilder.toString(), null, values).toInt()
    }

    @Throws(Exception::class)
    fun insert_precificado(coletaproduto: ColetaProdutoPrecificado): Int {
        val stringBuilder = StringBuilder()
        stringBuilder.append("TB_Coleta_Produto_Precificado")
        val values = ContentValues()
        values.put("codPesquisa", coletaproduto.codPesquisa!!)
        values.put("flPrecificado", coletaproduto.flPrecificado!!)
        return db.insert(stringBuilder.toString(), null, values).toInt()
    }

    @Throws(Exception::class)
    fun update_precificado(flPrecificado: Int, id: Int) {
        val sql = StringBuilder()
                .append("UPDATE TB_Coleta_Produto_Precificado ")
                .append("SET flPrecificado = ? ")
                .append("WHERE id IN (?)")
                .toString()

        executaNoQuery(sql, flPrecificado, id)
    }

    @Throws(Exception::class)
    fun deletar() {
        val sql = arrayOf("TB_Coleta_Produto")
        for (i in sql.indices) {
            val query = String.format("DELETE FROM %s", sql[i])
            executaNoQuery(query)
        }
    }

    @Throws(Exception::class)
    fun deletar(id: Int?) {
        val sql = arrayOf("TB_Coleta_Produto WHERE id IN (?) ")
        for (i in sql.indices) {
            val query = String.format("DELETE FROM %s", sql[i])
            executaNoQuery(query, id)
        }
    }

    @Throws(Exception::class)
    fun select(codPesquisa: Int, codSku: Int): ColetaProduto? {
        val sql = StringBuilder()
                .append("SELECT * FROM TB_Coleta_Produto WHERE codPesquisa IN (?) AND codSku IN (?)  ")
                .toString()

        val cursor = executaQuery(sql, codPesquisa, codSku)
        var coletaProduto: ColetaProduto? = null

        if (cursor.moveToFirst()) {
            do {
                coletaProduto = ColetaProduto()
                coletaProduto.id = cursor.getInt(cursor.getColumnIndex("id"))
                coletaProduto.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                coletaProduto.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                coletaProduto.codSubCategoria = cursor.getInt(cursor.getColumnIndex("codSubCategoria"))
                coletaProduto.codSku = cursor.getInt(cursor.getColumnIndex("codSku"))
                coletaProduto.flPresente = cursor.getInt(cursor.getColumnIndex("flPresente"))
                coletaProduto.preco = cursor.getString(cursor.getColumnIndex("preco"))
                coletaProduto.estoque = cursor.getInt(cursor.getColumnIndex("estoque"))
                coletaProduto.flEstoqueBaixo = cursor.getInt(cursor.getColumnIndex("flEstoqueBaixo"))
            } while (cursor.moveToNext())
        }

        cursor.close()
        return coletaProduto
    }

    fun valida_precificado(codPesquisa: Int): Boolean {
        val sql = StringBuilder()
                .append("SELECT * FROM TB_Coleta_Produto_Precificado WHERE codPesquisa IN (?) ")
                .toString()

        val cursor = executaQuery(sql, codPesquisa)
        // Only the row count matters here; no columns are read. A count above zero means a priced
        // row exists for the survey.
        val existe = cursor.count > 0
        cursor.close()
        return existe
    }

    /**
     * Like select, this returns the last matching row for the survey, or null when there is none.
     */
    fun select_precificado(codPesquisa: Int): ColetaProdutoPrecificado? {
        val sql = StringBuilder()
                .append("SELECT * FROM TB_Coleta_Produto_Precificado WHERE codPesquisa IN (?)  ")
                .toString()

        val cursor = executaQuery(sql, codPesquisa)
        var coletaPrecificado: ColetaProdutoPrecificado? = null

        if (cursor.moveToFirst()) {
            do {
                coletaPrecificado = ColetaProdutoPrecificado()
                coletaPrecificado.id = cursor.getInt(cursor.getColumnIndex("id"))
                coletaPrecificado.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                coletaPrecificado.flPrecificado = cursor.getInt(cursor.getColumnIndex("flPrecificado"))
            } while (cursor.moveToNext())
        }

        cursor.close()
        return coletaPrecificado
    }
}

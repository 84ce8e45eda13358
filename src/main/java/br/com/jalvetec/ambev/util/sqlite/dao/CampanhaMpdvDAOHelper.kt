/*
 * Caches campaign materials per store in TB_Campanha_Mpdv, one row per store, campaign and
 * material, each with a qtdFotos count. Rows are removed either all at once with deletar or for
 * chosen stores with deletarLoja, and inserir or inserirNew add new ones. Reading works in two
 * steps: selectCampanhaMpdv lists a store's campaigns behind a SELECIONE placeholder, and select
 * returns the materials of one store and campaign as CodeData items.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.CampanhaMpdv
import br.com.jalvetec.ambev.util.Util

class CampanhaMpdvDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * A null in any of the six fields throws NullPointerException at its !! before the insert.
     */
    fun insert(campanhampdv: CampanhaMpdv) {
        val sql = StringBuilder().append("INSERT INTO TB_Campanha_Mpdv(codLoja, codCampanha, desCampanha, codMaterial, desMaterial, qtdFotos) VALUES(?,?,?,?,?,?)").toString()
        super.executaNoQuery(sql, campanhampdv.codLoja!!, campanhampdv.codCampanha!!, campanhampdv.desCampanha!!, campanhampdv.codMaterial!!, campanhampdv.desMaterial!!, campanhampdv.qtdFotos!!)
    }

    /**
     * codLojas is a comma-separated list. For "10, 25," splitting, trimming and dropping blanks
     * gives "10" and "25", and the markers become "?,?". The statement is then DELETE FROM
     * TB_Campanha_Mpdv WHERE codLoja IN (?,?), with both values passed in.
     */
    fun deletarLoja(codLojas: String) {
        val tabelas = arrayOf("TB_Campanha_Mpdv")
        val valores = codLojas.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
        val marcadores = valores.joinToString(",") { "?" }
        for (i in 0 until tabelas.size) {
            val sql = String.format("DELETE FROM %s WHERE codLoja IN (%s) ", tabelas[i], marcadores)
            super.executaNoQuery(sql, *valores)
        }
    }

    fun deletar() {
        val tabelas = arrayOf("TB_Campanha_Mpdv")
        for (i in 0 until tabelas.size) {
            val sql = String.format("DELETE FROM %s", tabelas[i])
            super.executaNoQuery(sql)
        }
    }

    /**
     * Reports progress through Util.manipulaLoading the same way as the other helpers here. Mode 3
     * gets the total once, then each insert is followed by mode 1 with the message and mode 2 with
     * the done count.
     */
    fun inserir (lista: ArrayList<CampanhaMpdv>, context: Context) {

        Util.manipulaLoading(context, lista.size, "", 3)

        for (i in 0 until lista.size) {
            val item = lista[i]
            insert(item)
            // The count is one-based. For 10 items the last message gets 10 and 10.
            val format_loading: String = String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", context.resources.getString(R.string.msg_insert_dados_campanha_mpdv)), i + 1, lista.size)
            Util.manipulaLoading(context, 0, format_loading, 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    fun inserirNew (lista: ArrayList<CampanhaMpdv>) {

        for (i in 0 until lista.size) {
            insert(lista[i])
        }
    }

    /**
     * DISTINCT collapses a campaign's material rows into one entry per campaign code, description
     * and photo count, sorted by description. Because the placeholder comes first, real campaigns
     * start at index 1, and a store with no campaigns yields a one-element list.
     */
    fun selectCampanhaMpdv(codLoja: Int): ArrayList<CampanhaMpdv> {
        val query = StringBuilder().append("SELECT DISTINCT codCampanha, desCampanha, qtdFotos FROM TB_Campanha_Mpdv WHERE codLoja IN (?) ORDER BY desCampanha ASC ").toString()
        val cursor = super.executaQuery(query, codLoja)
        val lista = ArrayList<CampanhaMpdv>()
        // first entry is the "SELECIONE" placeholder
        lista.add(selecione())
        if (cursor!!.moveToFirst()) {
            do {
                val mpdv = CampanhaMpdv()
                mpdv.codCampanha = cursor!!.getInt(cursor!!.getColumnIndex("codCampanha"))
                mpdv.desCampanha = cursor!!.getString(cursor!!.getColumnIndex("desCampanha"))
                mpdv.qtdFotos = cursor!!.getInt(cursor!!.getColumnIndex("qtdFotos"))
                lista.add(mpdv)
            } while (cursor!!.moveToNext())
        }
        cursor!!.close()
        return lista
    }

    /**
     * Maps codMaterial to codigo and desMaterial to descricao, sorted by desMaterial, with tipo
     * fixed to CAMPANHA_MATERIAL. No placeholder is added, so no match gives an empty list.
     */
    fun select(codLoja: Int, codCampanha: Int): ArrayList<CodeData> {
        val query = StringBuilder().append("SELECT * FROM TB_Campanha_Mpdv WHERE codLoja IN (?) AND codCampanha IN (?) ORDER BY desMaterial ASC ").toString()
        val cursor = super.executaQuery(query, codLoja, codCampanha)
        val lista = ArrayList<CodeData>()
        if (cursor!!.moveToFirst()) {
            do {
                val mpdv = CodeData()
                mpdv.codigo = cursor!!.getInt(cursor!!.getColumnIndex("codMaterial"))
                mpdv.descricao = cursor!!.getString(cursor!!.getColumnIndex("desMaterial"))
                mpdv.tipo = "CAMPANHA_MATERIAL"
                lista.add(mpdv)
            } while (cursor!!.moveToNext())
        }
        cursor!!.close()
        return lista
    }

    /**
     * Builds the entry with zero for every code and count and SELECIONE for both descriptions.
     */
    private fun selecione(): CampanhaMpdv {
        val mpdv = CampanhaMpdv()
        mpdv.codLoja = 0
        mpdv.codCampanha = 0
        mpdv.desCampanha = "SELECIONE"
        mpdv.codMaterial = 0
        mpdv.desMaterial = "SELECIONE"
        mpdv.qtdFotos = 0
        return mpdv
    }
}

/*
 * Mirrors the collection indicators into TB_Mobile_Indicador_Coleta and looks them up by their
 * flag text. The table is refilled by deletar followed by inserirNew, which inserts item by item
 * and stops at the first failure. select turns a matching row into an object, and
 * valida_obrigatorio only reports whether a flag is marked mandatory.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.MobileIndicadorColeta

class MobileIndicadorColetaDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    @Throws(Exception::class)
    fun insert(indicador: MobileIndicadorColeta) {
        val query = StringBuilder()
                .append("INSERT INTO TB_Mobile_Indicador_Coleta (codMobileIndicadorColeta, desMobileIndicadorColeta, desMobileIndicadorColetaFlag, flObrigatorio) " +
                        "VALUES(?,?,?,?)")
                .toString()
        // Each !! throws before the insert if that field is null, so no partial row is written.
        executaNoQuery(query, indicador.codMobileIndicadorColeta!!, indicador.desMobileIndicadorColeta!!, indicador.desMobileIndicadorColetaFlag!!, indicador.flObrigatorio!!)
    }

    @Throws(Exception::class)
    fun inserirNew(lista: ArrayList<MobileIndicadorColeta>) = lista.forEach { insert(it) }

    @Throws(Exception::class)
    fun deletar() {
        // Lists the tables to clear; each name gets its own DELETE.
        val TABELA = arrayOf("TB_Mobile_Indicador_Coleta")
        for (s in TABELA) {
            val query = String.format("DELETE FROM %s ", s)
            executaNoQuery(query)
        }
    }

    @Throws(Exception::class)
    fun select(tipo: String): MobileIndicadorColeta? {
        val query = StringBuilder()
                .append("SELECT * FROM TB_Mobile_Indicador_Coleta WHERE desMobileIndicadorColetaFlag IN (?) ")
                .toString()

        val c = executaQuery(query, tipo)

        var bean: MobileIndicadorColeta? = null

        // Each row replaces bean, so when several rows share the flag the last one read is
        // returned; with no row the result is null.
        if (c != null && c.moveToFirst()) {
            do {
                bean = MobileIndicadorColeta()
                bean.codMobileIndicadorColeta = c.getInt(c.getColumnIndex("codMobileIndicadorColeta"))
                bean.desMobileIndicadorColeta = c.getString(c.getColumnIndex("desMobileIndicadorColeta"))
                bean.desMobileIndicadorColetaFlag = c.getString(c.getColumnIndex("desMobileIndicadorColetaFlag"))
                bean.flObrigatorio = c.getInt(c.getColumnIndex("flObrigatorio"))
            } while (c.moveToNext())
        }
        c?.close()
        return bean
    }

    @Throws(Exception::class)
    fun valida_obrigatorio(tipo: String): Boolean {
        val query = "SELECT * FROM TB_Mobile_Indicador_Coleta WHERE desMobileIndicadorColetaFlag IN (?) AND flObrigatorio = 1 "
        // Only this method uppercases tipo. SQLite compares text case-sensitively by default, so a
        // flag stored in lower case can be found by select yet never counted as mandatory here.
        val cursor = executaQuery(query, tipo.toUpperCase())

        var stats = false
        if (cursor.count > 0)
            stats = true

        cursor.close()
        return stats
    }
}

/*
 * Stores the app version and its description in TB_Versao_App. insert adds a row, while update and
 * updateNew rewrite versao and descricao from a VersaoApp or a VersaoAppNew. select reads the
 * table back as a single VersaoApp.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.VersaoApp
import br.com.jalvetec.ambev.regras.model.rx.VersaoAppNew

class VersaoAppDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    @Throws(Exception::class)
    fun insert(versaoApp: VersaoApp) {
        val sql = "INSERT INTO TB_Versao_App (versao, descricao) VALUES(?,?)"
        val parms = arrayOf<Any>(
            versaoApp.versao!!,
            versaoApp.descricao!!
        )
        executaNoQuery(sql, parms)
    }

    @Throws(Exception::class)
    fun update(versaoApp: VersaoApp) {
        // With no WHERE clause this rewrites every row, and on an empty table it changes nothing,
        // so a first version has to go through insert.
        val sql = "UPDATE TB_Versao_App SET versao = ?, descricao = ?"
        val parms = arrayOf<Any>(
            versaoApp.versao!!,
            versaoApp.descricao!!
        )
        executaNoQuery(sql, parms)
    }

    @Throws(Exception::class)
    fun updateNew(versaoApp: VersaoAppNew) {
        val sql = "UPDATE TB_Versao_App SET versao = ?, descricao = ?"
        val parms = arrayOf<Any>(
            versaoApp.versao!!,
            versaoApp.descricao!!
        )
        executaNoQuery(sql, parms)
    }

    // returns the last stored row, or null when the table is empty
    @Throws(Exception::class)
    fun select(): VersaoApp? {
        val sql = "SELECT * FROM TB_Versao_App "
        val c = executaQuery(sql)
        var versaoApp: VersaoApp? = null
        // With no ORDER BY, rows arrive in whatever order SQLite yields, and each pass replaces
        // versaoApp, so the row visited last is the one returned.
        if (c.moveToFirst()) {
            do {
                val serverUnico = VersaoApp()
                serverUnico.versao =
                    c.getString(c.getColumnIndex("versao"))
                serverUnico.descricao =
                    c.getString(c.getColumnIndex("descricao"))
                versaoApp = serverUnico
            } while (c.moveToNext())
        }
        c.close()
        return versaoApp
    }
}

/*
 * Keeps location and battery readings in TB_Tracker until they are sent. insert stores a reading
 * together with its flEnviado value, select returns only rows whose flEnviado is 0, and update
 * sets flEnviado to 1 for one row id. A sender therefore calls select, transmits the rows, then
 * calls update for each row it delivered.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Tracker

class TrackerDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    @Throws(Exception::class)
    fun insert(tracker: Tracker) {
        val sql =
            "INSERT INTO TB_Tracker (codPessoa, data, latitude, longitude, bateria, flEnviado) VALUES(?,?,?,?,?,?)"

        val parms = arrayOf<Any>(
            tracker.codPessoa!!,
            tracker.data!!,
            tracker.latitude!!,
            tracker.longitude!!,
            tracker.bateria!!,
            tracker.flEnviado!!
        )

        executaNoQuery(sql, parms)
    }

    @Throws(Exception::class)
    fun update(tracker: Tracker) {
        // The IN list holds a single placeholder, so each call marks only the one row whose id
        // matches.
        val sql = "UPDATE TB_Tracker SET flEnviado = 1 WHERE id IN (?) "
        val parms = arrayOf<Any>(tracker.id!!)
        executaNoQuery(sql, parms)
    }

    @Throws(Exception::class)
    fun select(): ArrayList<Tracker> {
        val sql = "SELECT * FROM TB_Tracker WHERE flEnviado IN (0) "
        val c = executaQuery(sql)

        val lista = ArrayList<Tracker>()
        // With no pending rows moveToFirst is false and the list comes back empty, and flEnviado
        // is not copied into the objects because the WHERE clause already fixes it at 0.
        if (c.moveToFirst()) {
            do {
                val tracker = Tracker()
                tracker.id = c.getInt(c.getColumnIndex("id"))
                tracker.codPessoa = c.getInt(c.getColumnIndex("codPessoa"))
                tracker.data = c.getString(c.getColumnIndex("data"))
                tracker.latitude = c.getString(c.getColumnIndex("latitude"))
                tracker.longitude = c.getString(c.getColumnIndex("longitude"))
                tracker.bateria = c.getString(c.getColumnIndex("bateria"))
                lista.add(tracker)
            } while (c.moveToNext())
        }

        c.close()
        return lista
    }

}

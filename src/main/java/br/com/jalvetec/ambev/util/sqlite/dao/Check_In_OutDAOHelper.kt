/*
 * Writes and reads check-in and check-out records in the TB_CheckInOut SQLite table, using
 * executaNoQuery and executaQuery from DAOHelper with values bound to the ? placeholders in order.
 * The caller sets flEnviado and flFotoEnviada when a row is written, and the update methods later
 * set them to 1. select() and selectFoto() return only rows whose flag is still 0. Other lookups
 * filter by codRoteiro and tipo, and valida() checks today's routes for a check-in without a
 * check-out. Each reader walks its cursor from moveToFirst through moveToNext, copies columns by
 * name into Check_In_Out objects, and closes the cursor before returning.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.Check_In_Out
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.Check_In_OutNew
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Util

import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * Passes the open database to DAOHelper. The constructor is declared to throw, so callers must
 * handle Exception when creating it.
 */
class Check_In_OutDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Writes all thirteen data columns. id is left out of the column list, so its value comes from
     * the table definition. Each !! throws NullPointerException before any SQL runs if that field
     * is null, so every listed field, including erroEnvioOnline and both flags, must be set first.
     */
    @Throws(Exception::class)
    fun insert(check_In_Out: Check_In_Out) {
        executaNoQuery("INSERT INTO TB_CheckInOut (codRoteiro, codPessoa, codLoja, codRota, data, latitude, longitude, tipo, bateria, foto, flFotoEnviada, flEnviado, erroEnvioOnline) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                check_In_Out.codRoteiro!!,
                check_In_Out.codPessoa!!,
                check_In_Out.codLoja!!,
                check_In_Out.codRota!!,
                check_In_Out.data!!,
                check_In_Out.latitude!!,
                check_In_Out.longitude!!,
                check_In_Out.tipo!!,
                check_In_Out.bateria!!,
                check_In_Out.foto!!,
                check_In_Out.flFotoEnviada!!,
                check_In_Out.flEnviado!!,
                check_In_Out.erroEnvioOnline!!)
    }

    /**
     * Uses the same statement and column order as insert, but takes a Check_In_OutNew. A change to
     * the TB_CheckInOut columns has to be made in both methods.
     */
    @Throws(Exception::class)
    fun insertNew(check_In_Out: Check_In_OutNew) {
        executaNoQuery("INSERT INTO TB_CheckInOut (codRoteiro, codPessoa, codLoja, codRota, data, latitude, longitude, tipo, bateria, foto, flFotoEnviada, flEnviado, erroEnvioOnline) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                check_In_Out.codRoteiro!!,
                check_In_Out.codPessoa!!,
                check_In_Out.codLoja!!,
                check_In_Out.codRota!!,
                check_In_Out.data!!,
                check_In_Out.latitude!!,
                check_In_Out.longitude!!,
                check_In_Out.tipo!!,
                check_In_Out.bateria!!,
                check_In_Out.foto!!,
                check_In_Out.flFotoEnviada!!,
                check_In_Out.flEnviado!!,
                check_In_Out.erroEnvioOnline!!)
    }

    /**
     * Marks one row as sent by its id. IN (?) with a single bound value acts as an equality test.
     * Only id is read from the object, and it must not be null.
     */
    @Throws(Exception::class)
    fun update(check_In_Out: Check_In_Out) {
        executaNoQuery("UPDATE TB_CheckInOut SET flEnviado = 1 WHERE id IN (?) ", check_In_Out.id!!)
    }

    /**
     * Marks the photo of the row with this id as sent, which drops that row from the next
     * selectFoto() result.
     */
    @Throws(Exception::class)
    fun update_foto(id: Int) {
        executaNoQuery("UPDATE TB_CheckInOut SET flFotoEnviada = 1 WHERE id IN (?) ", id)
    }

    /**
     * There is no WHERE clause, so every row is reset to unsent and the next select() returns the
     * whole table.
     */
    @Throws(Exception::class)
    fun updateTudoFlEnviadoZero() {
        executaNoQuery("UPDATE TB_CheckInOut SET flEnviado = 0 ")
    }

    /**
     * Marks as sent every row with this codRoteiro and tipo, which can be more than one row.
     */
    @Throws(Exception::class)
    fun updateCarregado(codRoteiro: Int, tipo: Int) {
        executaNoQuery("UPDATE TB_CheckInOut SET flEnviado = 1 WHERE codRoteiro IN (?) AND tipo IN (?) ", codRoteiro, tipo)
    }

    /**
     * Works like updateCarregado but ignores tipo, so it marks both check-in and check-out rows of
     * the route.
     */
    @Throws(Exception::class)
    fun updateEnviado(codRoteiro: Int) {
        executaNoQuery("UPDATE TB_CheckInOut SET flEnviado = 1 WHERE codRoteiro IN (?) ", codRoteiro)
    }

    /**
     * Arguments bind in placeholder order, so the message comes first, then codRoteiro and tipo.
     * It overwrites erroEnvioOnline on every matching row and leaves flEnviado unchanged.
     */
    @Throws(Exception::class)
    fun updateErro(codRoteiro: Int, tipo: Int, mensagem: String) {
        executaNoQuery("UPDATE TB_CheckInOut SET erroEnvioOnline = ? WHERE codRoteiro IN (?) AND tipo IN (?) ", mensagem, codRoteiro, tipo)
    }

    /**
     * Deletes by codRoteiro and tipo rather than by id, so every row of that route and type is
     * removed, not only the one passed in.
     */
    @Throws(Exception::class)
    fun deletar(check_In_Out: Check_In_Out) {
        executaNoQuery("DELETE FROM TB_CheckInOut WHERE codRoteiro IN (?) AND tipo IN (?) ", check_In_Out.codRoteiro!!, check_In_Out.tipo!!)
    }


    @Throws(Exception::class)
    fun selectFoto(): ArrayList<Check_In_Out> {
        // Lists rows whose photo is still unsent. flEnviado and flFotoEnviada are not copied, so
        // they keep the value a new Check_In_Out starts with. foto is copied from the column
        // unchanged.
        val cursor = executaQuery("SELECT * FROM TB_CheckInOut WHERE flFotoEnviada IN (0) ")
        val checkInOutArrayList = ArrayList<Check_In_Out>()

        // moveToFirst returns false on an empty result, so the loop is skipped and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                val check_In_Out = Check_In_Out()
                check_In_Out.id = cursor.getInt(cursor.getColumnIndex("id"))
                check_In_Out.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                check_In_Out.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                check_In_Out.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                check_In_Out.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                check_In_Out.data = cursor.getString(cursor.getColumnIndex("data"))
                check_In_Out.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
                check_In_Out.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
                check_In_Out.tipo = cursor.getInt(cursor.getColumnIndex("tipo"))
                check_In_Out.bateria = cursor.getString(cursor.getColumnIndex("bateria"))
                check_In_Out.foto = cursor.getString(cursor.getColumnIndex("foto"))
                check_In_Out.erroEnvioOnline = cursor.getString(cursor.getColumnIndex("erroEnvioOnline"))
                checkInOutArrayList.add(check_In_Out)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return checkInOutArrayList
    }

    @Throws(Exception::class)
    fun select(): ArrayList<Check_In_Out> {
        // Lists rows whose flEnviado is still 0.
        val cursor = executaQuery("SELECT * FROM TB_CheckInOut WHERE flEnviado IN (0) ")
        val checkInOutArrayList = ArrayList<Check_In_Out>()

        if (cursor.moveToFirst()) {
            do {
                val check_In_Out = Check_In_Out()
                check_In_Out.id = cursor.getInt(cursor.getColumnIndex("id"))
                check_In_Out.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                check_In_Out.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                check_In_Out.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                check_In_Out.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                check_In_Out.data = cursor.getString(cursor.getColumnIndex("data"))
                check_In_Out.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
                check_In_Out.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
                check_In_Out.tipo = cursor.getInt(cursor.getColumnIndex("tipo"))
                check_In_Out.bateria = cursor.getString(cursor.getColumnIndex("bateria"))
                // Only this reader passes the stored foto through Util.retonarNomeFoto before
                // setting it on the object. The other readers copy the column unchanged.
                check_In_Out.foto = Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto")))
                check_In_Out.erroEnvioOnline = cursor.getString(cursor.getColumnIndex("erroEnvioOnline"))
                checkInOutArrayList.add(check_In_Out)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return checkInOutArrayList
    }

    // true when today's routes have more check-ins than check-outs
    @Throws(Exception::class)
    fun valida(): Boolean {
        var checkInOuts = false
        // The inner query takes routes whose dataVisita is today, whose flColeta is not 2 and that
        // have a TB_Pesquisa row. It yields distinct codLoja rows with qtdIn and qtdOut. Each
        // count is 0 or 1, because COUNT(DISTINCT codRoteiro) is limited to one route and to tipo
        // 1 or 2 dated today. The outer query compares the SUMs. For example, three stores where
        // two have a check-in and one has a check-out give 2 > 1, so status is 1 and the method
        // returns true. With no inner rows the SUMs are NULL, the comparison is not true, and
        // status is 0.
        val cursor = executaQuery("SELECT        CASE WHEN SUM(qtdIn) > SUM(qtdOut) THEN 1 ELSE 0 END AS status FROM(         SELECT DISTINCT         r.codLoja          ,(SELECT COUNT(DISTINCT codRoteiro) AS qtd FROM TB_CheckInOut cki WHERE cki.codRoteiro = r.codRoteiro AND cki.tipo = 1 AND strftime('%Y-%m-%d', cki.data) = ? LIMIT 1) AS qtdIn         ,(SELECT COUNT(DISTINCT codRoteiro) AS qtd FROM TB_CheckInOut cko WHERE cko.codRoteiro = r.codRoteiro AND cko.tipo = 2 AND strftime('%Y-%m-%d', cko.data) = ? LIMIT 1) AS qtdOut         FROM TB_Roteiro r         INNER JOIN TB_Pesquisa p on p.codRoteiro = r.codRoteiro         WHERE r.dataVisita = ? AND r.flColeta <> 2 )",
                FormataData.retornaDataFormat(FormataData.SQLData),
                FormataData.retornaDataFormat(FormataData.SQLData),
                FormataData.retornaDataFormat(FormataData.DiaMesAno))

        // An aggregate with no GROUP BY returns exactly one row, so this loop reads status once.
        if (cursor.moveToFirst()) {
            do
                checkInOuts = cursor.getInt(cursor.getColumnIndex("status")) == 1
            while (cursor.moveToNext())
        }

        cursor.close()
        return checkInOuts
    }

    @Throws(Exception::class)
    fun select(codRoteiro: Int, tipo: Int): ArrayList<Check_In_Out> {
        // Returns every matching row whatever its date, unlike selectCheckIn, which keeps only
        // today's rows.
        val cursor = executaQuery("SELECT * FROM TB_CheckInOut WHERE codRoteiro IN (?) AND tipo in (?) ", codRoteiro, tipo)
        val checkInOutArrayList = ArrayList<Check_In_Out>()

        if (cursor.moveToFirst()) {
            do {
                val check_In_Out = Check_In_Out()
                check_In_Out.id = cursor.getInt(cursor.getColumnIndex("id"))
                check_In_Out.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                check_In_Out.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                check_In_Out.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                check_In_Out.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                check_In_Out.data = cursor.getString(cursor.getColumnIndex("data"))
                check_In_Out.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
                check_In_Out.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
                check_In_Out.tipo = cursor.getInt(cursor.getColumnIndex("tipo"))
                check_In_Out.bateria = cursor.getString(cursor.getColumnIndex("bateria"))
                check_In_Out.foto = cursor.getString(cursor.getColumnIndex("foto"))
                check_In_Out.erroEnvioOnline = cursor.getString(cursor.getColumnIndex("erroEnvioOnline"))
                checkInOutArrayList.add(check_In_Out)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return checkInOutArrayList
    }

    @Throws(Exception::class)
    fun selectCheckIn(codRoteiro: Int, tipo: Int): Check_In_Out? {
        // Keeps only rows whose data falls on today by comparing strftime's yyyy-MM-dd part with
        // today's date in SQLData format. If the SQL date format changes, this query and the two
        // in valida() must change together.
        val cursor = executaQuery("SELECT * FROM TB_CheckInOut WHERE codRoteiro IN (?) AND tipo IN (?) AND strftime('%Y-%m-%d', data) = ?  ",
                codRoteiro,
                tipo,
                FormataData.retornaDataFormat(FormataData.SQLData))

        // Stays null when no row matches, which is how callers learn there is no record for today.
        var check_In_Out: Check_In_Out? = null

        if (cursor.moveToFirst()) {
            // Each pass replaces check_In_Out with a new object, so when several rows match, the
            // method returns only the last row the cursor yields.
            do {
                check_In_Out = Check_In_Out()
                check_In_Out.id = cursor.getInt(cursor.getColumnIndex("id"))
                check_In_Out.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                check_In_Out.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                check_In_Out.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                check_In_Out.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                check_In_Out.data = cursor.getString(cursor.getColumnIndex("data"))
                check_In_Out.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
                check_In_Out.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
                check_In_Out.tipo = cursor.getInt(cursor.getColumnIndex("tipo"))
                check_In_Out.bateria = cursor.getString(cursor.getColumnIndex("bateria"))
                check_In_Out.foto = cursor.getString(cursor.getColumnIndex("foto"))
                check_In_Out.erroEnvioOnline = cursor.getString(cursor.getColumnIndex("erroEnvioOnline"))
            } while (cursor.moveToNext())
        }

        cursor.close()
        return check_In_Out
    }

    @Throws(Exception::class)
    fun select(codRoteiro: Int): ArrayList<Check_In_Out> {
        // The stored data must match this pattern exactly, or parse throws ParseException and the
        // whole route fails to load.
        val sdf1 = SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS")
        val cursor = executaQuery("SELECT * FROM TB_CheckInOut WHERE codRoteiro IN (?) ", codRoteiro)
        val checkInOutArrayList = ArrayList<Check_In_Out>()
        // The finally block closes the cursor even when parsing a row's date throws, and the
        // exception still reaches the caller.
        try {

        if (cursor.moveToFirst()) {
            do {
                val check_In_Out = Check_In_Out()
                check_In_Out.id = cursor.getInt(cursor.getColumnIndex("id"))
                check_In_Out.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                check_In_Out.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                check_In_Out.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                check_In_Out.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                check_In_Out.data = cursor.getString(cursor.getColumnIndex("data"))
                // stored SQL timestamp is reformatted for display
                val dateInicio = sdf1.parse(cursor.getString(cursor.getColumnIndex("data")))
                val stData = sdf1.format(dateInicio)
                // FormataData reads the normalized string back with the SQL_3 format and rewrites
                // it in Completo format. The result replaces the raw value set a few lines above.
                check_In_Out.data = FormataData[FormataData.getCalendar(stData, FormataData.SQL_3), FormataData.Completo]
                check_In_Out.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
                check_In_Out.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
                check_In_Out.tipo = cursor.getInt(cursor.getColumnIndex("tipo"))
                check_In_Out.bateria = cursor.getString(cursor.getColumnIndex("bateria"))
                check_In_Out.foto = cursor.getString(cursor.getColumnIndex("foto"))
                // Only this reader copies flEnviado, so its callers can tell sent rows of the
                // route from unsent ones.
                check_In_Out.flEnviado = cursor.getInt(cursor.getColumnIndex("flEnviado"))
                check_In_Out.erroEnvioOnline = cursor.getString(cursor.getColumnIndex("erroEnvioOnline"))
                checkInOutArrayList.add(check_In_Out)
            } while (cursor.moveToNext())
        }

        } finally {
        cursor.close()
        }
        return checkInOutArrayList
    }
}

/*
 * Keeps a weekly calendar of store visits in TB_Calendario_Semana, one row per visit. Each row
 * holds the date, chain, store name, address and number, city, visit order, start and end times,
 * week code and weekday. Rows come in through insert from either CalendarioSemana or
 * CalendarioSemanaNew, singly or in bulk via inserir, which reports progress, and inserirNew.
 * deletar and deletarLoja empty the table. Reading goes from coarse to fine: select(nivel) lists
 * the distinct week and day pairs, select(nivel, codSemana) returns the full rows of one week, and
 * select() only answers whether any row exists.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.CalendarioSemana
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.CalendarioSemanaNew
import br.com.jalvetec.ambev.util.Util

class CalendarioSemanaDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * The eleven values follow the column order of the INSERT. Any null field throws
     * NullPointerException at its !!, and nothing is written.
     */
    fun insert(calensarioSemana: CalendarioSemana) {
        val sql = StringBuilder().append("INSERT INTO TB_Calendario_Semana (dataVisita, desRede, nomLoja, endLoja, numLoja, desCidade, ordemVisita, horaInicio, horaFim, codSemana, diaSemana) VALUES(?,?,?,?,?,?,?,?,?,?,?)").toString()
        super.executaNoQuery(sql, calensarioSemana.dataVisita!!, calensarioSemana.desRede!!, calensarioSemana.nomLoja!!, calensarioSemana.endLoja!!, calensarioSemana.numLoja!!, calensarioSemana.desCidade!!, calensarioSemana.ordemVisita!!, calensarioSemana.horaInicio!!, calensarioSemana.horaFim!!, calensarioSemana.codSemana!!, calensarioSemana.diaSemana!!)
    }
    fun insert(calensarioSemana: CalendarioSemanaNew) {
        val sql = StringBuilder().append("INSERT INTO TB_Calendario_Semana (dataVisita, desRede, nomLoja, endLoja, numLoja, desCidade, ordemVisita, horaInicio, horaFim, codSemana, diaSemana) VALUES(?,?,?,?,?,?,?,?,?,?,?)").toString()
        super.executaNoQuery(sql, calensarioSemana.dataVisita!!, calensarioSemana.desRede!!, calensarioSemana.nomLoja!!, calensarioSemana.endLoja!!, calensarioSemana.numLoja!!, calensarioSemana.desCidade!!, calensarioSemana.ordemVisita!!, calensarioSemana.horaInicio!!, calensarioSemana.horaFim!!, calensarioSemana.codSemana!!, calensarioSemana.diaSemana!!)
    }

    /**
     * Both deletar and deletarLoja clear every row of TB_Calendario_Semana because neither adds a
     * WHERE clause. The loop issues one DELETE per table named in the array.
     */
    fun deletar() {
        val tabelas = arrayOf("TB_Calendario_Semana")
        for (i in 0 until tabelas.size) {
            val sql = String.format("DELETE FROM %s", tabelas[i])
            super.executaNoQuery(sql)
        }
    }

    /**
     * Progress goes through Util.manipulaLoading. It is called once with the list size under mode
     * 3. Then, for each item, it gets the formatted message under mode 1 and the done count under
     * mode 2.
     */
    fun inserir (lista: ArrayList<CalendarioSemana>, context: Context) {

        Util.manipulaLoading(context, lista.size, "", 3)

        for (i in 0 until lista.size) {
            val item = lista[i]
            insert(item)
            // The count passed is one-based. For a list of 5, the last message gets 5 and 5.
            val format_loading: String = String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", context.resources.getString(R.string.msg_insert_dados_calendario)), i + 1, lista.size)
            Util.manipulaLoading(context, 0, format_loading, 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    fun inserirNew (lista: ArrayList<CalendarioSemanaNew>) {

        for (i in 0 until lista.size) {
            insert(lista[i])
        }
    }
    fun deletarLoja() {
        val tabelas = arrayOf("TB_Calendario_Semana")
        for (i in 0 until tabelas.size) {
            val sql = String.format("DELETE FROM %s ", tabelas[i])
            super.executaNoQuery(sql)
        }
    }

    /**
     * DISTINCT makes one entry per week code and weekday pair, so a week with 12 visit rows spread
     * over 5 days yields 5 entries. Only codSemana and diaSemana are filled, and nivel is copied
     * from the argument, not read from the table.
     */
    fun select(nivel: Int): ArrayList<CalendarioSemana> {
        val query = StringBuilder().append("SELECT DISTINCT codSemana, diaSemana FROM TB_Calendario_Semana ").toString()
        val cursor = super.executaQuery(query)
        val lista = ArrayList<CalendarioSemana>()
        if (cursor != null) {
            if (cursor!!.moveToFirst()) {
                do {
                    val calsem = CalendarioSemana()
                    calsem.codSemana = cursor!!.getInt(cursor!!.getColumnIndex("codSemana"))
                    calsem.diaSemana = cursor!!.getString(cursor!!.getColumnIndex("diaSemana"))
                    calsem.nivel = nivel
                    lista.add(calsem)
                } while (cursor!!.moveToNext())
            }
            cursor!!.close()
        }
        return lista
    }

    /**
     * Returns every column of each visit row whose codSemana equals the argument, each tagged with
     * the caller's nivel. There is no ORDER BY, so rows come in the order SQLite returns them.
     */
    fun select(nivel: Int, codSemana: Int): ArrayList<CalendarioSemana> {
        val query = StringBuilder().append("SELECT * FROM TB_Calendario_Semana WHERE codSemana IN (?) ").toString()
        val cursor = super.executaQuery(query, codSemana)
        val lista = ArrayList<CalendarioSemana>()
        if (cursor != null) {
            if (cursor!!.moveToFirst()) {
                do {
                    val calsem = CalendarioSemana()
                    calsem.dataVisita = cursor!!.getString(cursor!!.getColumnIndex("dataVisita"))
                    calsem.desRede = cursor!!.getString(cursor!!.getColumnIndex("desRede"))
                    calsem.nomLoja = cursor!!.getString(cursor!!.getColumnIndex("nomLoja"))
                    calsem.endLoja = cursor!!.getString(cursor!!.getColumnIndex("endLoja"))
                    calsem.numLoja = cursor!!.getString(cursor!!.getColumnIndex("numLoja"))
                    calsem.desCidade = cursor!!.getString(cursor!!.getColumnIndex("desCidade"))
                    calsem.ordemVisita = cursor!!.getInt(cursor!!.getColumnIndex("ordemVisita"))
                    calsem.horaInicio = cursor!!.getString(cursor!!.getColumnIndex("horaInicio"))
                    calsem.horaFim = cursor!!.getString(cursor!!.getColumnIndex("horaFim"))
                    calsem.codSemana = cursor!!.getInt(cursor!!.getColumnIndex("codSemana"))
                    calsem.diaSemana = cursor!!.getString(cursor!!.getColumnIndex("diaSemana"))
                    calsem.nivel = nivel
                    lista.add(calsem)
                } while (cursor!!.moveToNext())
            }
            cursor!!.close()
        }
        return lista
    }

    /**
     * Returns true when the table holds at least one row, and closes the cursor before returning.
     */
    fun select(): Boolean {
        val query = StringBuilder().append("SELECT * FROM TB_Calendario_Semana ").toString()
        val cursor = super.executaQuery(query)
        val validar = cursor.count > 0
        cursor!!.close()
        return validar
    }
}

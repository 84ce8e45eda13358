/*
 * Stores planograms per store in TB_Planograma and reads them back together with collection
 * results from TB_Coleta_Planograma. Inserts call SQLiteDatabase.insert directly through a kept
 * copy of the database. They accept Planograma or PlanogramaNew, singly or as a list, and the
 * Planograma list variant also drives a loading indicator through Util.manipulaLoading. Deletes
 * clear either the whole table or the rows of given stores. select loads one store's planograms
 * and, for each, runs two extra lookups keyed by the survey code to fill status and flresposta.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Planograma
import br.com.jalvetec.ambev.regras.model.rx.PlanogramaNew
import br.com.jalvetec.ambev.util.Util

class PlanogramaDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    private var dbb: SQLiteDatabase? = null

    init {
        this.dbb = db
    }

    /**
     * Both insert overloads write the same four columns; each !! throws NullPointerException on a
     * missing field before the insert runs, and the insert result is discarded.
     */
    fun insert(planograma: PlanogramaNew) {
        val query = StringBuilder()
        query.append("TB_Planograma")

        val contentValues = ContentValues()
        contentValues.put("codLoja", planograma.codLoja!!)
        contentValues.put("codPlanograma", planograma.codPlanograma!!)
        contentValues.put("desPlanograma", planograma.desPlanograma!!)
        contentValues.put("textoPerguntaMobile", planograma.textoPerguntaMobile!!)

        dbb!!.insert(query.toString(), null, contentValues)
    }


    fun insert(planograma: Planograma) {
        val query = StringBuilder()
        query.append("TB_Planograma")

        val contentValues = ContentValues()
        contentValues.put("codLoja", planograma.codLoja!!)
        contentValues.put("codPlanograma", planograma.codPlanograma!!)
        contentValues.put("desPlanograma", planograma.desPlanograma!!)
        contentValues.put("textoPerguntaMobile", planograma.textoPerguntaMobile!!)

        dbb!!.insert(query.toString(), null, contentValues)
    }

    /**
     * Inserts PlanogramaNew items one at a time with no progress reporting.
     */
    fun inserir(mLPlanograma: ArrayList<PlanogramaNew>) {
        mLPlanograma.forEach {
            insert(it)
        }
    }


    /**
     * Progress is reported after each row with the count done. With 5 items the last update
     * shows 5 of 5.
     */
    fun inserir(lista: ArrayList<Planograma>, context: Context) {
        // Starts the indicator with the list size as its total before any row is written.
        Util.manipulaLoading(context, lista.size, "", 3)
        for (index in 0 until lista.size) {
            val mPlanograma = lista[index]
            insert(mPlanograma)
            // The loading text has its _TIPO token replaced by the planogram message, then is
            // formatted with index + 1 and the list size.
            Util.manipulaLoading(context, 0, String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", context.resources.getString(R.string.msg_insert_dados_planograma)), index + 1, lista.size), 1)
            Util.manipulaLoading(context, index + 1, "", 2)
        }
    }

    fun deleteAll() {
        val query = StringBuilder()
                .append("DELETE FROM TB_Planograma")
        executaNoQuery(query.toString())
    }

    fun deletarLoja(codLojas: String) {

        val tabelas = arrayOf("TB_Planograma")

        for (i in 0 until tabelas.size) {
            // codLojas is placed into the SQL text rather than bound, so it must already be a
            // comma-separated list; for example "3,7" deletes the rows of stores 3 and 7.
            val query = String.format("DELETE FROM %s WHERE codLoja IN (%s) ", tabelas[i], codLojas)
            executaNoQuery(query)
        }
    }

    /**
     * Rows are filtered only by codLoja, and codPesquisa serves only the two per-row lookups, so
     * each planogram costs two extra queries; a store with no rows yields an empty list.
     */
    fun select(codPesquisa: Int, codLoja: Int): ArrayList<Planograma> {

        val query = StringBuilder()
                .append("SELECT * FROM TB_Planograma ")
                .append("WHERE codLoja IN (?) ")

        val lista = ArrayList<Planograma>()

        val cursor = executaQuery(query.toString(), codLoja)

        cursor?.let {
            if (it.moveToFirst())
                do {
                    val mPlanograma = Planograma()
                    mPlanograma.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                    mPlanograma.codPlanograma = cursor.getInt(cursor.getColumnIndex("codPlanograma"))
                    mPlanograma.desPlanograma = cursor.getString(cursor.getColumnIndex("desPlanograma"))
                    mPlanograma.textoPerguntaMobile = cursor.getString(cursor.getColumnIndex("textoPerguntaMobile"))
                    mPlanograma.status = select_status(codPesquisa, mPlanograma.codPlanograma!!)
                    mPlanograma.flresposta = select_resposta(codPesquisa, mPlanograma.codPlanograma!!)
                    lista.add(mPlanograma)
                } while (it.moveToNext())
        }
        cursor.close()
        return lista
    }


    // 2 when a collection already exists for this planogram, otherwise 0
    private fun select_status(codPesquisa: Int, codPlanograma: Int): Int {

        val query = StringBuilder()
                .append("SELECT * FROM TB_Coleta_Planograma ")
                .append("WHERE codPesquisa IN (?) AND codPlanograma IN (?) ")

        val cursor = executaQuery(query.toString(), codPesquisa, codPlanograma)

        val status = if (cursor?.count ?: 0 > 0) {
            2
        } else {
            0
        }

        cursor.close()
        return status
    }

    /**
     * Returns flResposta of the last matching collection row read, or null when the planogram has
     * no collection for this survey; since it runs the same query as select_status, a status of 0
     * comes with a null answer.
     */
    private fun select_resposta(codPesquisa: Int, codPlanograma: Int): Int? {

        val query = StringBuilder()
                .append("SELECT * FROM TB_Coleta_Planograma ")
                .append("WHERE codPesquisa IN (?) AND codPlanograma IN (?) ")

        val cursor = executaQuery(query.toString(), codPesquisa, codPlanograma)

        var resposta: Int? = null

        cursor?.let {
            if (it.moveToFirst())
                do {
                    resposta = cursor.getInt(cursor.getColumnIndex("flResposta"))
                } while (it.moveToNext())
        }
        cursor.close()
        return resposta
    }
}

/*
 * Records answer flags (flResposta) for planograms within a survey in TB_Coleta_Planograma and
 * checks whether all of a store's planograms have been answered. insert writes through the
 * SQLiteDatabase kept in dbb. delete, select and valida use the inherited executaNoQuery and
 * executaQuery, with values in the order of the ? marks. valida compares the store's planograms in
 * TB_Planograma against the answers saved for the survey.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.ColetaPlanograma
import br.com.jalvetec.ambev.regras.model.DAOHelper

class ColetaPlanogramaDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {
    private var dbb: SQLiteDatabase? = null
    init { dbb = db }

    /**
     * A null codPesquisa, codPlanograma or flResposta throws a NullPointerException before the
     * insert. Existing answers are not checked, so repeated calls add more rows.
     */
    @Throws(Exception::class)
    fun insert(coleta: ColetaPlanograma) {
        dbb!!.insert("TB_Coleta_Planograma", null, ContentValues().apply {
            put("codPesquisa",coleta.codPesquisa!!)
            put("codPlanograma",coleta.codPlanograma!!)
            put("flResposta",coleta.flResposta!!)
        })
    }

    fun delete(id: Int) {
        val q = "DELETE FROM TB_Coleta_Planograma WHERE id IN (?) "
        executaNoQuery(q, id)
    }

    fun select(codPesquisa: Int, codPlanograma: Int): ColetaPlanograma? {
        val q = "SELECT * FROM TB_Coleta_Planograma WHERE codPesquisa IN (?) AND codPlanograma IN (?) "
        val cursor = executaQuery(q, codPesquisa, codPlanograma)
        // With several rows for the pair, the last one read is returned, and no rows gives null.
        // codPesquisa is not copied into the result.
        var coleta: ColetaPlanograma? = null
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val objeto = ColetaPlanograma()
                objeto.id = cursor.getInt(cursor.getColumnIndex("id"))
                objeto.codPlanograma = cursor.getInt(cursor.getColumnIndex("codPlanograma"))
                objeto.flResposta = cursor.getInt(cursor.getColumnIndex("flResposta"))
                coleta = objeto
            } while (cursor.moveToNext())
        }
        cursor.close()
        return coleta
    }

    fun valida(codPesquisa: Int, codLoja: Int): Boolean {
        // The LEFT JOIN yields status 0 for a store planogram with no answer in this survey,
        // otherwise the planogram code itself. Example: store planograms 5 and 7 with only 5
        // answered give statuses 5 and 0, so valida returns false.
        val q = "SELECT                                                                 P.codPlanograma                                                ,IFNULL(cp.codPlanograma, 0) AS status                 FROM TB_Planograma p                                           LEFT JOIN TB_Coleta_Planograma cp ON cp.codPlanograma = p.codPlanograma AND cp.codPesquisa IN (?)        WHERE p.codLoja IN (?)  "
        val cursor = executaQuery(q, codPesquisa, codLoja)
        val lst = arrayListOf<ColetaPlanograma>()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val obj = ColetaPlanograma()
                obj.codPlanograma = cursor.getInt(cursor.getColumnIndex("codPlanograma"))
                obj.status = cursor.getInt(cursor.getColumnIndex("status"))
                lst.add(obj)
            } while (cursor.moveToNext())
        }
        cursor.close()
        // True when no planogram is unanswered; a store with no planograms also gives true.
        return !lst.any{it.status == 0}
    }
}

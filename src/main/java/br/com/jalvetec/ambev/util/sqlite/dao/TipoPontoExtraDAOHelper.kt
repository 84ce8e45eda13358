/*
 * Reads and writes the TB_Tipo_Ponto_Extra table through the statement helpers inherited from
 * DAOHelper. Rows go in one at a time via insert, inserirNew runs a list through that same insert,
 * and deletar clears the whole table, so a full refresh is deletar followed by inserirNew. select
 * reads every row back into TipoPontoExtra objects behind the placeholder built by selecione, so
 * its list is never empty and stored rows start at index 1.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.TipoPontoExtra

class TipoPontoExtraDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    @Throws(Exception::class)
    fun insert(tipopontoextra: TipoPontoExtra) {
        val sql =
            "INSERT INTO TB_Tipo_Ponto_Extra (codTipoPontoExtra, desTipoPontoExtra, qtdFotoMin, qtdFotoMax, flFrentes) VALUES(?,?,?,?,?)"

        // The order must match the column list above, and each !! throws NullPointerException
        // before any SQL runs if that field is null.
        val params = arrayOf<Any>(
            tipopontoextra.codTipoPontoExtra!!,
            tipopontoextra.desTipoPontoExtra!!,
            tipopontoextra.qtdFotoMin!!,
            tipopontoextra.qtdFotoMax!!,
            tipopontoextra.flFrentes!!
        )
        executaNoQuery(sql, params)
    }

    @Throws(Exception::class)
    fun inserirNew(lista: ArrayList<TipoPontoExtra>) {
        // Each item goes through its own insert statement in list order, and the first exception
        // stops the loop.
        for (i in lista.indices) {
            insert(lista[i])
        }
    }

    @Throws(Exception::class)
    fun deletar() {
        val tabelas = arrayOf("TB_Tipo_Ponto_Extra")
        var sql: String
        for (tabela in tabelas) {
            sql = String.format("DELETE FROM %s ", tabela)
            executaNoQuery(sql)
        }
    }

    @Throws(Exception::class)
    fun select(): ArrayList<TipoPontoExtra> {
        val sql = "SELECT * FROM TB_Tipo_Ponto_Extra "

        val c = executaQuery(sql)
        val lista: ArrayList<TipoPontoExtra> = ArrayList()
        // first entry is the "SELECIONE" placeholder
        val celecione = selecione()
        lista.add(celecione)
        if (c != null && c.moveToFirst()) {
            do {
                val tipopontoextra = TipoPontoExtra()
                tipopontoextra.codTipoPontoExtra =
                    c.getInt(c.getColumnIndex("codTipoPontoExtra"))
                tipopontoextra.desTipoPontoExtra =
                    c.getString(c.getColumnIndex("desTipoPontoExtra"))
                tipopontoextra.qtdFotoMin = c.getInt(c.getColumnIndex("qtdFotoMin"))
                tipopontoextra.qtdFotoMax = c.getInt(c.getColumnIndex("qtdFotoMax"))
                tipopontoextra.flFrentes = c.getInt(c.getColumnIndex("flFrentes"))
                lista.add(tipopontoextra)
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }

    /**
     * Builds the placeholder with code 0 and both photo limits at 0, and leaves flFrentes
     * unassigned.
     */
    fun selecione(): TipoPontoExtra {
        val mSelecione = TipoPontoExtra()
        mSelecione.codTipoPontoExtra = 0
        mSelecione.desTipoPontoExtra = "SELECIONE"
        mSelecione.qtdFotoMin = 0
        mSelecione.qtdFotoMax = 0
        return mSelecione
    }

}

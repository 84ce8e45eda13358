/*
 * Stores and reads blacklist entries in the TB_BlackList_App table through the query helpers
 * inherited from DAOHelper, where each entry is a name and a packages string. deletar empties the
 * table. inserir and inserirNew add rows from the two model types, and only inserir reports
 * progress through Util.manipulaLoading. select reads every row back.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.BlackListApp
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.BlackListAppNew
import br.com.jalvetec.ambev.util.Util

class BlackListAppDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Both overloads write the same two columns. A null nome or packages throws
     * NullPointerException at its !! before any SQL runs.
     */
    fun insert(blackListApp: BlackListApp) {
        val sql = StringBuilder().append("INSERT INTO TB_BlackList_App (nome, packages) VALUES(?,?)").toString()
        super.executaNoQuery(sql, blackListApp.nome!!, blackListApp.packages!!)
    }
    fun insert(blackListApp: BlackListAppNew) {
        val sql = StringBuilder().append("INSERT INTO TB_BlackList_App (nome, packages) VALUES(?,?)").toString()
        super.executaNoQuery(sql, blackListApp.nome!!, blackListApp.packages!!)
    }

    fun deletar() {
        val tabela = StringBuilder().append("DELETE FROM TB_BlackList_App").toString()
        super.executaNoQuery(tabela)
    }

    /**
     * Util.manipulaLoading is called once with the list size and mode 3 before the loop. After
     * each insert it is called with the formatted message under mode 1 and the done count under
     * mode 2. An empty list makes only the first call.
     */
    fun inserir (lista: ArrayList<BlackListApp>, context: Context) {

        Util.manipulaLoading(context, lista.size, "", 3)

        for (i in 0 until lista.size) {
            val item = lista[i]
            insert(item)
            // The count passed is one-based. For a list of 5, the last message receives 5 and 5.
            val format_loading: String = String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", context.resources.getString(R.string.msg_insert_dados_configuracao)), i + 1, lista.size)
            Util.manipulaLoading(context, 0, format_loading, 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    fun inserirNew (lista: ArrayList<BlackListAppNew>) {

        for (i in 0 until lista.size) {
            insert(lista[i])
        }
    }

    /**
     * Returns a new list with one BlackListApp per row. A null cursor or an empty table gives an
     * empty list.
     */
    fun select(): ArrayList<BlackListApp> {
        val query = StringBuilder().append("SELECT * FROM TB_BlackList_App").toString()
        val cursor = super.executaQuery(query)
        val lista = ArrayList<BlackListApp>()
        if (cursor != null) {
            if (cursor!!.moveToFirst()) {
                do {
                    val blkapp = BlackListApp()
                    blkapp.nome = cursor!!.getString(cursor!!.getColumnIndex("nome"))
                    blkapp.packages = cursor!!.getString(cursor!!.getColumnIndex("packages"))
                    lista.add(blkapp)
                } while (cursor!!.moveToNext())
            }
            cursor!!.close()
        }
        return lista
    }
}

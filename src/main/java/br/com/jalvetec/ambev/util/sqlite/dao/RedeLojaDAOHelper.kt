/*
 * Writes and reads store-network rows in the SQLite table TB_Rede_Loja through the statement
 * helpers inherited from DAOHelper. inserir and inserirNew loop over lists and pass each item to
 * an insert overload, and only inserir also reports progress through Util.manipulaLoading. deletar
 * empties the table. Both select overloads put a "SELECIONE" entry with code 0 at index 0, so even
 * an empty table yields a list of one.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.RedeLoja
import br.com.jalvetec.ambev.regras.model.rx.RedeLojaNew
import br.com.jalvetec.ambev.util.Util

class RedeLojaDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Each !! throws NullPointerException before executaNoQuery runs if that field is null, so a
     * row with any missing value is never written and the loop that called this ends at it.
     */
    fun insert(redeLoja: RedeLoja) {
        val sql = StringBuilder()
                .append("INSERT INTO TB_Rede_Loja (codRede, desRede, codLoja, nomLoja, endereco, cidade) VALUES(?,?,?,?,?,?)")
                .toString()

        executaNoQuery(sql,
                redeLoja.codRede!!,
                redeLoja.desRede!!,
                redeLoja.codLoja!!,
                redeLoja.nomLoja!!,
                redeLoja.endereco!!,
                redeLoja.cidade!!)
    }

    fun insert(redeLoja: RedeLojaNew) {
        val sql = StringBuilder()
                .append("INSERT INTO TB_Rede_Loja (codRede, desRede, codLoja, nomLoja, endereco, cidade) VALUES(?,?,?,?,?,?)")
                .toString()

        executaNoQuery(sql,
                redeLoja.codRede!!,
                redeLoja.desRede!!,
                redeLoja.codLoja!!,
                redeLoja.nomLoja!!,
                redeLoja.endereco!!,
                redeLoja.cidade!!)
    }

    /**
     * There is no WHERE clause, so every row in the table is removed.
     */
    fun deletar() {
        val update = StringBuilder()
                .append("DELETE FROM TB_Rede_Loja")
                .toString()

        executaNoQuery(update)
    }

    fun inserir(lista: ArrayList<RedeLoja>, context: Context) {
        // Called once with the list size and mode 3, then twice per row with modes 1 and 2. The
        // row count passed is one-based, so with 5 rows the last update gets 5 and 5.
        Util.manipulaLoading(context, lista.size, "", 3)

        for (i in lista.indices) {
            insert(lista[i])
            // The _TIPO token in loading_manipulacao is swapped for the msg_insert_dados_roteiro
            // text first, and String.format then fills the remaining placeholders with i + 1 and
            // lista.size.
            Util.manipulaLoading(context, 0, String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", context.resources.getString(R.string.msg_insert_dados_roteiro)), i + 1, lista.size), 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    /**
     * Writes the same rows as inserir without any progress calls, so it needs no Context.
     */
    fun inserirNew(lista: ArrayList<RedeLojaNew>) {
        for (i in lista.indices) {
            insert(lista[i])
        }
    }

    /**
     * DISTINCT over codRede and desRede collapses the per-store rows into one entry per network,
     * so three stores of network 7 give a single entry. The store fields of each entry stay unset.
     */
    fun select(): ArrayList<RedeLoja> {
        val sql = StringBuilder()
                .append("SELECT DISTINCT codRede, desRede FROM TB_Rede_Loja ")
                .toString()
        val c = executaQuery(sql)
        val lista = ArrayList<RedeLoja>()
        lista.add(selecioneRede())
        if (c.moveToFirst()) {
            do {
                val redeLoja = RedeLoja()
                redeLoja.codRede = c.getInt(c.getColumnIndex("codRede"))
                redeLoja.desRede = c.getString(c.getColumnIndex("desRede"))

                lista.add(redeLoja)
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }

    fun select(codRede: Int): ArrayList<RedeLoja> {
        val sql = StringBuilder()
                .append("SELECT DISTINCT codRede, desRede, codLoja, nomLoja, endereco, cidade FROM TB_Rede_Loja WHERE codRede IN (?) ORDER BY desRede, nomLoja ASC ")
                .toString()
        // IN (?) with one bound value acts as an equality test, so only stores of that one network
        // come back, sorted by network name and then store name.
        val c = executaQuery(sql, codRede)
        val lista = ArrayList<RedeLoja>()
        lista.add(selecioneLoja())
        if (c.moveToFirst()) {
            do {
                val redeLoja = RedeLoja()
                redeLoja.codRede = c.getInt(c.getColumnIndex("codRede"))
                redeLoja.desRede = c.getString(c.getColumnIndex("desRede"))
                redeLoja.codLoja = c.getInt(c.getColumnIndex("codLoja"))
                redeLoja.nomLoja = c.getString(c.getColumnIndex("nomLoja"))
                redeLoja.endereco = c.getString(c.getColumnIndex("endereco"))
                redeLoja.cidade = c.getString(c.getColumnIndex("cidade"))

                lista.add(redeLoja)
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }

    fun selecioneRede(): RedeLoja {
        val redeLoja = RedeLoja()
        redeLoja.codRede = 0
        redeLoja.desRede = "SELECIONE"
        return redeLoja
    }

    fun selecioneLoja(): RedeLoja {
        val loja = RedeLoja()
        loja.codRede = 0
        loja.desRede = "SELECIONE"
        loja.codLoja = 0
        loja.nomLoja = "SELECIONE"
        return loja
    }
}

/*
 * Reads and writes rows of TB_CodeData, which hold a codigo, tipo and descricao. Rows arrive as
 * CodeData or CodeDataNew through the two insert overloads, either one at a time or as lists
 * through inserir and inserirNew. Rows are only ever deleted all at once. select returns the rows
 * of one tipo sorted by descricao, always led by the placeholder from selecione, so n matching
 * rows give a list of n+1 entries.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.CodeDataNew
import br.com.jalvetec.ambev.util.Util

// TB_CodeData
class CodeDataDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    fun insert(codedata: CodeData) {

        val sql = StringBuilder()
        sql.append("INSERT INTO TB_CodeData (codigo, tipo, descricao) VALUES(?,?,?)")

        // Each field is forced with !!, so a null codigo, tipo or descricao throws before
        // executaNoQuery is called and nothing is written.
        executaNoQuery(sql.toString()
                , codedata.codigo!!
                , codedata.tipo!!
                , codedata.descricao!!)
    }

    /**
     * Runs the same statement as the CodeData overload; Kotlin picks the overload from the static
     * type of the argument.
     */
    fun insert(codedata: CodeDataNew) {

        val sql = StringBuilder()
        sql.append("INSERT INTO TB_CodeData (codigo, tipo, descricao) VALUES(?,?,?)")

        executaNoQuery(sql.toString()
                , codedata.codigo!!
                , codedata.tipo!!
                , codedata.descricao!!)
    }

    /**
     * Removes every row whatever its tipo; deletarLoja issues the same statement.
     */
    fun deletar() {
        val sql = StringBuilder()
        sql.append("DELETE FROM TB_CodeData")
        executaNoQuery(sql.toString())
    }

    /**
     * Progress is set up with the list size before any row is written, then updated after each
     * insert with the count done, running from 1 to size.
     */
    fun inserir(lista: ArrayList<CodeData>, context: Context) {

        Util.manipulaLoading(context, lista.size, "", 3)

        for (i in lista.indices) {
            insert(lista[i])

            // The message is built from loading_manipulacao with _TIPO replaced by the
            // msg_insert_dados_configuracao text, then formatted with the count done and the
            // total, e.g. 3 and 10 on the third of ten rows.
            Util.manipulaLoading(context, 0, String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", context.resources.getString(R.string.msg_insert_dados_configuracao)), i + 1, lista.size), 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    /**
     * Inserts without any progress calls; an empty list writes nothing.
     */
    fun inserirNew(lista: ArrayList<CodeDataNew>) {
        for (i in lista.indices) {
            insert(lista[i])
        }
    }

    fun deletarLoja() {
        val tabelas = arrayOf("TB_CodeData")
        for (i in tabelas.indices) {
            val sql = String.format("DELETE FROM %s ", tabelas[i])
            executaNoQuery(sql)
        }
    }

    fun select(tipo: String): ArrayList<CodeData> {

        val sql = StringBuilder()
        // With a single bound value, tipo IN (?) matches exactly that tipo, the same as tipo = ?.
        sql.append("SELECT * FROM TB_CodeData WHERE tipo IN (?) ORDER BY descricao ASC ")

        val cursor = executaQuery(sql.toString(), tipo)
        val list = ArrayList<CodeData>()

        // The placeholder is added before any cursor row, so it stays first whatever the ORDER BY
        // gives; with no matching rows the list holds only it.
        list.add(selecione())

        if (cursor.moveToFirst()) {
            do {
                val codeData = CodeData()
                codeData.codigo = cursor.getInt(cursor.getColumnIndex("codigo"))
                codeData.tipo = cursor.getString(cursor.getColumnIndex("tipo"))
                codeData.descricao = cursor.getString(cursor.getColumnIndex("descricao"))

                list.add(codeData)

            } while (cursor.moveToNext())
        }
        cursor.close()

        return list
    }

    /**
     * Builds the leading entry for select with codigo 0 and descricao SELECIONE, leaving tipo as a
     * new CodeData has it.
     */
    fun selecione(): CodeData {
        val codeData = CodeData()
        codeData.codigo = 0
        codeData.descricao = "SELECIONE"

        return codeData
    }
}

/*
 * Maintains the TB_Configuracao table, where each row holds a code, a type and a description. Rows
 * come from either Configuracao or ConfiguracaoNew models through the same parameterized INSERT.
 * inserir also updates a loading display through Util.manipulaLoading as it writes each row.
 * Lookups go by code for existence checks and by type for reading one entry back.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Configuracao
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.ConfiguracaoNew
import br.com.jalvetec.ambev.util.Util

import java.util.ArrayList

class ConfiguracaoDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    @Throws(Exception::class)
    fun insert(configuracao: Configuracao) {
        val query = StringBuilder()
                .append("INSERT INTO TB_Configuracao (codConfiguracao, tipo, descricao) VALUES(?,?,?)")
                .toString()
        val statement = arrayOf<Any?>(configuracao.codConfiguracao!!, configuracao.tipo!!, configuracao.descricao!!)
        executaNoQuery(query, *statement)
    }

    @Throws(Exception::class)
    fun insert(configuracao: ConfiguracaoNew) {
        val query = StringBuilder()
                .append("INSERT INTO TB_Configuracao (codConfiguracao, tipo, descricao) VALUES(?,?,?)")
                .toString()
        val statement = arrayOf<Any?>(configuracao.codConfiguracao!!, configuracao.tipo!!, configuracao.descricao!!)

        executaNoQuery(query, *statement)
    }

    @Throws(Exception::class)
    fun deletar() {
        val query = StringBuilder()
                .append("DELETE FROM TB_Configuracao")
                .toString()
        executaNoQuery(query)
    }

    @Throws(Exception::class)
    fun update(codConfiguracao: Int, descricao: String) {
        val query = StringBuilder()
                .append("UPDATE TB_Configuracao ")
                .append("SET descricao = ? ")
                .append("WHERE codConfiguracao IN (?) ")
                .toString()
        val statement = arrayOf<Any>(descricao, codConfiguracao)
        executaNoQuery(query, *statement)
    }

    @Throws(Exception::class)
    fun valida(codConfiguracao: Int): Boolean {
        val query = StringBuilder().append("SELECT * FROM TB_Configuracao WHERE codConfiguracao IN (?) ").toString()
        val cursor = this.executaQuery(query, codConfiguracao)

        val existe = (cursor.count > 0)
        cursor.close()
        return existe
    }

    @Throws(Exception::class)
    fun inserir(lista: ArrayList<Configuracao>, context: Context) {
        // This call runs once with the list size before the loop. Inside the loop, each row
        // triggers one message call and one call with the running count i + 1; for example, the
        // last of three rows passes 3 of 3 and then 3.
        Util.manipulaLoading(context, lista.size, "", 3)

        for (i in lista.indices) {
            insert(lista[i])
            // "_TIPO" is replaced before String.format runs, so the format arguments i + 1 and
            // lista.size fill the string's remaining placeholders. i + 1 starts at 1.
            Util.manipulaLoading(context, 0, String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", context.resources.getString(R.string.msg_insert_dados_configuracao)), i + 1, lista.size), 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    @Throws(Exception::class)
    fun inserirNew(lista: ArrayList<ConfiguracaoNew>) {
        for (i in lista.indices) {
            insert(lista[i])
        }
    }

    @Throws(Exception::class)
    fun deletarLoja() {
        val sql = arrayOf("TB_Configuracao")
        for (i in sql.indices) {
            val query = String.format("DELETE FROM %s ", sql[i])
            executaNoQuery(query)
        }
    }

    @Throws(Exception::class)
    fun select(tipo: String): Configuracao? {
        val query = StringBuilder()
                .append("SELECT * FROM TB_Configuracao WHERE tipo IN (?) ")
                .toString()
        val cursor = this.executaQuery(query, tipo)

        var configuracao: Configuracao? = null
        if (cursor != null && cursor.moveToFirst()) {
            do {
                configuracao = Configuracao()
                configuracao.codConfiguracao = cursor.getInt(cursor.getColumnIndex("codConfiguracao"))
                configuracao.tipo = cursor.getString(cursor.getColumnIndex("tipo"))
                configuracao.descricao = cursor.getString(cursor.getColumnIndex("descricao"))
            } while (cursor.moveToNext())
        }

        cursor?.close()

        return configuracao

    }
}

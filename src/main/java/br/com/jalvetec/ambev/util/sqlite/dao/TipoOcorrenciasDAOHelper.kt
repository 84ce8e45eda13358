/*
 * Keeps the occurrence-type table TB_Tipo_Ocorrencias, whose rows hold a code, a description, a
 * photo flag and minimum and maximum photo counts. inserir and inserirNew pass each list item to
 * an insert overload, and only inserir reports progress through Util.manipulaLoading. deletar
 * clears the table, and select returns its rows sorted by description after a placeholder with
 * code 0.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.TipoOcorrencias
import br.com.jalvetec.ambev.regras.model.rx.TipoOcorrenciasNew
import br.com.jalvetec.ambev.util.Util

class TipoOcorrenciasDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {


    /**
     * Each !! throws NullPointerException before executaNoQuery is reached, so a row with a null
     * field is not written and the inserir loop ends at it.
     */
    fun insert(model: TipoOcorrencias) {
        val sql = StringBuilder()
                .append("INSERT INTO TB_Tipo_Ocorrencias (codOcorrencia, desOcorrencia, flFoto, qtdMinFoto, qtdMaxFoto) VALUES(?,?,?,?,?)")
                .toString()
        executaNoQuery(sql,
                model.codOcorrencia!!,
                model.desOcorrencia!!,
                model.flFoto!!,
                model.qtdMinFoto!!,
                model.qtdMaxFoto!!)
    }

    /**
     * Unlike the TipoFotoNew insert, every value here, flFoto included, is checked with !!.
     */
    fun insert(model: TipoOcorrenciasNew) {
        val sql = StringBuilder()
                .append("INSERT INTO TB_Tipo_Ocorrencias (codOcorrencia, desOcorrencia, flFoto, qtdMinFoto, qtdMaxFoto) VALUES(?,?,?,?,?)")
                .toString()
        executaNoQuery(sql,
                model.codOcorrencia!!,
                model.desOcorrencia!!,
                model.flFoto!!,
                model.qtdMinFoto!!,
                model.qtdMaxFoto!!)
    }

    fun deletar() {

        // Loops once over the one-element table array. Widening the array alone would not delete
        // more tables while the range stays 0..0.
        for (i in 0..0) {
            val sql = String.format("DELETE FROM %s", arrayOf("TB_Tipo_Ocorrencias")[i])
            executaNoQuery(sql)
        }
    }

    /**
     * The count i + 1 is one-based, so a list of 3 reports 1, 2 and 3 against a total of 3.
     */
    fun inserir(lista: ArrayList<TipoOcorrencias>, context: Context) {
        Util.manipulaLoading(context, lista.size, "", 3)
        for (i in lista.indices) {
            insert(lista[i])
            // loading_manipulacao gets its _TIPO token replaced with msg_insert_dados_ocorrencias,
            // and String.format then fills in the count done and lista.size.
            Util.manipulaLoading(context, 0,
                    String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO",
                            context.resources.getString(R.string.msg_insert_dados_ocorrencias)),
                            i + 1, lista.size), 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    fun inserirNew(lista: ArrayList<TipoOcorrenciasNew>) {
        for (ocorrencia in lista) {
            insert(ocorrencia)
        }
    }

    fun select(): ArrayList<TipoOcorrencias> {

        val sql = StringBuilder()
                .append("SELECT * FROM TB_Tipo_Ocorrencias ORDER BY desOcorrencia ASC ")
                .toString()
        val c = executaQuery(sql)
        val lista = ArrayList<TipoOcorrencias>()
        // The placeholder goes in first, so with two stored types the list has three entries and
        // index 0 is "SELECIONE" whatever the sort order.
        lista.add(selecione())
        if (c.moveToFirst()) {
            do {
                val ocorrencias = TipoOcorrencias()
                ocorrencias.codOcorrencia = c.getInt(c.getColumnIndex("codOcorrencia"))
                ocorrencias.desOcorrencia = c.getString(c.getColumnIndex("desOcorrencia"))
                ocorrencias.flFoto = c.getInt(c.getColumnIndex("flFoto"))
                ocorrencias.qtdMinFoto = c.getInt(c.getColumnIndex("qtdMinFoto"))
                ocorrencias.qtdMaxFoto = c.getInt(c.getColumnIndex("qtdMaxFoto"))
                lista.add(ocorrencias)
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }

    /**
     * Private here, unlike the public placeholder builders in the other helpers, and it sets every
     * field, the counts included, to 0 or "SELECIONE".
     */
    private fun selecione(): TipoOcorrencias {
        val ocorrencias = TipoOcorrencias()
        ocorrencias.codOcorrencia = 0
        ocorrencias.desOcorrencia = "SELECIONE"
        ocorrencias.flFoto = 0
        ocorrencias.qtdMinFoto = 0
        ocorrencias.qtdMaxFoto = 0

        return ocorrencias
    }


}

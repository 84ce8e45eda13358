/*
 * Keeps the photo-type table TB_Tipo_Foto, whose rows hold execution-type and photo-type codes and
 * names, minimum and maximum photo counts and a flag. Lists go in through inserir, which makes
 * Util.manipulaLoading progress calls, or through inserirNew, which makes none, and each row
 * passes through one insert overload. deletar clears the table, and select reads it back behind a
 * "SELECIONE" placeholder.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.TipoFoto
import br.com.jalvetec.ambev.regras.model.rx.TipoFotoNew
import br.com.jalvetec.ambev.util.Util

class TipoFotoDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {


    /**
     * A null in any of the seven fields throws at its !! before the statement runs, so no partial
     * row is written.
     */
    fun insert(tipofoto: TipoFoto) {

        val sql = StringBuilder()
                .append("INSERT INTO TB_Tipo_Foto (codTipoExecucao, desTipoExecucao, qtdFotoMin, qtdFotoMax, codTipoFoto, desTipoFoto, flObrigatorio) VALUES(?,?,?,?,?,?,?)")
                .toString()
        executaNoQuery(sql,
                tipofoto.codTipoExecucao!!,
                tipofoto.desTipoExecucao!!,
                tipofoto.qtdFotoMin!!,
                tipofoto.qtdFotoMax!!,
                tipofoto.codTipoFoto!!,
                tipofoto.desTipoFoto!!,
                tipofoto.flObrigatorio!!)
    }

    fun insert(tipofoto: TipoFotoNew) {

        val sql = StringBuilder()
                .append("INSERT INTO TB_Tipo_Foto (codTipoExecucao, desTipoExecucao, qtdFotoMin, qtdFotoMax, codTipoFoto, desTipoFoto, flObrigatorio) VALUES(?,?,?,?,?,?,?)")
                .toString()
        // Here flObrigatorio is the only value passed without a !! check, so a null in it is not
        // stopped at this point and reaches executaNoQuery as is.
        executaNoQuery(sql,
                tipofoto.codTipoExecucao!!,
                tipofoto.desTipoExecucao!!,
                tipofoto.qtdFotoMin!!,
                tipofoto.qtdFotoMax!!,
                tipofoto.codTipoFoto!!,
                tipofoto.desTipoFoto!!,
                tipofoto.flObrigatorio)
    }

    /**
     * Progress uses the same mode 3, then 1 and 2 sequence with the count done, as in the
     * other helpers.
     */
    fun inserir(lista: ArrayList<TipoFoto>, context: Context) {
        Util.manipulaLoading(context, lista.size, "", 3)
        for (i in lista.indices) {
            insert(lista[i])
            // The _TIPO token is filled with the msg_insert_dados_tipo_execucao text before the
            // counts are formatted in.
            Util.manipulaLoading(context, 0,
                    String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO",
                            context.resources.getString(R.string.msg_insert_dados_tipo_execucao)),
                            i + 1, lista.size), 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    fun inserirNew(lista: ArrayList<TipoFotoNew>) {
        for (tipofoto in lista) {
            insert(tipofoto)
        }
    }

    fun deletar() {
        // The range 0..0 runs once, for the single entry of the table array. A table added to the
        // array is deleted only if the range end grows with it.
        for (i in 0..0) {
            val update = String.format("DELETE FROM %s ", arrayOf("TB_Tipo_Foto")[i])
            executaNoQuery(update)
        }
    }

    fun select(): ArrayList<TipoFoto> {
        val sql = StringBuilder()
                .append("SELECT * FROM TB_Tipo_Foto ORDER BY desTipoExecucao ASC ")
                .toString()
        val c = executaQuery(sql)
        val lista = ArrayList<TipoFoto>()
        // The placeholder is added before the rows, so it stays at index 0 whatever the ORDER BY
        // returns, and an empty table gives a list of one.
        lista.add(selecione())
        if (c.moveToFirst()) {
            do {
                val foto = TipoFoto()
                foto.codTipoExecucao = c.getInt(c.getColumnIndex("codTipoExecucao"))
                foto.desTipoExecucao = c.getString(c.getColumnIndex("desTipoExecucao"))
                foto.qtdFotoMin = c.getInt(c.getColumnIndex("qtdFotoMin"))
                foto.qtdFotoMax = c.getInt(c.getColumnIndex("qtdFotoMax"))
                foto.codTipoFoto = c.getInt(c.getColumnIndex("codTipoFoto"))
                foto.desTipoFoto = c.getString(c.getColumnIndex("desTipoFoto"))
                foto.flObrigatorio = c.getInt(c.getColumnIndex("flObrigatorio"))


                lista.add(foto)
            } while (c.moveToNext())
        }
        c.close()
        return lista
    }

    /**
     * qtdFotoMin and qtdFotoMax are not set here, so they keep whatever a new TipoFoto() starts
     * with.
     */
    fun selecione(): TipoFoto {
        val foto = TipoFoto()
        foto.codTipoExecucao = 0
        foto.desTipoExecucao = "SELECIONE"
        foto.codTipoFoto = 0
        foto.desTipoFoto = "SELECIONE"
        foto.flObrigatorio = 0
        return foto
    }
}

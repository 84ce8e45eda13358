package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Justificativa
import br.com.jalvetec.ambev.regras.model.rx.JustificativaNew
import br.com.jalvetec.ambev.util.Util

/**
 * Reads and writes TB_Justificativa, the reasons a visit can be justified (not done).
 */
class JustificativaDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    fun insert(justificativa: Justificativa) {
        executaNoQuery("INSERT INTO TB_Justificativa (codJustificativa, desJustificativa, flPesquisaPendente, flFoto) VALUES(?,?,?,?)",
                justificativa.codJustificativa,
                justificativa.desJustificativa,
                justificativa.flPesquisaPendente,
                justificativa.flFoto)
    }

    fun insert(justificativa: JustificativaNew) {
        executaNoQuery("INSERT INTO TB_Justificativa (codJustificativa, desJustificativa, flPesquisaPendente, flFoto) VALUES(?,?,?,?)",
                justificativa.codJustificativa,
                justificativa.desJustificativa,
                justificativa.flPesquisaPendente,
                justificativa.flFoto)
    }

    fun deletar() {
        executaNoQuery("DELETE FROM TB_Justificativa")
    }

    fun inserir(lista: ArrayList<Justificativa>, context: Context) {
        Util.manipulaLoading(context, lista.size, "", 3)
        for (i in lista.indices) {
            insert(lista[i])
            Util.manipulaLoading(context, 0, String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", "Justificativa"), i + 1, lista.size), 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    fun inserirNew(lista: ArrayList<JustificativaNew>) {
        for (justificativa in lista) {
            insert(justificativa)
        }
    }

    /**
     * Every justification, for a spinner: the "SELECIONE" placeholder (code 0) comes first.
     */
    fun select(): ArrayList<Justificativa> {
        return lista("SELECT * FROM TB_Justificativa ORDER BY desJustificativa ASC ")
    }

    /**
     * Only the justifications allowed for surveys left pending from past days, placeholder first.
     */
    fun select_pesquisa_pendente(): ArrayList<Justificativa> {
        return lista("SELECT * FROM TB_Justificativa WHERE flPesquisaPendente IN (1) ORDER BY desJustificativa ASC ")
    }

    private fun lista(sql: String): ArrayList<Justificativa> {
        val cursor = executaQuery(sql)
        val lista = ArrayList<Justificativa>()
        lista.add(selecione())
        if (cursor.moveToFirst()) {
            do {
                val justificativa = Justificativa()
                justificativa.codJustificativa = cursor.getInt(cursor.getColumnIndex("codJustificativa"))
                justificativa.desJustificativa = cursor.getString(cursor.getColumnIndex("desJustificativa"))
                justificativa.flPesquisaPendente = cursor.getInt(cursor.getColumnIndex("flPesquisaPendente"))
                justificativa.flFoto = cursor.getInt(cursor.getColumnIndex("flFoto"))
                lista.add(justificativa)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    private fun selecione(): Justificativa {
        val justificativa = Justificativa()
        justificativa.codJustificativa = 0
        justificativa.desJustificativa = "SELECIONE"
        justificativa.flPesquisaPendente = 0
        justificativa.flFoto = 0
        return justificativa
    }
}

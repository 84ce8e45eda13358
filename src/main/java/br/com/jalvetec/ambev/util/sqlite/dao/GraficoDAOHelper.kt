package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Grafico

/**
 * Numbers of the effectiveness chart, taken from TB_Efetividade through EfetividadeDAOHelper.
 */
class GraficoDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * isSelected is the day option of the screen (1 today, 0 the day before); it is handed on to
     * EfetividadeDAOHelper.selectEfetividade.
     */
    fun select(isSelected: Int?): Grafico? {
        val numeros = EfetividadeDAOHelper(db).selectEfetividade(isSelected)
        val grafico = Grafico()
        grafico.iniciada = numeros.qtdCheckin
        grafico.pendente = numeros.qtdPendentes
        grafico.transmitida = numeros.qtdTransmitidas
        grafico.justificada = numeros.qtdJustificadas
        return grafico
    }
}

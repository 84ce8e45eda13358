/*
 * Stores occurrences recorded for a survey (codPesquisa) in TB_Coleta_Ocorrencia, and their photos
 * in TB_Coleta_Ocorrencia_Foto, linked by idColetaOcorrencia. insertColetaOcorrencia returns the
 * new row id, which is then passed to insertFotoOcorrencia for each photo, so the parent row must
 * be inserted first. select loads each occurrence with its type description and, through
 * selectFotos, its photo list. The delete methods remove rows by occurrence id, by survey, or by
 * survey with a zero type code.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.ColetaOcorrencia
import br.com.jalvetec.ambev.regras.model.ColetaOcorrenciaFotos
import br.com.jalvetec.ambev.regras.model.DAOHelper

class OcorrenciaDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    fun select(codPesquisa : Int): ArrayList<ColetaOcorrencia> {
        // The subquery looks up the type description in TB_CodeData. When no row matches, or
        // DESCRICAO is null, ifnull supplies 'SEM OCORRÊNCIA', so desTipoOcorrencia is never null
        // here.
        val sql = StringBuilder()
                .append("SELECT A.*, ")
                .append("ifnull((SELECT DISTINCT DESCRICAO FROM TB_CodeData where tipo = 'TIPO_OCORRENCIA' and codigo = a.codTipoOcorrencia), 'SEM OCORRÊNCIA' ) as desTipoOcorrencia")
                .append(" FROM TB_Coleta_Ocorrencia A")
                .append(" WHERE A.codPesquisa = ? ")

        val cursor = executaQuery(sql.toString(),codPesquisa)
        val listaObj = ArrayList<ColetaOcorrencia>()

        if (cursor.moveToFirst()) {

            do {

                val obj = ColetaOcorrencia()

                obj.id = cursor.getInt(cursor.getColumnIndex("id"))
                obj.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                obj.codTipoOcorrencia = cursor.getInt(cursor.getColumnIndex("codTipoOcorrencia"))
                obj.desTipoOcorrencia = cursor.getString(cursor.getColumnIndex("desTipoOcorrencia"))
                obj.detalhe = cursor.getString(cursor.getColumnIndex("detalhe"))

                // Runs one photo query per occurrence, so a survey with 5 occurrences costs 6
                // queries in total.
                obj.listaFoto = selectFotos(obj.id!!)

                listaObj.add(obj)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return listaObj
    }

    private fun selectFotos(id: Int): ArrayList<ColetaOcorrenciaFotos> {
        val sql = StringBuilder()
                .append("SELECT A.foto")
                .append(" FROM TB_Coleta_Ocorrencia_Foto A")
                .append(" WHERE A.idColetaOcorrencia = ? ")
        val cursor = executaQuery(sql.toString(),id)

        val listaObj : ArrayList<ColetaOcorrenciaFotos> = ArrayList<ColetaOcorrenciaFotos>()

        if (cursor.moveToFirst()) {

            do {
                val obj = ColetaOcorrenciaFotos()

                obj.foto = cursor.getString(cursor.getColumnIndex("foto"))

                listaObj.add(obj)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return listaObj
    }

    fun insertColetaOcorrencia(coletaOcorrencia: ColetaOcorrencia) : Int {
        val tabela = StringBuilder()
                .append("TB_Coleta_Ocorrencia")
                .toString()

        val values = ContentValues()

        values.put("codPesquisa", coletaOcorrencia.codPesquisa)
        values.put("codTipoOcorrencia", coletaOcorrencia.codTipoOcorrencia)
        values.put("detalhe", coletaOcorrencia.detalhe)

        // SQLiteDatabase.insert returns the new rowid as a Long, or -1 on failure. toInt keeps -1
        // unchanged, so the caller receives -1 when nothing was inserted.
        val id = db.insert(tabela, null, values)


        return id.toInt()
    }

    fun insertFotoOcorrencia(foto: ColetaOcorrenciaFotos, id: Int) {

        val sql = StringBuilder()
                .append("INSERT INTO TB_Coleta_Ocorrencia_Foto (")
                .append("idColetaOcorrencia, foto, flEnviado)")
                .append(" VALUES(?,?,?)")


        // flEnviado always starts at 0 for a new photo row.
        executaNoQuery(sql.toString(),
                id,
                foto.foto!!,
                0)
    }

    @Throws(Exception::class)
    fun deletarColetaOcorrencia(id: Int) {
        val sql = StringBuilder()
                .append("DELETE FROM TB_Coleta_Ocorrencia where id = ? ")

        executaNoQuery(sql.toString(),id)

        val  sql2 = StringBuilder()
                .append("DELETE FROM TB_Coleta_Ocorrencia_Foto where idColetaOcorrencia = ? ")

        executaNoQuery(sql2.toString(),id)

    }

    fun validaPesquisa(id: Int): Boolean {
        // Loads the full occurrence list, photos included, only to check whether it is non-empty.
        return select(id).size > 0
    }

    fun deletaTudoZero(id: Int) {
        // Removes only rows with type code 0 for this survey, and only from TB_Coleta_Ocorrencia.
        val sql = StringBuilder()
                .append("DELETE FROM TB_Coleta_Ocorrencia where codPesquisa = ? and codTipoOcorrencia = 0 ")

        executaNoQuery(sql.toString(),id)

    }

    fun deletaTudo(id: Int) {
        // Photos are deleted first because the subquery finds them through their parent rows.
        // Deleting from TB_Coleta_Ocorrencia first would leave the subquery nothing to match.
        executaNoQuery("DELETE FROM TB_Coleta_Ocorrencia_Foto where idColetaOcorrencia IN (SELECT id FROM TB_Coleta_Ocorrencia where codPesquisa = ?)", id)

        val sql = StringBuilder()
                .append("DELETE FROM TB_Coleta_Ocorrencia where codPesquisa = ?")

        executaNoQuery(sql.toString(),id)
    }
}

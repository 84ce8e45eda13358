/*
 * Stores the photo-execution records of a survey: a parent row in TB_Coleta_Foto_Execucao, with
 * photos in TB_Coleta_Foto_Execucao_Fotos and brand codes in TB_Coleta_Foto_Execucao_Marca, both
 * linked by idColetaFotoExecucao. The parent insert returns the new row id. Callers pass that id
 * to insertMarca and set it on the photo model before inserting the photo. select loads a survey's
 * parents with their type description and brand list, while photos are loaded separately through
 * selectFoto. select_tipo_foto and valida answer existence questions from the row count alone, and
 * deletar removes one parent along with both kinds of child rows.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucao
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucaoFotos
import br.com.jalvetec.ambev.regras.model.DAOHelper

// TB_Coleta_Foto_Execucao
// TB_Coleta_Foto_Execucao_Fotos
class ColetaFotoExecucaoDAOHelper(private val dbb: SQLiteDatabase) : DAOHelper(dbb) {

    /**
     * Returns the new rowid from SQLiteDatabase.insert, or -1 if the insert fails; only
     * codPesquisa, codTipo, codLocal and status are written.
     */
    fun insert(coletafotoexecucao: ColetaFotoExecucao): Int {

        val table = StringBuilder()
        table.append("TB_Coleta_Foto_Execucao")

        val valor = ContentValues()
        valor.put("codPesquisa", coletafotoexecucao.codPesquisa)
        valor.put("codTipo", coletafotoexecucao.codTipo)
        valor.put("codLocal", coletafotoexecucao.codLocal)
        valor.put("status", coletafotoexecucao.status)

        return dbb.insert(table.toString(), null, valor).toInt()
    }

    fun insert(coletafotoexecucaofotos: ColetaFotoExecucaoFotos) {
        val sql = StringBuilder()
        sql.append("INSERT INTO TB_Coleta_Foto_Execucao_Fotos (idColetaFotoExecucao, foto, tipoFoto, flFotoEnviada) VALUES(?,?,?,?)")

        // All four values are forced with !!, so a null in any of them throws before the statement
        // runs.
        executaNoQuery(sql.toString()
                , coletafotoexecucaofotos.idColetaFotoExecucao!!
                , coletafotoexecucaofotos.foto!!
                , coletafotoexecucaofotos.tipoFoto!!
                , coletafotoexecucaofotos.flFotoEnviada!!)
    }

    fun deletar(id: Int) {

        val sql = StringBuilder()
        // Photos and brands are removed before their parent row. The same id is bound to each statement,
        // matched on idColetaFotoExecucao and then on id.
        val tabelas = arrayOf("TB_Coleta_Foto_Execucao_Fotos WHERE idColetaFotoExecucao IN (?) ", "TB_Coleta_Foto_Execucao_Marca WHERE idColetaFotoExecucao IN (?) ", "TB_Coleta_Foto_Execucao WHERE id IN (?) ")

        for (i in tabelas.indices) {
            val query = String.format("DELETE FROM %s", tabelas[i])
            sql.append(query)

            executaNoQuery(sql.toString(), id)
            // Resets the builder so each DELETE is sent alone rather than concatenated with the
            // previous one.
            sql.delete(0, sql.length)
        }
    }

    fun select(codPesquisa: Int): ArrayList<ColetaFotoExecucao> {

        val sql = StringBuilder()
        // The inner join drops records whose codTipo has no TB_Tipo_Foto row. desTipoExecucao is
        // aliased to desTipo so that it matches the column read below.
        sql.append("SELECT                                                                                                             fe.id                                                                                                     ,fe.codPesquisa                                                                                            ,fe.codTipo                                                                                                ,fe.codMarca                                                                                               ,fe.codLocal                                                                                               ,fe.status                                                                                                 ,ctipo.desTipoExecucao AS desTipo                                                                   FROM TB_Coleta_Foto_Execucao fe                                                                            INNER JOIN TB_Tipo_Foto ctipo ON ctipo.codTipoExecucao = fe.codTipo                                        WHERE codPesquisa IN (?) ")

        val cursor = executaQuery(sql.toString(), codPesquisa)
        val list = ArrayList<ColetaFotoExecucao>()

        if (cursor.moveToFirst()) {
            do {
                val rx = ColetaFotoExecucao()
                rx.id = cursor.getInt(cursor.getColumnIndex("id"))
                rx.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                rx.codTipo = cursor.getInt(cursor.getColumnIndex("codTipo"))
                rx.codMarca = cursor.getInt(cursor.getColumnIndex("codMarca"))
                rx.codLocal = cursor.getInt(cursor.getColumnIndex("codLocal"))
                rx.desTipo = cursor.getString(cursor.getColumnIndex("desTipo"))
                rx.status = cursor.getInt(cursor.getColumnIndex("status"))

                // Brands are fetched per record, adding one query for each row of the outer
                // cursor.
                rx.listaMarcas = selectMarcasFotoExecucao(rx.id!!)

                list.add(rx)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return list
    }

    /**
     * Brands without a matching TB_PRODUTO row are left out by the inner join, and each remaining
     * brand becomes a CodeData with tipo MARCA.
     */
    private fun selectMarcasFotoExecucao(idColetaFotoExecucao: Int): ArrayList<CodeData> {
        val sql = StringBuilder()

        // If three TB_PRODUTO rows share codMarca 7 with the same desMarca, the join yields three
        // identical rows and DISTINCT keeps one. Differing desMarca values would still give
        // separate entries.
        sql.append("SELECT DISTINCT FE.*, P.desMarca FROM TB_Coleta_Foto_Execucao_Marca FE INNER JOIN TB_PRODUTO P ON FE.CODMARCA = P.CODMARCA WHERE fe.idColetaFotoExecucao IN (?)")

        val cursor = executaQuery(sql.toString(), idColetaFotoExecucao)

        val list = ArrayList<CodeData>()
        if (cursor.moveToFirst()) {
            do {
                val codeData = CodeData()
                codeData.codigo = cursor.getInt(cursor.getColumnIndex("codMarca"))
                codeData.descricao = cursor.getString(cursor.getColumnIndex("desMarca"))
                codeData.tipo = "MARCA"

                list.add(codeData)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return list
    }

    /**
     * True when the survey already has a record of the given type; only the row count is checked.
     */
    fun select_tipo_foto(codPesquisa: Int, codTipoFotoExecucao: Int): Boolean {

        val sql = StringBuilder()
        sql.append("SELECT * FROM TB_Coleta_Foto_Execucao WHERE codPesquisa IN (?) AND codTipo IN (?)   ")

        val cursor = executaQuery(sql.toString(), codPesquisa, codTipoFotoExecucao)
        val existe = cursor.count > 0

        cursor.close()
        return existe
    }

    /**
     * Returns true when no record of the survey has status 0, which includes a survey with no
     * records at all.
     */
    fun valida(codPesquisa: Int): Boolean {

        val sql = StringBuilder()
        sql.append("SELECT                                              *                                     FROM TB_Coleta_Foto_Execucao fe              WHERE codPesquisa IN (?) AND fe.status = 0   ")

        val cursor = executaQuery(sql.toString(), codPesquisa)
        val vazio = cursor.count <= 0

        cursor.close()
        return vazio
    }

    /**
     * select does not attach photos; this loads them for one parent, whose id is matched against
     * idColetaFotoExecucao.
     */
    fun selectFoto(id: Int): ArrayList<ColetaFotoExecucaoFotos> {

        val sql = StringBuilder()
        sql.append("SELECT * FROM TB_Coleta_Foto_Execucao_Fotos WHERE idColetaFotoExecucao IN (?)")

        val cursor = executaQuery(sql.toString(), id)

        val list = ArrayList<ColetaFotoExecucaoFotos>()
        if (cursor.moveToFirst()) {
            do {
                val rx = ColetaFotoExecucaoFotos()
                rx.id = cursor.getInt(cursor.getColumnIndex("id"))
                rx.idColetaFotoExecucao = cursor.getInt(cursor.getColumnIndex("idColetaFotoExecucao"))
                rx.foto = cursor.getString(cursor.getColumnIndex("foto"))
                rx.tipoFoto = cursor.getInt(cursor.getColumnIndex("tipoFoto"))
                rx.flFotoEnviada = cursor.getInt(cursor.getColumnIndex("flFotoEnviada"))

                list.add(rx)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return list
    }

    /**
     * Links one brand to a record: id goes into idColetaFotoExecucao. codMarca may be null, in
     * which case ContentValues stores SQL NULL.
     */
    fun insertMarca(codMarca: Int?, id: Int) {

        val table = StringBuilder()
        table.append("TB_Coleta_Foto_Execucao_Marca")

        val valor = ContentValues()
        valor.put("idColetaFotoExecucao", id)
        valor.put("codMarca", codMarca)

        dbb.insert(table.toString(), null, valor)
    }
}

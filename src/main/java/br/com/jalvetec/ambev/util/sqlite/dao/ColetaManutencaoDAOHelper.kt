/*
 * Stores and reads maintenance-collection records for a survey (codPesquisa) in two SQLite tables.
 * One table, TB_Coleta_Manutencao, holds per-item maintenance rows; the other,
 * TB_Coleta_Manutencao_Organizacao, holds the organization flags. Inserts go straight through the
 * SQLiteDatabase kept in dbb, while deletes, updates and reads go through the inherited
 * executaNoQuery and executaQuery, with values given in the order of the ? marks. Reads turn each
 * cursor row into a model object and close the cursor before returning. update_organizado only
 * changes a row that already exists, so valida_manutencao_ornigazado or select_organizacao tells
 * whether insert is needed first.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.ColetaManutencao
import br.com.jalvetec.ambev.regras.model.ColetaManutencaoOrganizacao
import br.com.jalvetec.ambev.regras.model.DAOHelper

class ColetaManutencaoDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {
    /**
     * A second reference to the same database, used only by the two insert overloads.
     */
    private var dbb: SQLiteDatabase? = null
    init {
        dbb = db
    }

    /**
     * Every property is unwrapped with !!, so a null codPesquisa or flag throws a
     * NullPointerException before anything is written. The row id returned by
     * SQLiteDatabase.insert, -1 on failure, is not used.
     */
    @Throws(Exception::class)
    fun insert(coleta: ColetaManutencaoOrganizacao) {
        dbb!!.insert("TB_Coleta_Manutencao_Organizacao", null, ContentValues().apply {
            put("codPesquisa",coleta.codPesquisa!!)
            put("flPontoNatural",coleta.flPontoNatural!!)
            put("flPontoExtra",coleta.flPontoExtra!!)
        })
    }

    /**
     * Same pattern as the organization insert: any null field, foto included, throws before the
     * insert, and id is not written here.
     */
    @Throws(Exception::class)
    fun insert(coleta: ColetaManutencao){
        dbb!!.insert("TB_Coleta_Manutencao", null, ContentValues().apply {
            put("codPesquisa",coleta.codPesquisa!!)
            put("codTipoManutencao",coleta.codTipoManutencao!!)
            put("descricao",coleta.descricao!!)
            put("foto",coleta.foto!!)
            put("flEnviado",coleta.flEnviado!!)
        })
    }

    /**
     * Removes one maintenance row by its id; an id that does not exist deletes nothing.
     */
    fun deletar(id: Int){
        val query = "DELETE FROM TB_Coleta_Manutencao WHERE id IN (?) "
        executaNoQuery(query, id)
    }

    /**
     * Argument order follows the ? marks: the two flags first, then codPesquisa for the WHERE
     * clause. Every organization row with that codPesquisa is changed, and none is created if it
     * is absent.
     */
    fun update_organizado(codPesquisa: Int, flPontoNatural: Int, flPontoExtra: Int){
        val query = "UPDATE TB_Coleta_Manutencao_Organizacao SET flPontoNatural = ?, flPontoExtra = ? WHERE codPesquisa IN (?) "
        executaNoQuery(query, flPontoNatural, flPontoExtra, codPesquisa)
    }

    fun select(codPesquisa: Int): ArrayList<ColetaManutencao> {
        // The inner join keeps only rows whose codTipoManutencao matches a TB_CodeData code of
        // tipo TIPO_MANUTENCAO, and adds that code's descricao as desTipoManutencao. Maintenance
        // rows without such a code are left out of the list.
        val query = "SELECT                                                m.*, c.descricao AS desTipoManutencao   FROM TB_Coleta_Manutencao m                    INNER JOIN TB_CodeData c ON c.codigo = m.codTipoManutencao AND tipo IN ('TIPO_MANUTENCAO') WHERE codPesquisa IN (?) "
        val cursor = executaQuery(query, codPesquisa)
        val lst = arrayListOf<ColetaManutencao>()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val objeto = ColetaManutencao()
                objeto.id = cursor.getInt(cursor.getColumnIndex("id"))
                objeto.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                objeto.codTipoManutencao = cursor.getInt(cursor.getColumnIndex("codTipoManutencao"))
                objeto.descricao = cursor.getString(cursor.getColumnIndex("descricao"))
                objeto.foto = cursor.getString(cursor.getColumnIndex("foto"))
                objeto.flEnviado = cursor.getInt(cursor.getColumnIndex("flEnviado"))
                // status is set to 2 for every loaded row, whatever its flEnviado value.
                objeto.status = 2
                objeto.desTipoManutencao = cursor.getString(cursor.getColumnIndex("desTipoManutencao"))
                lst.add(objeto)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lst
    }

    fun select_organizacao(codPesquisa: Int): ColetaManutencaoOrganizacao?{
        val query = "SELECT * FROM TB_Coleta_Manutencao_Organizacao WHERE codPesquisa IN (?)"
        val cursor = executaQuery(query, codPesquisa)
        // If several rows share the codPesquisa, each pass overwrites coleta, so the last row read
        // is returned; no rows gives null.
        var coleta: ColetaManutencaoOrganizacao? = null
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val objeto = ColetaManutencaoOrganizacao()
                objeto.id = cursor.getInt(cursor.getColumnIndex("id"))
                objeto.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                objeto.flPontoNatural = cursor.getInt(cursor.getColumnIndex("flPontoNatural"))
                objeto.flPontoExtra = cursor.getInt(cursor.getColumnIndex("flPontoExtra"))
                coleta = objeto
            } while (cursor.moveToNext())
        }
        cursor.close()
        return coleta
    }

    fun valida_manutencao_ornigazado(codPesquisa: Int): Boolean{
        val query = "SELECT * FROM TB_Coleta_Manutencao_Organizacao WHERE codPesquisa IN (?) "
        val cursor = executaQuery(query, codPesquisa)
        // True when at least one organization row exists for the survey.
        val status = cursor.count > 0
        cursor.close()
        return status
    }
}

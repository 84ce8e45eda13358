/*
 * Reads and writes TB_Pesquisa rows for the Pesquisa model on the SQLite database given at
 * construction. Inserts go straight through SQLiteDatabase.insert with ContentValues. Deletes,
 * updates and reads send parameterized SQL through the inherited executaNoQuery and executaQuery,
 * which bind arguments to the ? markers in the order they are passed. Lookups are keyed either by
 * codRoteiro or by the row id, and each read method closes its cursor before returning. The
 * pending-send check also joins TB_Roteiro to look only at collection routes.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.util.FormataData

class PesquisaDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Second reference to the same database handed to DAOHelper, kept so insert can call
     * SQLiteDatabase.insert directly; it is set in init and never reassigned, so the !! in insert
     * holds once the object exists.
     */
    private var dbb: SQLiteDatabase? = null

    init {
        this.dbb = db
    }

    /**
     * Returns the new rowid narrowed to Int, or -1 when SQLiteDatabase.insert fails; id is left
     * out of the values, and the result is never actually null despite the nullable return type.
     */
    fun insert(pesquisa: Pesquisa): Int? {
        val query = StringBuilder()
        // For insert the builder holds only the table name, not an SQL statement.
        query.append("TB_Pesquisa")

        val contentValues = ContentValues()
        contentValues.put("codRoteiro", pesquisa.codRoteiro)
        contentValues.put("codPessoa", pesquisa.codPessoa)
        contentValues.put("codLoja", pesquisa.codLoja)
        contentValues.put("codRota", pesquisa.codRota)
        contentValues.put("codBu", pesquisa.codBu)
        contentValues.put("codSubBu", pesquisa.codSubBu)
        contentValues.put("data", pesquisa.data)
        contentValues.put("codJustificativa", pesquisa.codJustificativa)
        contentValues.put("desJustificativa", pesquisa.desJustificativa)
        contentValues.put("foto", pesquisa.foto)
        contentValues.put("flFotoEnviada", pesquisa.flFotoEnviada)
        contentValues.put("flPesquisaEnviada", pesquisa.flPesquisaEnviada)
        contentValues.put("flTemOcorrencia", pesquisa.flTemOcorrencia)

        return dbb!!.insert(query.toString(), null, contentValues).toInt()
    }

    /**
     * Removes every survey row of the given route; when nothing matches, no row changes.
     */
    fun deletar(codRoteiro: Int) {
        val query = StringBuilder()
                .append("DELETE FROM TB_Pesquisa ")
                .append("WHERE codRoteiro IN (?) ")
        executaNoQuery(query.toString(), codRoteiro)
    }

    fun update(codRoteiro: Int) {
        val query = StringBuilder()
                .append("UPDATE TB_Pesquisa SET codJustificativa = ?, desJustificativa = ?, foto = ?, flFotoEnviada = ? ")
                .append("WHERE codRoteiro IN (?) ")
        executaNoQuery(query.toString(), codRoteiro)
    }

    /**
     * Arguments bind in order, so statusOcorrencia fills flTemOcorrencia and codPesquisa is
     * matched against id; swapping them would write the id into the flag.
     */
    fun updateOcorrencia(codPesquisa: Int,statusOcorrencia: Int) {
        val query = StringBuilder()
                .append("UPDATE TB_Pesquisa SET flTemOcorrencia = ? ")
                .append(" WHERE id IN (?) ")
        executaNoQuery(query.toString(), statusOcorrencia,codPesquisa)
    }

    /**
     * Each !! throws NullPointerException before any SQL runs if that Pesquisa field is null; the
     * five values fill the placeholders in order, with codRoteiro last for the WHERE clause.
     */
    fun update_justificativa(pesquisa: Pesquisa) {
        val query = StringBuilder()
                .append("UPDATE TB_Pesquisa SET codJustificativa = ?, desJustificativa = ?, ")
                .append("foto = ?, flFotoEnviada = ? WHERE codRoteiro IN (?) ")

        executaNoQuery(query.toString(),
                pesquisa.codJustificativa!!,
                pesquisa.desJustificativa!!,
                pesquisa.foto!!,
                pesquisa.flFotoEnviada!!,
                pesquisa.codRoteiro!!
        )
    }

    /**
     * Walks every matching row but replaces the result on each pass, so with two rows for the same
     * codRoteiro the one read last is returned; no match returns null.
     */
    fun select(codRoteiro: Int): Pesquisa? {

        val query = StringBuilder().append("SELECT * FROM TB_Pesquisa ")
                .append("WHERE codRoteiro IN (?) ")

        val cursor = executaQuery(query.toString(), codRoteiro)

        var auxiliarMetaPeriodo: Pesquisa? = null

        if (cursor.moveToFirst())
            do {
                auxiliarMetaPeriodo = Pesquisa().apply {
                    this.id = cursor.getInt(cursor.getColumnIndex("id"))
                    this.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                    this.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                    this.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                    this.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                    this.codBu = cursor.getInt(cursor.getColumnIndex("codBu"))
                    this.codSubBu = cursor.getInt(cursor.getColumnIndex("codSubBu"))
                    this.data = cursor.getString(cursor.getColumnIndex("data"))
                    this.codJustificativa = cursor.getInt(cursor.getColumnIndex("codJustificativa"))
                    this.desJustificativa = cursor.getString(cursor.getColumnIndex("desJustificativa"))
                    this.foto = cursor.getString(cursor.getColumnIndex("foto"))
                    this.flFotoEnviada = cursor.getInt(cursor.getColumnIndex("flFotoEnviada"))
                    this.flPesquisaEnviada = cursor.getInt(cursor.getColumnIndex("flPesquisaEnviada"))
                    this.flTemOcorrencia = cursor.getInt(cursor.getColumnIndex("flTemOcorrencia"))
                }
            } while (cursor.moveToNext())
        cursor?.close()
        return auxiliarMetaPeriodo
    }

    /**
     * Same column mapping as select, but keyed by the row id instead of codRoteiro.
     */
    fun selectPesquisaFormularioPromotor(codPesquisa: Int): Pesquisa? {
        val query = StringBuilder().append("SELECT * FROM TB_Pesquisa ")
                .append("WHERE id IN (?) ")

        val cursor = executaQuery(query.toString(), codPesquisa)

        var auxiliarMetaPeriodo: Pesquisa? = null

        if (cursor.moveToFirst())
            do {
                auxiliarMetaPeriodo = Pesquisa().apply {
                    this.id = cursor.getInt(cursor.getColumnIndex("id"))
                    this.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                    this.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                    this.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                    this.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                    this.codBu = cursor.getInt(cursor.getColumnIndex("codBu"))
                    this.codSubBu = cursor.getInt(cursor.getColumnIndex("codSubBu"))
                    this.data = cursor.getString(cursor.getColumnIndex("data"))
                    this.codJustificativa = cursor.getInt(cursor.getColumnIndex("codJustificativa"))
                    this.desJustificativa = cursor.getString(cursor.getColumnIndex("desJustificativa"))
                    this.foto = cursor.getString(cursor.getColumnIndex("foto"))
                    this.flFotoEnviada = cursor.getInt(cursor.getColumnIndex("flFotoEnviada"))
                    this.flPesquisaEnviada = cursor.getInt(cursor.getColumnIndex("flPesquisaEnviada"))
                    this.flTemOcorrencia = cursor.getInt(cursor.getColumnIndex("flTemOcorrencia"))
                }
            } while (cursor.moveToNext())
        cursor?.close()
        return auxiliarMetaPeriodo
    }


    /**
     * True when at least one survey on a route with flColeta 1 has a dataVisita different from the
     * bound date; strftime turns the bound value into day/month/year text so it can be compared
     * with dataVisita.
     */
    fun select_pendentes_envio(): Boolean {

        val query = buildString {
            append("SELECT ")
            append("                                                                      p.* ")
            append("                                                                FROM TB_Pesquisa p ")
            append("                                                     INNER JOIN TB_Roteiro r ON r.codRoteiro = p.codRoteiro ")
            append("                 WHERE ")
            append("                                                                      dataVisita <> strftime('%d/%m/%Y', ?) AND r.flColeta IN (1) ")
            append("  ")
        }

        val cursor = executaQuery(query.toString(), FormataData.retornaDataFormat(FormataData.SQLData))

        // Elvis binds tighter than >, so this reads (count or 0) > 0, and a null cursor gives
        // false.
        val pendentesEnvio = cursor?.count ?: 0 > 0
        cursor?.close()
        return pendentesEnvio
    }

    /**
     * Binding order is flColetarEstoque, codMotivoEstoque, then id, which matches coletado,
     * codaMotivoEstoque, codPesquisa.
     */
    fun updateEstoque(codPesquisa: Int,coletado: Int,codaMotivoEstoque:Int) {
        val query = StringBuilder()
                .append("UPDATE TB_Pesquisa SET flColetarEstoque = ?, codMotivoEstoque = ? WHERE id IN (?) ")
        executaNoQuery(query.toString(), coletado,codaMotivoEstoque,codPesquisa)
    }

    /**
     * Returns 0 both when no row has this id and when codMotivoEstoque is NULL, because ifnull
     * maps NULL to 0; callers cannot tell the two cases apart.
     */
    fun selectMotivo(codPesquisa: Int):Int {
        val query = buildString {
            append("SELECT                                                                ")
            append("ifnull(codMotivoEstoque,0) as codMotivoEstoque ")
            append("             FROM TB_Pesquisa p                                               ")
            append("             WHERE                                                                ")
            append("id = ?                                                       ")
        }

        val cursor = executaQuery(query, codPesquisa)

        val mot = if (cursor.moveToFirst()){
            cursor.getInt(cursor.getColumnIndex("codMotivoEstoque"))
        }else{
            0
        }

        cursor.close()
        return mot
    }

}

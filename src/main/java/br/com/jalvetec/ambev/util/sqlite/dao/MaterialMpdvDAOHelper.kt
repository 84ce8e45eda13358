/*
 * Keeps a local copy of store materials in TB_Material_Mpdv and the quantities recorded against
 * them in TB_Coleta_Solicitacao_Mpdv, using the query helpers inherited from DAOHelper. The
 * material table is refilled by calling deletar and then inserir. Reading goes in two levels:
 * selectTipoMaterialSolicitacao lists the requestable types of a store, each with a status from
 * status_tipo_material, and selectMaterialSolicitacao lists the materials of one type with the
 * quantity and status read back from the collection table. insertColeta and deleteRegistros write
 * that table per material and codPesquisa, and validaColeta returns the rows with a positive
 * quantity.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.MaterialMpdv

class MaterialMpdvDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    @Throws(Exception::class)
    fun insert(materialMpdv: MaterialMpdv) {
        val query = "INSERT INTO TB_Material_Mpdv (codMaterial, desMaterial, foto, codLoja, codTipoMaterial, desTipoMaterial, flSolicitacaoMpdv, flMaterialMpdv) " +
                "VALUES(?,?,?,?,?,?,?,?)"
        // Each !! throws NullPointerException before the insert runs if that field is null, so no
        // partial row is written. The type and the two flags are what the request and material
        // screens filter on.
        executaNoQuery(query, materialMpdv.codMaterial!!, materialMpdv.desMaterial!!, materialMpdv.foto!!, materialMpdv.codLoja!!,
                materialMpdv.codTipoMaterial, materialMpdv.desTipoMaterial, materialMpdv.flSolicitacaoMpdv, materialMpdv.flMaterialMpdv)
    }

    @Throws(Exception::class)
    fun deletar() {
        val query = "DELETE FROM TB_Material_Mpdv"
        // Clears the materials of every store, not just one codLoja; the collection table is left
        // untouched.
        executaNoQuery(query)
    }

    @Throws(Exception::class)
    fun inserir(lista: ArrayList<MaterialMpdv>) = lista.forEach { insert(it) }

    @Throws(Exception::class)
    fun selectTipoMaterialSolicitacao(codloja: Int, codPesquisa: Int, nivel: Int): ArrayList<MaterialMpdv> {
        // DISTINCT on the two type columns yields one item per type that has at least one
        // requestable material in the store, sorted by description.
        val query = "SELECT distinct codTipoMaterial, desTipoMaterial " +
                "FROM TB_Material_Mpdv " +
                "WHERE codLoja = ? and flSolicitacaoMpdv = 1 " +
                "ORDER BY desTipoMaterial ASC "

        val cursor = executaQuery(query, codloja)
        val lista = ArrayList<MaterialMpdv>()
        if (cursor.moveToFirst()) {
            do {
                val obj = MaterialMpdv()
                obj.codTipoMaterial = cursor.getInt(cursor.getColumnIndex("codTipoMaterial"))
                obj.desTipoMaterial = cursor.getString(cursor.getColumnIndex("desTipoMaterial"))
                // nivel is copied unchanged onto every item; it does not come from the table.
                obj.nivel = nivel
                // Runs one more query per type, so building the list costs one query plus one for
                // each type.
                obj.status = status_tipo_material(codPesquisa, obj.codTipoMaterial!!, codloja)
                lista.add(obj)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    // 2 = every material of the type collected, 1 = only some, 0 = none
    private fun status_tipo_material(codPesquisa: Int, codTipoMaterial: Int, codLoja: Int): Int {
        // The LEFT JOIN keeps every requestable material of the type, and IFNULL gives -1 to a
        // material with no collection row for codPesquisa; any value above -1 counts as collected
        // below.
        val query = "SELECT                                      " +
                "m.codTipoMaterial,                       " +
                "m.codMaterial,                           " +
                "IFNULL(cm.codMaterial, -1) AS status  " +
                "FROM TB_Material_Mpdv m    " +
                "LEFT JOIN TB_Coleta_Solicitacao_Mpdv cm ON cm.codMaterial = m.codMaterial AND cm.codPesquisa IN (?) " +
                "WHERE m.codLoja IN (?) AND m.codTipoMaterial IN (?) AND flSolicitacaoMpdv = 1 "

        val cursor = executaQuery(query, codPesquisa, codLoja, codTipoMaterial)
        val lista = ArrayList<MaterialMpdv>()

        if (cursor.moveToFirst()) {
            do {
                val obj = MaterialMpdv()
                obj.codTipoMaterial = cursor.getInt(cursor.getColumnIndex("codTipoMaterial"))
                obj.codMaterial = cursor.getInt(cursor.getColumnIndex("codMaterial"))
                obj.status = cursor.getInt(cursor.getColumnIndex("status"))
                lista.add(obj)
            } while (cursor.moveToNext())
        }

        cursor.close()

        var status = 0
        val result = lista.size
        val tamanho = lista.filter { it.status!! > -1 }.size
        // Example: 4 materials with 3 collected gives tamanho 3 and result 4, so status 1; all 4
        // collected gives 2; none gives 0, because 0 lies outside 1..3.
        if (tamanho == result) status = 2 else if (tamanho in 1..(result - 1)) status = 1
        return status
    }

    fun selectMaterialSolicitacao(codLoja: Int, codTipoMaterial: Int, codPesquisa: Int, nivel: Int): Collection<MaterialMpdv> {
        val query = "SELECT distinct codTipoMaterial, desTipoMaterial, codMaterial, desMaterial, foto " +
                "FROM TB_Material_Mpdv " +
                "WHERE codLoja = ? and codTipoMaterial = ? and flSolicitacaoMpdv = 1 " +
                "ORDER BY desMaterial ASC "

        val cursor = executaQuery(query, codLoja, codTipoMaterial)
        val lista = ArrayList<MaterialMpdv>()
        if (cursor.moveToFirst()) {
            do {
                val obj = MaterialMpdv()
                obj.codTipoMaterial = cursor.getInt(cursor.getColumnIndex("codTipoMaterial"))
                obj.desTipoMaterial = cursor.getString(cursor.getColumnIndex("desTipoMaterial"))
                obj.desMaterial = cursor.getString(cursor.getColumnIndex("desMaterial"))
                obj.codMaterial = cursor.getInt(cursor.getColumnIndex("codMaterial"))
                obj.foto = cursor.getString(cursor.getColumnIndex("foto"))
                // Two lookups per material follow on the same collection rows: the quantity of the
                // first row, and whether any row exists.
                obj.qtdColetada = coleta_material(obj.codMaterial!!, codPesquisa)
                obj.nivel = nivel
                obj.status = status_material(obj.codMaterial!!, codPesquisa)
                lista.add(obj)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    private fun coleta_material(codMaterial: Int, codPesquisa: Int): Int {
        val query = "SELECT qtd " +
                "FROM TB_Coleta_Solicitacao_Mpdv " +
                "WHERE codPesquisa = ? and codMaterial = ? "

        val cursor = executaQuery(query, codPesquisa, codMaterial)
        var qtd = 0

        if (cursor.moveToFirst())
            // Only the first matching row is read; with no row the quantity stays 0.
            qtd = cursor.getInt(cursor.getColumnIndex("qtd"))

        cursor.close()
        return qtd
    }

    private fun status_material(codMaterial: Int, codPesquisa: Int): Int {
        val query = "SELECT qtd " +
                "FROM TB_Coleta_Solicitacao_Mpdv " +
                "WHERE codPesquisa = ? and codMaterial = ? "

        val cursor = executaQuery(query, codPesquisa, codMaterial)

        // Status depends only on a row existing, so a row with qty 0 still gives 2, while
        // validaColeta leaves such rows out.
        val status: Int = if (cursor.count > 0) 2 else 0

        cursor.close()
        return status
    }

    fun insertColeta(materialMpdv: MaterialMpdv, codPesquisa: Int) {
        val query = "INSERT INTO TB_Coleta_Solicitacao_Mpdv (codMaterial, qtd, codPesquisa) " +
                "VALUES(?,?,?)"
        // Adds a row without replacing an earlier one for the same material and codPesquisa;
        // deleteRegistros is how those are cleared. A null codMaterial or qtdColetada throws
        // before the insert.
        executaNoQuery(query, materialMpdv.codMaterial!!, materialMpdv.qtdColetada!!, codPesquisa)
    }

    fun deleteRegistros(codMaterial: Int?, codPesquisa: Int) {
        val query = "DELETE FROM TB_Coleta_Solicitacao_Mpdv where codPesquisa = ? AND codMaterial = ?"
        // Arguments go in placeholder order, codPesquisa first, then codMaterial.
        executaNoQuery(query, codPesquisa, codMaterial)
    }

    fun validaColeta(codPesquisa: Int): ArrayList<MaterialMpdv> {
        val query = "SELECT codMaterial, qtd, codPesquisa " +
                    "FROM TB_Coleta_Solicitacao_Mpdv " +
                    "WHERE codPesquisa = ? and qtd > 0"

        // Only the material code and quantity are copied onto each item; codPesquisa is selected
        // but not read.
        val cursor = executaQuery(query, codPesquisa)
        val lista = ArrayList<MaterialMpdv>()

        if (cursor.moveToFirst()) {
            do {
                val obj = MaterialMpdv()
                obj.codMaterial = cursor.getInt(cursor.getColumnIndex("codMaterial"))
                obj.qtdColetada = cursor.getInt(cursor.getColumnIndex("qtd"))
                lista.add(obj)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }
}

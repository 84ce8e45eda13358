/*
 * Works out which point-of-sale materials of a store have been collected for a survey.
 * selectMaterial lists each material of the store from TB_Material_Mpdv with any saved photo and
 * positivar from TB_Coleta_Material. It gives each material status 2 when a collection row exists,
 * else 0. select groups materials by type and rolls those per-material statuses up into a type
 * status, and validateColeta passes only when every material has status 2. insertColeta replaces
 * an earlier collection of the same material in the survey by deleting before inserting.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.ColetaMaterial
import br.com.jalvetec.ambev.regras.model.DAOHelper

class ColetaMaterialDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db){

    fun select(codPesquisa: Int, codLoja: Int): ArrayList<ColetaMaterial> {
        // Only materials flagged flMaterialMpdv = 1 form the type list, and the GROUP BY returns
        // one row per type. codPesquisa is not part of this query; it is used only for each type's
        // status.
        val query = "SELECT codTipoMaterial, desTipoMaterial FROM TB_Material_Mpdv WHERE codLoja = ? AND flMaterialMpdv = 1 GROUP BY codTipoMaterial, desTipoMaterial "
        val cursor = executaQuery(query, codLoja)
        val lsts = arrayListOf<ColetaMaterial>()
        if (cursor.moveToFirst()) {
            do {
                val obj = ColetaMaterial()
                obj.codTipoMaterial = cursor.getInt(cursor.getColumnIndex("codTipoMaterial"))
                obj.desTipoMaterial = cursor.getString(cursor.getColumnIndex("desTipoMaterial"))
                // Runs selectMaterial again for each type, so the store's materials are read once
                // per listed type.
                obj.status = selectStatusTipoMaterial(codPesquisa, codLoja, obj.codTipoMaterial)
                lsts.add(obj)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lsts
    }

    fun validateColeta(codPesquisa: Int, codLoja: Int): Boolean{
        // A store with no materials returns true, because all() holds on empty input.
        return selectMaterial(codPesquisa, codLoja).all { it.status == 2 }
    }

    // 2 = every material collected, 0 = none collected, 1 = partially collected
    private fun selectStatusTipoMaterial(codPesquisa: Int, codLoja: Int, codTipoMaterial: Int?): Int? {
        // Example: 3 materials of the type with 1 collected gives 1. An empty list gives 2 because
        // all() holds on empty input.
        val materiais = selectMaterial(codPesquisa, codLoja).filter { it.codTipoMaterial == codTipoMaterial }

        return when {
            // The statuses checked here come from selectStatuaMaterial, so each one is only 0 or
            // 2.
            materiais.all { it.status == 2 } -> 2
            materiais.none { it.status == 2 } -> 0
            else -> 1
        }
    }

    fun selectMaterial(codPesquisa: Int, codLoja: Int): ArrayList<ColetaMaterial> {
        // The LEFT JOIN keeps every material of the store, collected or not, and IFNULL turns a
        // missing collection into an empty foto and positivar 0. codPesquisa sits in the join
        // condition rather than WHERE, so rows of other surveys do not drop uncollected materials.
        // Arguments follow the ? order: codPesquisa, then codLoja.
        val query = "SELECT M.codTipoMaterial, M.desTipoMaterial, M.codMaterial, M.desMaterial,IFNULL(c.FOTO,'') as foto, IFNULL(c.positivar,0) as positivar " +
                " FROM TB_Material_Mpdv M " +
                "LEFT JOIN TB_Coleta_Material C on M.codMaterial = C.codMaterial and c.codPesquisa = ?" +
                " WHERE M.codLoja = ?" +
                " GROUP BY M.codMaterial, M.desMaterial "
        val cursor = executaQuery(query, codPesquisa, codLoja)
        val lsts = arrayListOf<ColetaMaterial>()
        cursor.run {
            if (moveToFirst()) {
                do {
                    val obj = ColetaMaterial()
                    obj.codTipoMaterial = cursor.getInt(cursor.getColumnIndex("codTipoMaterial"))
                    obj.codMaterial = cursor.getInt(cursor.getColumnIndex("codMaterial"))
                    obj.desMaterial = cursor.getString(cursor.getColumnIndex("desMaterial"))
                    // Status comes from a separate query per material rather than from the joined
                    // columns.
                    obj.status = selectStatuaMaterial(codPesquisa,obj.codMaterial!!)
                    obj.foto = cursor.getString(cursor.getColumnIndex("foto"))
                    obj.positivar = cursor.getInt(cursor.getColumnIndex("positivar"))
                    // insertColeta unwraps codPesquisa with !!, and objects built here always
                    // carry it.
                    obj.codPesquisa = codPesquisa
                    lsts.add(obj)
                } while (cursor.moveToNext())
            }
        }
        cursor.close()
        return lsts
    }

    private fun selectStatuaMaterial(codPesquisa: Int, codMaterial: Int): Int {
        val query = "SELECT * FROM TB_Coleta_Material where codPesquisa = ? AND codMaterial = ? "
        val cursor = executaQuery(query, codPesquisa, codMaterial)
        var status = 0
        // Any matching collection row counts as collected, whatever its positivar or foto.
        if (cursor.count > 0) {
            status = 2
        }
        cursor.close()
        return status
    }

    fun insertColeta(coletaMaterial: ColetaMaterial){
        // Deleting first leaves at most one row per survey and material from this path, so saving
        // again overwrites rather than duplicates. Because the delete runs first, a null positivar
        // or foto throws after the old row is already gone.
        deletarMaterial(coletaMaterial.codMaterial!!, coletaMaterial.codPesquisa!!)
        val query = "INSERT INTO TB_Coleta_Material (codPesquisa, codMaterial, positivar, foto) VALUES(?,?,?,?)"
        executaNoQuery(query, coletaMaterial.codPesquisa!!, coletaMaterial.codMaterial!!, coletaMaterial.positivar!!, coletaMaterial.foto!!)
    }

    fun deletarMaterial(codMaterial: Int, codPesquisa: Int){
        // Arguments are passed as codPesquisa then codMaterial, the reverse of this method's
        // parameters, to match the ? marks.
        val query = "DELETE FROM TB_Coleta_Material where codPesquisa = ? and codMaterial = ?"
        executaNoQuery(query, codPesquisa, codMaterial)
    }
}

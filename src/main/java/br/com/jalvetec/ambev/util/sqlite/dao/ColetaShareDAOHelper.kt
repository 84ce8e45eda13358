/*
 * Stores share collection data in three tables: categories per survey and location in
 * TB_Coleta_Share_Categoria, brand quantities linked to those categories in TB_Coleta_Share_Marca,
 * and a category/brand link list in TB_Vinculo_Share. Brand rows point at their category row
 * through idColetaShareCategoria, so the id returned by a category insert is what later brand
 * inserts and deletes use. validaColetaCompleta checks the TB_Share rows of a store against what
 * was collected for a survey. deletarCategoria removes brands before their category so that the
 * link still exists when the brands are looked up.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.ColetaShare
import br.com.jalvetec.ambev.regras.model.ColetaShareCategoria
import br.com.jalvetec.ambev.regras.model.ColetaShareMarca
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.VinculoShare

import java.util.ArrayList

class ColetaShareDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Each TB_Share row of the store is left-joined to the survey's collected brands on category,
     * location and brand. The status column is the matched brand row id, or 0 through IFNULL when
     * nothing matched. Example: a store with two TB_Share rows, where only one has a collected
     * brand with id 7, yields statuses 7 and 0, so the method returns false. A store with no
     * TB_Share rows yields an empty list and counts as complete.
     */
    fun validaColetaCompleta(codPesquisa: Int, codLoja: Int): Boolean {
        val sql = StringBuilder()
                .append("       SELECT                                                                                                             s.codCategoria,                                                                                            IFNULL(pesq.status, 0) AS status                                                                    FROM TB_Share s                                                                                            LEFT JOIN (                                                                                                           SELECT                                                                                                         sc.codCategoria,                                                                                           sc.codLocal,                                                                                               sm.codMarca,                                                                                               IFNULL(sm.id, 0) AS status                                                                             FROM TB_Coleta_Share_Categoria sc                                                                          INNER JOIN TB_Coleta_Share_Marca sm ON sm.idColetaShareCategoria = sc.id                                   WHERE sc.codPesquisa IN (?)                                                                     ) pesq ON pesq.codCategoria = s.codCategoria AND pesq.codLocal = s.codLocal AND pesq.codMarca = s.codMarca WHERE                                                                                                      s.codLoja IN (?)                                                           ")
                .toString()

        val cursor = executaQuery(sql, codPesquisa, codLoja)

        val lista = ArrayList<ColetaShare>()
        if (cursor.moveToFirst()) {
            do {
                val model = ColetaShare()
                model.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                model.status = cursor.getInt(cursor.getColumnIndex("status"))
                lista.add(model)
            } while (cursor.moveToNext())
        }

        cursor.close()

        if (lista.isEmpty()) {
            return true
        }

        // complete only when every category has a collected brand
        for (category in lista) {
            // The query never yields a null status because of IFNULL, and getInt returns a value,
            // so !! holds for every row built above.
            val active = category.status!!

            if (active <= 0) {
                return false
            }
        }

        return true
    }

    fun insertVinculo(vinculoShare: VinculoShare) {
        val query = StringBuilder()
                .append("INSERT INTO TB_Vinculo_Share (codCategoria, desCategoria, codMarca, desMarca, ordem) VALUES(?,?,?,?,?)")
                .toString()
        // Any null field throws on !! before the insert runs. The values follow the column order
        // of the INSERT.
        val statement = arrayOf<Any?>(vinculoShare.codCategoria!!, vinculoShare.desCategoria!!,
                vinculoShare.codMarca!!, vinculoShare.desMarca!!, vinculoShare.ordem!!)

        executaNoQuery(query, *statement)
    }

    /**
     * Returns true when at least one category row exists for the given survey, category and
     * location.
     */
    fun validaCategoria(codPesquisa: Int, codCategoria: Int, codLocal: Int): Boolean {
        val sql = StringBuilder()
                .append("SELECT * FROM TB_Coleta_Share_Categoria WHERE codPesquisa IN (?) AND codCategoria IN (?) AND codLocal IN (?)  ")
                .toString()

        val cursor = executaQuery(sql, codPesquisa, codCategoria, codLocal)
        val existe = cursor.count > 0
        cursor.close()
        return existe
    }

    /**
     * Each item runs its own INSERT through insertVinculo, in list order.
     */
    fun inserir(mlVinculoShare: ArrayList<VinculoShare>) {
        for (modelVinculo in mlVinculoShare) {
            insertVinculo(modelVinculo)
        }
    }

    /**
     * Clears all rows of TB_Vinculo_Share.
     */
    fun deleteAll() {
        val query = StringBuilder()
                .append("DELETE FROM TB_Vinculo_Share")
                .toString()
        executaNoQuery(query)
    }

    @Throws(Exception::class)
    fun insert(subCategoria: ColetaShareCategoria): Int {
        val builder = StringBuilder().append("TB_Coleta_Share_Categoria")
        val values = ContentValues()
        values.put("codPesquisa", subCategoria.codPesquisa)
        values.put("codCategoria", subCategoria.codCategoria)
        values.put("codLocal", subCategoria.codLocal)
        values.put("quantidade", subCategoria.quantidade)
        return db.insert(builder.toString(), null, values).toInt()
    }

    @Throws(Exception::class)
    fun insert(marca: ColetaShareMarca): Int {
        val builder = StringBuilder().append("TB_Coleta_Share_Marca")
        val values = ContentValues()
        values.put("idColetaShareCategoria", marca.idColetaShareCategoria)
        values.put("codLocal", marca.codLocal)
        values.put("codMarca", marca.codMarca)
        values.put("quantidade", marca.quantidade)
        return db.insert(builder.toString(), null, values).toInt()
    }

    @Throws(Exception::class)
    fun deletarCategoria(codPesquisa: Int, codCategoria: Int, codLocal: Int) {
        // Brand rows are deleted first because their subquery finds them through the category
        // rows; deleting categories first would leave the brands unreachable by this filter. Both
        // statements bind the same three values to their three placeholders.
        val sql = arrayOf("TB_Coleta_Share_Marca WHERE idColetaShareCategoria IN (SELECT DISTINCT id FROM TB_Coleta_Share_Categoria WHERE codPesquisa IN (?) AND codCategoria IN (?) AND codLocal IN (?)) ", "TB_Coleta_Share_Categoria WHERE codPesquisa IN (?) AND codCategoria IN (?) AND codLocal IN (?) ")
        for (i in sql.indices) {
            val query = String.format("DELETE FROM %s", sql[i])
            executaNoQuery(query, codPesquisa, codCategoria, codLocal)
        }
    }

    @Throws(Exception::class)
    fun deletar(id: Int, codLocal: Int, codMarca: Int) {
        // id is the category row id, matched against idColetaShareCategoria. Only brand rows with
        // that category, location and brand are removed.
        val sql = arrayOf("TB_Coleta_Share_Marca WHERE idColetaShareCategoria IN (?) AND codLocal IN (?) AND codMarca IN (?) ")
        for (i in sql.indices) {
            val query = String.format("DELETE FROM %s", sql[i])
            executaNoQuery(query,id, codLocal, codMarca)
        }
    }
}

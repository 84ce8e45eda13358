/*
 * Stores the campaign collections of a survey (codPesquisa) in a parent table, TB_Coleta_Campanha,
 * and two child tables for materials and photos that point back through idColetaCampanhaMpdv. The
 * parent must be inserted first, because insert returns the new row id that the child models carry
 * into insertMaterial and insertFotos. The deletes clear the children before the parent. select
 * rebuilds each parent together with its materials and photos through two extra queries per row.
 * valida only reports whether a survey has any campaign row.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdv
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdvFotos
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdvMateriais

// TB_Coleta_Campanha
// TB_Coleta_Campanha_Material
// TB_Coleta_Campanha_Fotos
class ColetaCampanhaMpdvDAOHelper(private val dbb: SQLiteDatabase) : DAOHelper(dbb) {

    /**
     * Uses SQLiteDatabase.insert so that the new rowid comes back; a failed insert returns -1,
     * which toInt keeps as -1.
     */
    fun insert(coleta: ColetaCampanhaMpdv): Int {

        val table = StringBuilder()
        table.append("TB_Coleta_Campanha")

        // Only codPesquisa and codCampanha are written; id is not set here.
        val valor = ContentValues()
        valor.put("codPesquisa", coleta.codPesquisa)
        valor.put("codCampanha", coleta.codCampanha)

        return dbb.insert(table.toString(), null, valor).toInt()
    }

    fun insertMaterial(material: ColetaCampanhaMpdvMateriais) {
        val sql = StringBuilder()
        sql.append("INSERT INTO TB_Coleta_Campanha_Material(idColetaCampanhaMpdv, codMaterial) VALUES (?,?) ")

        executaNoQuery(sql.toString(),
                material.idColetaCampanhaMpdv,
                material.codMaterial)
    }

    fun insertFotos(fotos: ColetaCampanhaMpdvFotos) {
        val sql = StringBuilder()
        sql.append("INSERT INTO TB_Coleta_Campanha_Fotos(idColetaCampanhaMpdv, foto, flFotoEnviada) VALUES (?,?,?) ")

        executaNoQuery(sql.toString(), fotos.idColetaCampanhaMpdv, fotos.foto, fotos.flFotoEnviada)
    }

    /**
     * The child tables come first in the array, so their rows are gone before the parent rows are
     * deleted.
     */
    fun deletar() {

        val sql = StringBuilder()
        val tabelas = arrayOf("TB_Coleta_Campanha_Fotos", "TB_Coleta_Campanha_Material", "TB_Coleta_Campanha")
        for (i in tabelas.indices) {
            val query = String.format("DELETE FROM %s", tabelas[i])
            sql.append(query)

            executaNoQuery(sql.toString())
            // Empties the builder so the next DELETE is not appended to the one just run.
            sql.delete(0, sql.length)
        }
    }

    /**
     * Deletes one collection with its children: the same id is bound to idColetaCampanhaMpdv in
     * the two child tables and to id in the parent.
     */
    fun deletar(id: Int) {

        val sql = StringBuilder()
        val tabelas = arrayOf("TB_Coleta_Campanha_Fotos WHERE idColetaCampanhaMpdv IN (?) ", "TB_Coleta_Campanha_Material WHERE idColetaCampanhaMpdv IN (?) ", "TB_Coleta_Campanha WHERE id IN (?) ")

        for (i in tabelas.indices) {
            val query = String.format("DELETE FROM %s", tabelas[i])
            sql.append(query)

            executaNoQuery(sql.toString(), id)
            sql.delete(0, sql.length)
        }
    }

    fun select(codLoja: Int, codPesquisa: Int): ArrayList<ColetaCampanhaMpdv> {

        val sql = StringBuilder()
        // The subquery yields one row per distinct codCampanha/desCampanha pair for the store.
        // Through the inner join, each collection gets its campaign name, and collections whose
        // campaign is absent for codLoja are dropped. A campaign with two different descriptions
        // for the store makes the collection appear twice.
        sql.append("   SELECT                                                         cc.*, cm.desCampanha                           FROM TB_Coleta_Campanha cc                             INNER JOIN (SELECT DISTINCT codCampanha, desCampanha FROM TB_Campanha_Mpdv WHERE codLoja IN (?)) cm ON cm.codCampanha = cc.codCampanha WHERE codPesquisa IN (?) ")

        val cursor = executaQuery(sql.toString(), codLoja, codPesquisa)
        val list = ArrayList<ColetaCampanhaMpdv>()

        if (cursor.moveToFirst()) {
            do {
                val rx = ColetaCampanhaMpdv()
                rx.id = cursor.getInt(cursor.getColumnIndex("id"))
                rx.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                rx.codCampanha = cursor.getInt(cursor.getColumnIndex("codCampanha"))
                rx.desCampanha = cursor.getString(cursor.getColumnIndex("desCampanha"))
                // Runs two queries for each parent row, so n collections cost 2n extra queries
                // while the outer cursor is still open.
                rx.listamateriais = selectMateriais(rx.id!!)
                rx.listafotos = selectFotos(rx.id!!)

                list.add(rx)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return list
    }

    /**
     * Returns the materials of one collection in the order SQLite yields them, or an empty list
     * when there are none.
     */
    fun selectMateriais(idColetaCampanhaMpdv: Int): ArrayList<ColetaCampanhaMpdvMateriais> {

        val sql = StringBuilder()
        sql.append("SELECT * FROM TB_Coleta_Campanha_Material WHERE idColetaCampanhaMpdv IN (?) ")

        val cursor = executaQuery(sql.toString(), idColetaCampanhaMpdv)

        val list = ArrayList<ColetaCampanhaMpdvMateriais>()
        if (cursor.moveToFirst()) {
            do {
                val rx = ColetaCampanhaMpdvMateriais()
                rx.id = cursor.getInt(cursor.getColumnIndex("id"))
                rx.idColetaCampanhaMpdv = cursor.getInt(cursor.getColumnIndex("idColetaCampanhaMpdv"))
                rx.codMaterial = cursor.getInt(cursor.getColumnIndex("codMaterial"))

                list.add(rx)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return list
    }

    /**
     * Loads the photos of one collection; flFotoEnviada is read as an int flag alongside the
     * stored foto string.
     */
    fun selectFotos(idColetaCampanhaMpdv: Int): ArrayList<ColetaCampanhaMpdvFotos> {

        val sql = StringBuilder()
        sql.append("SELECT * FROM TB_Coleta_Campanha_Fotos WHERE idColetaCampanhaMpdv IN (?) ")

        val cursor = executaQuery(sql.toString(), idColetaCampanhaMpdv)

        val list = ArrayList<ColetaCampanhaMpdvFotos>()
        if (cursor.moveToFirst()) {
            do {
                val rx = ColetaCampanhaMpdvFotos()
                rx.id = cursor.getInt(cursor.getColumnIndex("id"))
                rx.idColetaCampanhaMpdv = cursor.getInt(cursor.getColumnIndex("idColetaCampanhaMpdv"))
                rx.foto = cursor.getString(cursor.getColumnIndex("foto"))
                rx.flFotoEnviada = cursor.getInt(cursor.getColumnIndex("flFotoEnviada"))

                list.add(rx)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return list
    }

    /**
     * Only the row count matters: true as soon as the survey has at least one campaign row. No
     * columns are read.
     */
    fun valida(codPesquisa: Int): Boolean {

        val sql = StringBuilder()
        sql.append("   SELECT                                                         *                                              FROM TB_Coleta_Campanha cc                          WHERE codPesquisa IN (?) ")

        val cursor = executaQuery(sql.toString(), codPesquisa)
        val existe = cursor.count > 0

        cursor.close()
        return existe
    }
}

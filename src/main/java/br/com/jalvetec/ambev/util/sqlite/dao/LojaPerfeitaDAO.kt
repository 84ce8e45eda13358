/*
 * Moves Loja Perfeita rows between model objects and the SQLite table TB_Loja_Perfeita. The two
 * insert methods copy every field of a LojaPerfeita or LojaPerfeitaNew into ContentValues under
 * the same column names, and the two inserir overloads call them once per list element. The select
 * method reads one store's rows back into LojaPerfeita objects in ordemLP order. Three delete
 * methods clear the table or only the rows for given store codes. All access goes through the
 * database passed to the constructor and kept by DAOHelper, reached via getDb, executaNoQuery and
 * executaQuery, and no transaction is opened in this class.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.LojaPerfeita
import br.com.jalvetec.ambev.regras.model.rx.LojaPerfeitaNew
import br.com.jalvetec.ambev.util.Util

/**
 * Takes an open SQLiteDatabase and hands it to DAOHelper; no method here opens or closes it.
 */
class LojaPerfeitaDAO @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Builds one row from every field of the model, keyed by the column names that select reads
     * back. Adding or renaming a column means changing this map, insertNew and select together.
     */
    fun insert(lojaperfeita: LojaPerfeita) {

        val tableName = "TB_Loja_Perfeita"
        val values = ContentValues()
        values.put("codPesquisa", lojaperfeita.codPesquisa)
        values.put("ano", lojaperfeita.ano)
        values.put("mes", lojaperfeita.mes)
        values.put("data", lojaperfeita.data)
        values.put("codPessoa", lojaperfeita.codPessoa)
        values.put("nomPessoa", lojaperfeita.nomPessoa)
        values.put("codSuperior", lojaperfeita.codSuperior)
        values.put("nomSupervisor", lojaperfeita.nomSupervisor)
        values.put("codLoja", lojaperfeita.codLoja)
        values.put("nomLoja", lojaperfeita.nomLoja)
        values.put("codCanal", lojaperfeita.codCanal)
        values.put("desCanal", lojaperfeita.desCanal)
        values.put("codGrupoLP", lojaperfeita.codGrupoLP)
        values.put("desGrupoLP", lojaperfeita.desGrupoLP)
        values.put("ordemLP", lojaperfeita.ordemLP)
        values.put("tilColuna1", lojaperfeita.tilColuna1)
        values.put("valColuna2", lojaperfeita.valColuna2)
        values.put("tilColuna2", lojaperfeita.tilColuna2)
        values.put("tilColuna2Nota", lojaperfeita.tilColuna2Nota)
        values.put("valColuna3", lojaperfeita.valColuna3)
        values.put("tilColuna3", lojaperfeita.tilColuna3)
        values.put("tilColuna3Nota", lojaperfeita.tilColuna3Nota)
        values.put("valColuna4", lojaperfeita.valColuna4)
        values.put("tilColuna4", lojaperfeita.tilColuna4)
        values.put("tilColuna4Nota", lojaperfeita.tilColuna4Nota)
        values.put("valColuna5", lojaperfeita.valColuna5)
        values.put("tilColuna5", lojaperfeita.tilColuna5)
        values.put("tilColuna5Nota", lojaperfeita.tilColuna5Nota)
        values.put("flIntDoubleValCol2", lojaperfeita.flIntDoubleValCol2)
        values.put("flIntDoubleValCol3", lojaperfeita.flIntDoubleValCol3)
        values.put("flIntDoubleValCol4", lojaperfeita.flIntDoubleValCol4)
        values.put("flIntDoubleValCol5", lojaperfeita.flIntDoubleValCol5)

        getDb().insert(tableName , null, values)
    }

    /**
     * Uses the same column mapping as insert but reads from LojaPerfeitaNew. Both write
     * TB_Loja_Perfeita and select reads only into LojaPerfeita, so the two field lists must stay
     * in step.
     */
    fun insertNew(lojaperfeita: LojaPerfeitaNew) {

        val tableName = "TB_Loja_Perfeita"
        val values = ContentValues()
        values.put("codPesquisa", lojaperfeita.codPesquisa)
        values.put("ano", lojaperfeita.ano)
        values.put("mes", lojaperfeita.mes)
        values.put("data", lojaperfeita.data)
        values.put("codPessoa", lojaperfeita.codPessoa)
        values.put("nomPessoa", lojaperfeita.nomPessoa)
        values.put("codSuperior", lojaperfeita.codSuperior)
        values.put("nomSupervisor", lojaperfeita.nomSupervisor)
        values.put("codLoja", lojaperfeita.codLoja)
        values.put("nomLoja", lojaperfeita.nomLoja)
        values.put("codCanal", lojaperfeita.codCanal)
        values.put("desCanal", lojaperfeita.desCanal)
        values.put("codGrupoLP", lojaperfeita.codGrupoLP)
        values.put("desGrupoLP", lojaperfeita.desGrupoLP)
        values.put("ordemLP", lojaperfeita.ordemLP)
        values.put("tilColuna1", lojaperfeita.tilColuna1)
        values.put("valColuna2", lojaperfeita.valColuna2)
        values.put("tilColuna2", lojaperfeita.tilColuna2)
        values.put("tilColuna2Nota", lojaperfeita.tilColuna2Nota)
        values.put("valColuna3", lojaperfeita.valColuna3)
        values.put("tilColuna3", lojaperfeita.tilColuna3)
        values.put("tilColuna3Nota", lojaperfeita.tilColuna3Nota)
        values.put("valColuna4", lojaperfeita.valColuna4)
        values.put("tilColuna4", lojaperfeita.tilColuna4)
        values.put("tilColuna4Nota", lojaperfeita.tilColuna4Nota)
        values.put("valColuna5", lojaperfeita.valColuna5)
        values.put("tilColuna5", lojaperfeita.tilColuna5)
        values.put("tilColuna5Nota", lojaperfeita.tilColuna5Nota)
        values.put("flIntDoubleValCol2", lojaperfeita.flIntDoubleValCol2)
        values.put("flIntDoubleValCol3", lojaperfeita.flIntDoubleValCol3)
        values.put("flIntDoubleValCol4", lojaperfeita.flIntDoubleValCol4)
        values.put("flIntDoubleValCol5", lojaperfeita.flIntDoubleValCol5)

        getDb().insert(tableName , null, values)
    }

    @Throws(Exception::class)
    fun deletarLp() {
        // The loop over aTabelas runs once here; adding a table name to the array would also empty
        // that table, because the DELETE has no WHERE clause.
        val aTabelas = arrayOf("TB_Loja_Perfeita")
        for (aTabela in aTabelas) {
            val sql = String.format("DELETE FROM %s", aTabela)
            executaNoQuery(sql)
        }
    }

    @Throws(Exception::class)
    fun deletarLpLoja(codLoja: Int) {
        val aTabelas = arrayOf("TB_Loja_Perfeita")
        for (aTabela in aTabelas) {
            // The single IN (?) placeholder matches exactly one codLoja, so this behaves like an
            // equality test.
            val sql = String.format("DELETE FROM %s WHERE codLoja IN (?)", aTabela)
            // The store code goes in as a bind argument to executaNoQuery rather than being
            // formatted into the SQL text.
            executaNoQuery(sql, codLoja)
        }
    }

    @Throws(Exception::class)
    fun deletarLoja(codLojas: String) {
        val aTabelas = arrayOf("TB_Loja_Perfeita")
        for (aTabela in aTabelas) {
            // Splits a comma-separated list, trims whitespace and single quotes from each piece
            // and drops empty pieces. For example, "'12', 34,,'56'" becomes ["12", "34", "56"].
            val args = codLojas.split(",")
                .map { it.trim { c -> c.isWhitespace() || c == '\'' } }
                .filter { it.isNotEmpty() }
                .toTypedArray()
            // Input such as "" or " , " leaves no codes, so the delete is skipped rather than
            // issuing an IN () with nothing in it.
            if (args.isEmpty()) continue
            // Produces one "?" per code, so three codes give "?,?,?" to match the three bind
            // arguments.
            val placeholders = args.joinToString(",") { "?" }
            // Each code is bound separately, so any quote or comma left inside a code never
            // becomes part of the SQL text.
            getDb().delete(aTabela, "codLoja IN ($placeholders)", args)
        }
    }

    /**
     * Inserts each row and reports progress through Util.manipulaLoading. An exception from insert
     * or from the progress call stops the loop, and rows already inserted stay in the table.
     */
    @Throws(Exception::class)
    fun inserir(lista: ArrayList<LojaPerfeita>, context: Context) {

        // Called once with the total before the loop, then twice per row with the count done.
        Util.manipulaLoading(context, lista.size, "", 3)

        for (i in lista.indices) {
            val lojaperfeita = lista[i]
            insert(lojaperfeita)
            // The "_TIPO" placeholder in loading_manipulacao is replaced with the Loja Perfeita
            // label first, and then the text is formatted with i + 1 and the list size, so a 10-row
            // list reports 1 through 10 against 10.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.loading_manipulacao).replace("_TIPO", context.getResources().getString(R.string.msg_insert_dados_loja_perfeita)), i + 1, lista.size), 1)
            // Passing i + 1 makes the reported count equal lista.size after the last row.
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    /**
     * Batch insert for LojaPerfeitaNew with no progress reporting and no Context; an empty list
     * inserts nothing.
     */
    fun inserir(lista: ArrayList<LojaPerfeitaNew>) {
        for (m in lista)
            insertNew(m)
    }

    @Throws(Exception::class)
    fun select(codLoja: Int): ArrayList<LojaPerfeita> {
        // ORDER BY ordemLP ASC returns the rows already sorted, so callers can show them in list
        // order without sorting again.
        val sql = "SELECT * FROM TB_Loja_Perfeita WHERE codLoja IN (?) ORDER BY ordemLP ASC "

        val cursor = executaQuery(sql, codLoja)

        val lista = ArrayList<LojaPerfeita>()

        // moveToFirst returns false when no row matches, so an unknown codLoja yields an empty
        // list rather than an error.
        if (cursor.moveToFirst()) {
            do {
                val lojaperfeita = LojaPerfeita()
                // getColumnIndex returns -1 for a column name that is not in the result, and the
                // getter then fails, so each name here must match the table exactly.
                lojaperfeita.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                lojaperfeita.ano = cursor.getInt(cursor.getColumnIndex("ano"))
                lojaperfeita.mes = cursor.getInt(cursor.getColumnIndex("mes"))
                lojaperfeita.data = cursor.getString(cursor.getColumnIndex("data"))
                lojaperfeita.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                lojaperfeita.nomPessoa = cursor.getString(cursor.getColumnIndex("nomPessoa"))
                lojaperfeita.codSuperior = cursor.getInt(cursor.getColumnIndex("codSuperior"))
                lojaperfeita.nomSupervisor = cursor.getString(cursor.getColumnIndex("nomSupervisor"))
                lojaperfeita.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                lojaperfeita.nomLoja = cursor.getString(cursor.getColumnIndex("nomLoja"))
                lojaperfeita.codCanal = cursor.getInt(cursor.getColumnIndex("codCanal"))
                lojaperfeita.desCanal = cursor.getString(cursor.getColumnIndex("desCanal"))
                lojaperfeita.codGrupoLP = cursor.getInt(cursor.getColumnIndex("codGrupoLP"))
                lojaperfeita.desGrupoLP = cursor.getString(cursor.getColumnIndex("desGrupoLP"))
                lojaperfeita.ordemLP = cursor.getInt(cursor.getColumnIndex("ordemLP"))
                lojaperfeita.tilColuna1 = cursor.getString(cursor.getColumnIndex("tilColuna1"))
                // Each valColunaN and tilColunaNNota is read as a double and each tilColunaN as a
                // string, matching the types that insert stores for them.
                lojaperfeita.valColuna2 = cursor.getDouble(cursor.getColumnIndex("valColuna2"))
                lojaperfeita.tilColuna2 = cursor.getString(cursor.getColumnIndex("tilColuna2"))
                lojaperfeita.tilColuna2Nota = cursor.getDouble(cursor.getColumnIndex("tilColuna2Nota"))
                lojaperfeita.valColuna3 = cursor.getDouble(cursor.getColumnIndex("valColuna3"))
                lojaperfeita.tilColuna3 = cursor.getString(cursor.getColumnIndex("tilColuna3"))
                lojaperfeita.tilColuna3Nota = cursor.getDouble(cursor.getColumnIndex("tilColuna3Nota"))
                lojaperfeita.valColuna4 = cursor.getDouble(cursor.getColumnIndex("valColuna4"))
                lojaperfeita.tilColuna4 = cursor.getString(cursor.getColumnIndex("tilColuna4"))
                lojaperfeita.tilColuna4Nota = cursor.getDouble(cursor.getColumnIndex("tilColuna4Nota"))
                lojaperfeita.valColuna5 = cursor.getDouble(cursor.getColumnIndex("valColuna5"))
                lojaperfeita.tilColuna5 = cursor.getString(cursor.getColumnIndex("tilColuna5"))
                lojaperfeita.tilColuna5Nota = cursor.getDouble(cursor.getColumnIndex("tilColuna5Nota"))
                // The four flIntDoubleValCol flags are read as ints, in the same column order used
                // by both insert methods.
                lojaperfeita.flIntDoubleValCol2 = cursor.getInt(cursor.getColumnIndex("flIntDoubleValCol2"))
                lojaperfeita.flIntDoubleValCol3 = cursor.getInt(cursor.getColumnIndex("flIntDoubleValCol3"))
                lojaperfeita.flIntDoubleValCol4 = cursor.getInt(cursor.getColumnIndex("flIntDoubleValCol4"))
                lojaperfeita.flIntDoubleValCol5 = cursor.getInt(cursor.getColumnIndex("flIntDoubleValCol5"))
                lista.add(lojaperfeita)
            } while (cursor.moveToNext())
        }

        // The cursor is closed before returning; the list holds plain objects filled from it, so
        // it stays usable after the close.
        cursor.close()
        return lista
    }
}

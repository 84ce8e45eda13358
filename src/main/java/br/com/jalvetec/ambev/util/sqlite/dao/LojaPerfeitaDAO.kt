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
 * Reads and writes TB_Loja_Perfeita through the database handed to DAOHelper. Rows are keyed by
 * codLoja for lookup and deletion.
 */
class LojaPerfeitaDAO @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    fun insert(lojaperfeita: LojaPerfeita) {

        val tableName = "TB_Loja_Perfeita"
        val values = ContentValues()
        values.put("codPesquisa", lojaperfeita.getCodPesquisa())
        values.put("ano", lojaperfeita.getAno())
        values.put("mes", lojaperfeita.getMes())
        values.put("data", lojaperfeita.getData())
        values.put("codPessoa", lojaperfeita.getCodPessoa())
        values.put("nomPessoa", lojaperfeita.getNomPessoa())
        values.put("codSuperior", lojaperfeita.getCodSuperior())
        values.put("nomSupervisor", lojaperfeita.getNomSupervisor())
        values.put("codLoja", lojaperfeita.getCodLoja())
        values.put("nomLoja", lojaperfeita.getNomLoja())
        values.put("codCanal", lojaperfeita.getCodCanal())
        values.put("desCanal", lojaperfeita.getDesCanal())
        values.put("codGrupoLP", lojaperfeita.getCodGrupoLP())
        values.put("desGrupoLP", lojaperfeita.getDesGrupoLP())
        values.put("ordemLP", lojaperfeita.getOrdemLP())
        values.put("tilColuna1", lojaperfeita.getTilColuna1())
        values.put("valColuna2", lojaperfeita.getValColuna2())
        values.put("tilColuna2", lojaperfeita.getTilColuna2())
        values.put("tilColuna2Nota", lojaperfeita.getTilColuna2Nota())
        values.put("valColuna3", lojaperfeita.getValColuna3())
        values.put("tilColuna3", lojaperfeita.getTilColuna3())
        values.put("tilColuna3Nota", lojaperfeita.getTilColuna3Nota())
        values.put("valColuna4", lojaperfeita.getValColuna4())
        values.put("tilColuna4", lojaperfeita.getTilColuna4())
        values.put("tilColuna4Nota", lojaperfeita.getTilColuna4Nota())
        values.put("valColuna5", lojaperfeita.getValColuna5())
        values.put("tilColuna5", lojaperfeita.getTilColuna5())
        values.put("tilColuna5Nota", lojaperfeita.getTilColuna5Nota())
        values.put("flIntDoubleValCol2", lojaperfeita.getFlIntDoubleValCol2())
        values.put("flIntDoubleValCol3", lojaperfeita.getFlIntDoubleValCol3())
        values.put("flIntDoubleValCol4", lojaperfeita.getFlIntDoubleValCol4())
        values.put("flIntDoubleValCol5", lojaperfeita.getFlIntDoubleValCol5())

        // SQLiteDatabase.insert signals failure by returning -1 instead of throwing, and that
        // result is not read here.
        getDb().insert(tableName , null, values)
    }

    /**
     * Writes the same columns as insert, but from a LojaPerfeitaNew. A column added to the table
     * has to be added here, in insert and in select.
     */
    fun insertNew(lojaperfeita: LojaPerfeitaNew) {

        val tableName = "TB_Loja_Perfeita"
        val values = ContentValues()
        values.put("codPesquisa", lojaperfeita.getCodPesquisa())
        values.put("ano", lojaperfeita.getAno())
        values.put("mes", lojaperfeita.getMes())
        values.put("data", lojaperfeita.getData())
        values.put("codPessoa", lojaperfeita.getCodPessoa())
        values.put("nomPessoa", lojaperfeita.getNomPessoa())
        values.put("codSuperior", lojaperfeita.getCodSuperior())
        values.put("nomSupervisor", lojaperfeita.getNomSupervisor())
        values.put("codLoja", lojaperfeita.getCodLoja())
        values.put("nomLoja", lojaperfeita.getNomLoja())
        values.put("codCanal", lojaperfeita.getCodCanal())
        values.put("desCanal", lojaperfeita.getDesCanal())
        values.put("codGrupoLP", lojaperfeita.getCodGrupoLP())
        values.put("desGrupoLP", lojaperfeita.getDesGrupoLP())
        values.put("ordemLP", lojaperfeita.getOrdemLP())
        values.put("tilColuna1", lojaperfeita.getTilColuna1())
        values.put("valColuna2", lojaperfeita.getValColuna2())
        values.put("tilColuna2", lojaperfeita.getTilColuna2())
        values.put("tilColuna2Nota", lojaperfeita.getTilColuna2Nota())
        values.put("valColuna3", lojaperfeita.getValColuna3())
        values.put("tilColuna3", lojaperfeita.getTilColuna3())
        values.put("tilColuna3Nota", lojaperfeita.getTilColuna3Nota())
        values.put("valColuna4", lojaperfeita.getValColuna4())
        values.put("tilColuna4", lojaperfeita.getTilColuna4())
        values.put("tilColuna4Nota", lojaperfeita.getTilColuna4Nota())
        values.put("valColuna5", lojaperfeita.getValColuna5())
        values.put("tilColuna5", lojaperfeita.getTilColuna5())
        values.put("tilColuna5Nota", lojaperfeita.getTilColuna5Nota())
        values.put("flIntDoubleValCol2", lojaperfeita.getFlIntDoubleValCol2())
        values.put("flIntDoubleValCol3", lojaperfeita.getFlIntDoubleValCol3())
        values.put("flIntDoubleValCol4", lojaperfeita.getFlIntDoubleValCol4())
        values.put("flIntDoubleValCol5", lojaperfeita.getFlIntDoubleValCol5())

        getDb().insert(tableName , null, values)
    }

    @Throws(Exception::class)
    fun deletarLp() {
        val aTabelas = arrayOf("TB_Loja_Perfeita")
        for (aTabela in aTabelas) {
            // The table name is formatted into the SQL because identifiers cannot be bound. With
            // no WHERE clause, every row is removed.
            val sql = String.format("DELETE FROM %s", aTabela)
            executaNoQuery(sql)
        }
    }

    @Throws(Exception::class)
    fun deletarLpLoja(codLoja: Int) {
        val aTabelas = arrayOf("TB_Loja_Perfeita")
        for (aTabela in aTabelas) {
            // A single bound value inside IN (?) behaves as codLoja = ?, so only that store's rows
            // go.
            val sql = String.format("DELETE FROM %s WHERE codLoja IN (?)", aTabela)
            executaNoQuery(sql, codLoja)
        }
    }

    @Throws(Exception::class)
    fun deletarLoja(codLojas: String) {
        val aTabelas = arrayOf("TB_Loja_Perfeita")
        for (aTabela in aTabelas) {
            // Accepts a comma-separated list such as "'12', 34,,". Each entry is trimmed of
            // whitespace and single quotes and empty entries are dropped, giving ["12", "34"] and
            // "codLoja IN (?,?)". Every code is bound as a parameter, never spliced into the SQL
            // text.
            val args = codLojas.split(",")
                .map { it.trim { c -> c.isWhitespace() || c == '\'' } }
                .filter { it.isNotEmpty() }
                .toTypedArray()
            // An input with no codes left, such as "" or " , ", deletes nothing rather than
            // building an empty IN list.
            if (args.isEmpty()) continue
            val placeholders = args.joinToString(",") { "?" }
            getDb().delete(aTabela, "codLoja IN ($placeholders)", args)
        }
    }

    @Throws(Exception::class)
    fun inserir(lista: ArrayList<LojaPerfeita>, context: Context) {

        // Called once with the total before the loop, then twice per row with the row's index.
        Util.manipulaLoading(context, lista.size, "", 3)

        for (i in lista.indices) {
            val lojaperfeita = lista[i]
            insert(lojaperfeita)
            // The "_TIPO" placeholder in loading_manipulacao is replaced with the Loja Perfeita
            // label first, and then the text is formatted with i and the list size. Because i is
            // zero-based, a 10-row list reports 0 through 9 against 10.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.loading_manipulacao).replace("_TIPO", context.getResources().getString(R.string.msg_insert_dados_loja_perfeita)), i, lista.size), 1)
            Util.manipulaLoading(context, i, "", 2)
        }
    }

    /**
     * This overload reports no progress and needs no Context.
     */
    fun inserir(lista: ArrayList<LojaPerfeitaNew>) {
        for (m in lista)
            insertNew(m)
    }

    @Throws(Exception::class)
    fun select(codLoja: Int): ArrayList<LojaPerfeita> {
        // Rows come back sorted by ordemLP ascending, so callers receive them in that order.
        val sql = "SELECT * FROM TB_Loja_Perfeita WHERE codLoja IN (?) ORDER BY ordemLP ASC "

        val cursor = executaQuery(sql, codLoja)

        val lista = ArrayList<LojaPerfeita>()

        // For a store with no rows, moveToFirst returns false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                val lojaperfeita = LojaPerfeita()
                // Columns are found by name because the query uses SELECT *, so the order of
                // columns in the table does not matter.
                lojaperfeita.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")))
                lojaperfeita.setAno(cursor.getInt(cursor.getColumnIndex("ano")))
                lojaperfeita.setMes(cursor.getInt(cursor.getColumnIndex("mes")))
                lojaperfeita.setData(cursor.getString(cursor.getColumnIndex("data")))
                lojaperfeita.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")))
                lojaperfeita.setNomPessoa(cursor.getString(cursor.getColumnIndex("nomPessoa")))
                lojaperfeita.setCodSuperior(cursor.getInt(cursor.getColumnIndex("codSuperior")))
                lojaperfeita.setNomSupervisor(cursor.getString(cursor.getColumnIndex("nomSupervisor")))
                lojaperfeita.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")))
                lojaperfeita.setNomLoja(cursor.getString(cursor.getColumnIndex("nomLoja")))
                lojaperfeita.setCodCanal(cursor.getInt(cursor.getColumnIndex("codCanal")))
                lojaperfeita.setDesCanal(cursor.getString(cursor.getColumnIndex("desCanal")))
                lojaperfeita.setCodGrupoLP(cursor.getInt(cursor.getColumnIndex("codGrupoLP")))
                lojaperfeita.setDesGrupoLP(cursor.getString(cursor.getColumnIndex("desGrupoLP")))
                lojaperfeita.setOrdemLP(cursor.getInt(cursor.getColumnIndex("ordemLP")))
                lojaperfeita.setTilColuna1(cursor.getString(cursor.getColumnIndex("tilColuna1")))
                lojaperfeita.setValColuna2(cursor.getDouble(cursor.getColumnIndex("valColuna2")))
                lojaperfeita.setTilColuna2(cursor.getString(cursor.getColumnIndex("tilColuna2")))
                // The tilColunaNNota columns are read as doubles, while the tilColunaN columns
                // beside them are read as strings.
                lojaperfeita.setTilColuna2Nota(cursor.getDouble(cursor.getColumnIndex("tilColuna2Nota")))
                lojaperfeita.setValColuna3(cursor.getDouble(cursor.getColumnIndex("valColuna3")))
                lojaperfeita.setTilColuna3(cursor.getString(cursor.getColumnIndex("tilColuna3")))
                lojaperfeita.setTilColuna3Nota(cursor.getDouble(cursor.getColumnIndex("tilColuna3Nota")))
                lojaperfeita.setValColuna4(cursor.getDouble(cursor.getColumnIndex("valColuna4")))
                lojaperfeita.setTilColuna4(cursor.getString(cursor.getColumnIndex("tilColuna4")))
                lojaperfeita.setTilColuna4Nota(cursor.getDouble(cursor.getColumnIndex("tilColuna4Nota")))
                lojaperfeita.setValColuna5(cursor.getDouble(cursor.getColumnIndex("valColuna5")))
                lojaperfeita.setTilColuna5(cursor.getString(cursor.getColumnIndex("tilColuna5")))
                lojaperfeita.setTilColuna5Nota(cursor.getDouble(cursor.getColumnIndex("tilColuna5Nota")))
                // The flIntDoubleValColN flags are read back as ints.
                lojaperfeita.setFlIntDoubleValCol2(cursor.getInt(cursor.getColumnIndex("flIntDoubleValCol2")))
                lojaperfeita.setFlIntDoubleValCol3(cursor.getInt(cursor.getColumnIndex("flIntDoubleValCol3")))
                lojaperfeita.setFlIntDoubleValCol4(cursor.getInt(cursor.getColumnIndex("flIntDoubleValCol4")))
                lojaperfeita.setFlIntDoubleValCol5(cursor.getInt(cursor.getColumnIndex("flIntDoubleValCol5")))
                lista.add(lojaperfeita)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }
}

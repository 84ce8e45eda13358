/*
 * Keeps library entries in one SQLite table and reads them back for a category screen. Lists
 * arrive through the overloaded insert, either via inserir, which also updates a loading
 * indicator, or via inserirNew; deletar clears the table before a reload. select_categoria gives
 * the category choices behind a leading placeholder, select(codCategoria, context) returns the
 * entries of one category and marks those whose file already exists on the device as downloaded,
 * and update sets the read flag of one entry. select() with no arguments only counts rows.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Biblioteca
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.DownloadArquivo
import br.com.jalvetec.ambev.regras.model.rx.BibliotecaNew
import br.com.jalvetec.ambev.util.Util

import java.io.File

class BibliotecaDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * select reads each value back through getColumnIndex with these names, so they must match the
     * table's real column names.
     */
    companion object {
        private const val TABELA_BIBLIOTECA = "TB_Biblioteca"
        private const val COLUNA_COD_BIBLIOTECA = "codBiblioteca"
        private const val COLUNA_DES_BIBLIOTECA = "desBiblioteca"
        private const val COLUNA_COD_BIBLIOTECA_CATEGORIA = "codBibliotecaCategoria"
        private const val COLUNA_DES_BIBLIOTECA_CATEGORIA = "desBibliotecaCategoria"
        private const val COLUNA_DESCRICAO = "descricao"
        private const val COLUNA_NOME_ARQUIVO = "nomeArquivo"
        private const val COLUNA_COD_SUBBU = "codSubBu"
        private const val COLUNA_COD_PESSOA = "codPessoa"
        private const val COLUNA_FL_LIDO = "flLido"
    }

    /**
     * Nine values bound in column order, with flLido stored as given; a null field throws at its
     * !! before anything is inserted.
     */
    fun insert(biblioteca : Biblioteca) {
        val sql = "INSERT INTO $TABELA_BIBLIOTECA" +
                " ($COLUNA_COD_BIBLIOTECA, $COLUNA_DES_BIBLIOTECA, $COLUNA_COD_BIBLIOTECA_CATEGORIA, $COLUNA_DES_BIBLIOTECA_CATEGORIA," +
                " $COLUNA_DESCRICAO, $COLUNA_NOME_ARQUIVO, $COLUNA_COD_SUBBU, $COLUNA_COD_PESSOA, $COLUNA_FL_LIDO) " +
                "VALUES(?,?,?,?,?,?,?,?,?)"
        executaNoQuery(
            sql,
            biblioteca.codBiblioteca!!,
            biblioteca.desBiblioteca!!,
            biblioteca.codBibliotecaCategoria!!,
            biblioteca.desBibliotecaCategoria!!,
            biblioteca.descricao!!,
            biblioteca.nomeArquivo!!,
            biblioteca.codSubBu!!,
            biblioteca.codPessoa!!,
            biblioteca.flLido!!
        )
    }

    /**
     * Same statement and binding order for the BibliotecaNew type; a null field throws the same
     * way.
     */
    fun insert(biblioteca : BibliotecaNew) {
        val sql = "INSERT INTO $TABELA_BIBLIOTECA" +
                " ($COLUNA_COD_BIBLIOTECA, $COLUNA_DES_BIBLIOTECA, $COLUNA_COD_BIBLIOTECA_CATEGORIA, $COLUNA_DES_BIBLIOTECA_CATEGORIA," +
                " $COLUNA_DESCRICAO, $COLUNA_NOME_ARQUIVO, $COLUNA_COD_SUBBU, $COLUNA_COD_PESSOA, $COLUNA_FL_LIDO) " +
                "VALUES(?,?,?,?,?,?,?,?,?)"
        executaNoQuery(
            sql,
            biblioteca.codBiblioteca!!,
            biblioteca.desBiblioteca!!,
            biblioteca.codBibliotecaCategoria!!,
            biblioteca.desBibliotecaCategoria!!,
            biblioteca.descricao!!,
            biblioteca.nomeArquivo!!,
            biblioteca.codSubBu!!,
            biblioteca.codPessoa!!,
            biblioteca.flLido!!
        )
    }

    fun deletar() {
        // The array holds one table, so this issues a single DELETE with no WHERE clause and
        // empties the whole table.
        for (tabela in arrayOf(TABELA_BIBLIOTECA)) {
            val sql = String.format("DELETE FROM %s", tabela)
            executaNoQuery(sql)
        }
    }

    fun update(
        codBiblioteca : Int?
    ) {
        // Marks one entry as read by setting flLido to 1; a null codBiblioteca throws at the !!
        // before the update runs, and an unknown code changes no rows.
        val sql = "UPDATE $TABELA_BIBLIOTECA SET flLido = 1" +
                " WHERE $COLUNA_COD_BIBLIOTECA IN (?) "
        executaNoQuery(
            sql,
            codBiblioteca!!
        )
    }

    /**
     * Sets the loading total to lista.size, then updates text and progress per item; progress uses
     * the count of items done, so 5 items end at 5.
     */
    fun inserir(lista : ArrayList<Biblioteca>, context: Context) {
        // modos do loading: 3 = total, 1 = texto, 2 = progresso
        Util.manipulaLoading(context, lista.size, "", 3)
        for (i in lista.indices) {
            insert(lista[i])
            // The _TIPO token in the template is replaced with the library message first, then
            // String.format fills in the current count i + 1 and the total.
            Util.manipulaLoading(context, 0,
                String.format(context.resources.getString(R.string.loading_manipulacao).replace(
                        "_TIPO", context.resources.getString(R.string.msg_insert_dados_biblioteca)), i + 1, lista.size),
                1)
            // Set after the insert, so progress reflects only rows already written; an exception
            // in insert stops the loop at the last completed count.
            Util.manipulaLoading(context, i + 1, "",
                2)
        }
    }

    /**
     * Inserts each item in list order with no loading updates; an empty list writes nothing.
     */
    fun inserirNew(lista : ArrayList<BibliotecaNew>) {
        for (i in lista.indices) {
            insert(lista[i])
        }
    }

    fun select(
        codCategoria : Int,
        context: Context
    ): ArrayList<Biblioteca?> {
        // Returns the entries of one category sorted by name with no placeholder row, so an empty
        // category gives an empty list.
        val sql =
            "SELECT * FROM " +
                "$TABELA_BIBLIOTECA" +
                " WHERE $COLUNA_COD_BIBLIOTECA_CATEGORIA IN (?) ORDER BY " +
                "$COLUNA_DES_BIBLIOTECA ASC "
        val cursor = executaQuery(
            sql,
            codCategoria
        )
        val lista: ArrayList<Biblioteca?> = ArrayList()
        if (cursor.moveToFirst()) {
            do {
                val item = Biblioteca()
                item.codBiblioteca = cursor.getInt(cursor.getColumnIndex(COLUNA_COD_BIBLIOTECA))
                item.desBiblioteca = cursor.getString(cursor.getColumnIndex(COLUNA_DES_BIBLIOTECA))
                item.codBibliotecaCategoria =
                    cursor.getInt(cursor.getColumnIndex(COLUNA_COD_BIBLIOTECA_CATEGORIA))
                item.desBibliotecaCategoria =
                    cursor.getString(cursor.getColumnIndex(COLUNA_DES_BIBLIOTECA_CATEGORIA))
                item.descricao = cursor.getString(cursor.getColumnIndex(COLUNA_DESCRICAO))
                item.nomeArquivo = cursor.getString(cursor.getColumnIndex(COLUNA_NOME_ARQUIVO))
                item.codSubBu = cursor.getInt(cursor.getColumnIndex(COLUNA_COD_SUBBU))
                item.codPessoa = cursor.getInt(cursor.getColumnIndex(COLUNA_COD_PESSOA))
                item.flLido = cursor.getInt(cursor.getColumnIndex(COLUNA_FL_LIDO))
                // arquivo já baixado: marca o download como concluído
                val downloadArquivo =
                    File(context.getExternalFilesDir(null), item.nomeArquivo)
                // The name is resolved under the app's external files directory; only an existing
                // regular file gets a DownloadArquivo at progress 100 with onSuccess true,
                // otherwise download_arquivo is left unset here.
                if (downloadArquivo.isFile) {
                    val download = DownloadArquivo()
                    download.progress = 100
                    download.onSuccess = true
                    item.download_arquivo = download
                }
                lista.add(item)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Distinct category code and name pairs sorted by name, after the placeholder, so the first
     * real category sits at index 1 and an empty table yields only the placeholder.
     */
    fun select_categoria(): ArrayList<Biblioteca?> {
        val sql =
            "SELECT DISTINCT $COLUNA_COD_BIBLIOTECA_CATEGORIA, $COLUNA_DES_BIBLIOTECA_CATEGORIA" +
                " FROM " +
                "$TABELA_BIBLIOTECA" +
                " ORDER BY $COLUNA_DES_BIBLIOTECA_CATEGORIA ASC "
        val cursor = executaQuery(sql)
        val lista: ArrayList<Biblioteca?> = ArrayList()
        lista.add(selecione())
        if (cursor.moveToFirst()) {
            do {
                val item = Biblioteca()
                item.codBibliotecaCategoria =
                    cursor.getInt(cursor.getColumnIndex(COLUNA_COD_BIBLIOTECA_CATEGORIA))
                item.desBibliotecaCategoria =
                    cursor.getString(cursor.getColumnIndex(COLUNA_DES_BIBLIOTECA_CATEGORIA))
                lista.add(item)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return lista
    }

    /**
     * Counts rows by running SELECT * and reading the cursor count before closing it; an empty
     * table gives 0.
     */
    fun select(): Int {
        val sql =
            "SELECT * FROM " +
                "$TABELA_BIBLIOTECA "
        val cursor = executaQuery(sql)
        val count = cursor.count
        cursor.close()
        return count
    }

    /**
     * Category placeholder with code 0 and text "SELECIONE"; only the category fields are set.
     */
    private fun selecione(): Biblioteca? {
        val biblioteca = Biblioteca()
        biblioteca.codBibliotecaCategoria = 0
        biblioteca.desBibliotecaCategoria = "SELECIONE"
        return biblioteca
    }
}

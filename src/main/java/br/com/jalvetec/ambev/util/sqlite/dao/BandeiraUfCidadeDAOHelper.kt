/*
 * Stores and reads flag, state and city combinations in one SQLite table through the inherited
 * executaNoQuery and executaQuery helpers. Rows enter one at a time through the overloaded insert,
 * either directly via inserirNew or via inserir, which also drives a loading indicator. deletar
 * empties the table before a reload. The three select methods feed cascading choices:
 * selectBandeira lists flags, selectUf narrows states to one flag, and selectCidade narrows cities
 * to one flag and state. Each select list starts with a placeholder row built by the matching
 * selecione method.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.BandeiraUfCidade
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.BandeiraUfCidadeNew
import br.com.jalvetec.ambev.util.Util

class BandeiraUfCidadeDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Table and column names shared by every statement here; the column order in both inserts must
     * match the order of the bound values.
     */
    companion object {
        private const val TABELA_BANDEIRA_UF_CIDADE = "TB_Bandeira_Uf_Cidade"
        private const val COLUNA_COD_BANDEIRA = "codBandeira"
        private const val COLUNA_DES_BANDEIRA = "desBandeira"
        private const val COLUNA_COD_UF = "codUf"
        private const val COLUNA_DES_UF = "desUf"
        private const val COLUNA_COD_CIDADE = "codCidade"
        private const val COLUNA_DES_CIDADE = "desCidade"
    }

    /**
     * Binds the six fields in column order; any null field makes its !! throw a
     * NullPointerException before the statement runs, so nothing is written for that row.
     */
    fun insert(bandeiraUfCidade : BandeiraUfCidade) {
        val sql = "INSERT INTO $TABELA_BANDEIRA_UF_CIDADE " +
                "($COLUNA_COD_BANDEIRA, $COLUNA_DES_BANDEIRA, $COLUNA_COD_UF, $COLUNA_DES_UF, $COLUNA_COD_CIDADE, $COLUNA_DES_CIDADE) " +
                "VALUES(?,?,?,?,?,?)"
        executaNoQuery(
            sql,
            bandeiraUfCidade.codBandeira!!,
            bandeiraUfCidade.desBandeira!!,
            bandeiraUfCidade.codUf!!,
            bandeiraUfCidade.desUf!!,
            bandeiraUfCidade.codCidade!!,
            bandeiraUfCidade.desCidade!!
        )
    }

    /**
     * Same statement and binding order as the other insert, for the BandeiraUfCidadeNew type; a
     * null field throws the same way.
     */
    fun insert(bandeiraUfCidade : BandeiraUfCidadeNew) {
        val sql = "INSERT INTO $TABELA_BANDEIRA_UF_CIDADE " +
                "($COLUNA_COD_BANDEIRA, $COLUNA_DES_BANDEIRA, $COLUNA_COD_UF, $COLUNA_DES_UF, $COLUNA_COD_CIDADE, $COLUNA_DES_CIDADE) " +
                "VALUES(?,?,?,?,?,?)"
        executaNoQuery(
            sql,
            bandeiraUfCidade.codBandeira!!,
            bandeiraUfCidade.desBandeira!!,
            bandeiraUfCidade.codUf!!,
            bandeiraUfCidade.desUf!!,
            bandeiraUfCidade.codCidade!!,
            bandeiraUfCidade.desCidade!!
        )
    }

    /**
     * Has no WHERE clause, so every flag, state and city row is removed until the table is filled
     * again.
     */
    fun deletar() {
        val sql =
            "DELETE FROM $TABELA_BANDEIRA_UF_CIDADE"
        executaNoQuery(sql)
    }

    /**
     * Sets the loading total to lista.size, then updates text and progress per item. Progress uses
     * the count of items done, so for 5 items it ends at 5.
     */
    fun inserir(lista : ArrayList<BandeiraUfCidade>, context: Context) {
        // modos do loading: 3 = total, 1 = texto, 2 = progresso
        Util.manipulaLoading(context, lista.size, "", 3)
        for (i in lista.indices) {
            insert(lista[i])
            // _TIPO is replaced before String.format runs, so the format sees the filled template
            // plus i + 1 and lista.size.
            Util.manipulaLoading(context, 0,
                String.format(context.resources.getString(R.string.loading_manipulacao).replace(
                        "_TIPO", context.resources.getString(R.string.msg_insert_dados_bandeira_cidade_uf)), i + 1, lista.size),
                1)
            // Progress is set only after the row is inserted, so if insert throws on item 3 of 5
            // the bar stays at 2.
            Util.manipulaLoading(context, i + 1, "",
                2)
        }
    }

    /**
     * Inserts each item in list order with no loading updates; an empty list writes nothing.
     */
    fun inserirNew(lista : ArrayList<BandeiraUfCidadeNew>) {
        for (i in lista.indices) {
            insert(lista[i])
        }
    }

    /**
     * DISTINCT over code and name collapses the repeated state rows of different cities into one
     * entry: for rows (flag 1, state 35, city 10) and (1, 35, 11), selectUf(1) returns the
     * placeholder plus a single state 35.
     */
    fun selectUf(codBandeira: Int): ArrayList<BandeiraUfCidade?> {
        val sql =
            "SELECT DISTINCT $COLUNA_COD_UF, $COLUNA_DES_UF" +
                    " FROM " +
                    "$TABELA_BANDEIRA_UF_CIDADE" +
                    " WHERE " +
                    "$COLUNA_COD_BANDEIRA IN (?) " +
                    "order by $COLUNA_DES_UF "
        val cursor = executaQuery(sql, codBandeira)
        val lista: ArrayList<BandeiraUfCidade?> = ArrayList()
        // The placeholder goes in first, so real states start at index 1 and an empty result still
        // yields a list of size 1.
        lista.add(selecioneUf())
        // A null cursor or a result with no rows skips the loop and leaves only the placeholder.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val item = BandeiraUfCidade()
                item.codUf = cursor.getInt(cursor.getColumnIndex(COLUNA_COD_UF))
                item.desUf = cursor.getString(cursor.getColumnIndex(COLUNA_DES_UF))
                lista.add(item)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return lista
    }

    /**
     * Both codes are bound in order to the two placeholders, so only cities of that flag within
     * that state come back, sorted by city name.
     */
    fun selectCidade(codBandeira: Int, codUf: Int): ArrayList<BandeiraUfCidade?> {
        val sql =
            "SELECT DISTINCT $COLUNA_COD_CIDADE, $COLUNA_DES_CIDADE" +
                    " FROM " +
                    "$TABELA_BANDEIRA_UF_CIDADE" +
                    " WHERE " +
                    "$COLUNA_COD_BANDEIRA IN (?) AND " +
                    "$COLUNA_COD_UF IN (?) " +
                    "order by $COLUNA_DES_CIDADE "
        val cursor = executaQuery(sql, codBandeira, codUf)
        val lista: ArrayList<BandeiraUfCidade?> = ArrayList()
        lista.add(selecioneCidade())
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val item = BandeiraUfCidade()
                item.codCidade =
                    cursor.getInt(cursor.getColumnIndex(COLUNA_COD_CIDADE))
                item.desCidade =
                    cursor.getString(cursor.getColumnIndex(COLUNA_DES_CIDADE))
                lista.add(item)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return lista
    }

    /**
     * Lists every distinct flag in the table with no filter, sorted by name, after the
     * placeholder.
     */
    fun selectBandeira(): ArrayList<BandeiraUfCidade?> {
        val sql =
            "SELECT DISTINCT $COLUNA_COD_BANDEIRA, $COLUNA_DES_BANDEIRA" +
                    " FROM " +
                    "$TABELA_BANDEIRA_UF_CIDADE" +
                    " order by $COLUNA_DES_BANDEIRA "
        val cursor = executaQuery(sql)
        val lista: ArrayList<BandeiraUfCidade?> = ArrayList()
        lista.add(selecioneBandeira())
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val item = BandeiraUfCidade()
                item.codBandeira =
                    cursor.getInt(cursor.getColumnIndex(COLUNA_COD_BANDEIRA))
                item.desBandeira =
                    cursor.getString(cursor.getColumnIndex(COLUNA_DES_BANDEIRA))
                lista.add(item)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return lista
    }

    /**
     * The placeholder has code 0 and only the state fields set; the other fields keep whatever
     * BandeiraUfCidade gives by default.
     */
    fun selecioneUf(): BandeiraUfCidade {
        val item = BandeiraUfCidade()
        item.codUf = 0
        item.desUf = "SELECT"
        return item
    }

    /**
     * City placeholder with code 0, placed first by selectCidade; only the city fields are set.
     */
    fun selecioneCidade(): BandeiraUfCidade {
        val item = BandeiraUfCidade()
        item.codCidade = 0
        item.desCidade ="SELECT"
        return item
    }

    /**
     * Flag placeholder with code 0, placed first by selectBandeira; only the flag fields are set.
     */
    fun selecioneBandeira(): BandeiraUfCidade {
        val item = BandeiraUfCidade()
        item.codBandeira = 0
        item.desBandeira = "SELECT"
        return item
    }
}

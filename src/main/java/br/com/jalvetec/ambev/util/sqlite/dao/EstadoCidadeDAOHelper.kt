/*
 * Reads and writes the TB_Estado_Cidade table, whose rows each pair a state code and name with a
 * city and a bandeira, through the query helpers inherited from DAOHelper. The insert methods bind
 * six fields in a fixed column order, and the list variants loop over them, one also reporting
 * progress through Util.manipulaLoading. Reads come in two families: plain lists of distinct
 * states or cities, and picker lists from selectUf, selectCidade(Int) and selectBandeira. The
 * picker lists start with a code 0 "SELECT" entry and narrow from state to city. Each read closes
 * its cursor before returning.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.EstadoCidade
import br.com.jalvetec.ambev.regras.model.rx.EstadoCidadeNew
import br.com.jalvetec.ambev.util.Util

class EstadoCidadeDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Every field is unwrapped with !!, so a null anywhere throws NullPointerException before
     * executaNoQuery runs; the array slots follow the column order in the INSERT.
     */
    fun insert(estadoCidade: EstadoCidade) {
        val sql = "INSERT INTO TB_Estado_Cidade (codUf, desUf, codCidade, desCidade, codBandeira, desBandeira) VALUES(?,?,?,?,?,?)"

        val dados = arrayOfNulls<Any>(6)
        dados[0] = estadoCidade.codUf!!
        dados[1] = estadoCidade.desUf!!
        dados[2] = estadoCidade.codCidade!!
        dados[3] = estadoCidade.desCidade!!
        dados[4] = estadoCidade.codBandeira!!
        dados[5] = estadoCidade.desBandeira!!

        executaNoQuery(sql, dados)
    }

    /**
     * Binds exactly as insert does, but from the EstadoCidadeNew model; the column order and the
     * null rule are the same.
     */
    fun insertNew(estadoCidade: EstadoCidadeNew) {
        val sql = "INSERT INTO TB_Estado_Cidade (codUf, desUf, codCidade, desCidade, codBandeira, desBandeira) VALUES(?,?,?,?,?,?)"

        val dados = arrayOfNulls<Any>(6)
        dados[0] = estadoCidade.codUf!!
        dados[1] = estadoCidade.desUf!!
        dados[2] = estadoCidade.codCidade!!
        dados[3] = estadoCidade.desCidade!!
        dados[4] = estadoCidade.codBandeira!!
        dados[5] = estadoCidade.desBandeira!!

        executaNoQuery(sql, dados)
    }

    fun inserir(lista: List<EstadoCidade>, context: Context) {

        // Called once with the total, then twice per row with the count done; for 5 rows the
        // message gets counts 1 to 5 and size 5.
        Util.manipulaLoading(context, lista.size, "", 3)

        (0 until lista.size).forEach {
            insert(lista[it])
            // The "_TIPO" token in the resource text is swapped for the table label before
            // String.format fills in the placeholders.
            Util.manipulaLoading(context, 0, String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", "Estados e Cidades"), it + 1, lista.size), 1)
            Util.manipulaLoading(context, it + 1, "", 2)
        }

    }

    /**
     * Inserts each row in list order with no progress reporting; an empty list writes nothing.
     */
    fun inserirNew(lista: List<EstadoCidadeNew>) {
        lista.forEach {
            insertNew(it)
        }
    }

    fun deletarAll() {
        val sql = "DELETE FROM TB_Estado_Cidade "
        executaNoQuery(sql)
    }

    fun selectEstado(): ArrayList<EstadoCidade> {
        val lista = ArrayList<EstadoCidade>()
        // DISTINCT collapses the state pair repeated on every city and bandeira row, giving one
        // entry per state sorted by name.
        val cursor = executaQuery("SELECT DISTINCT codUf,desUf FROM TB_Estado_Cidade ORDER BY desUf ASC ")

        // The count check guards moveToFirst, so an empty table yields an empty list and the
        // cursor is still closed.
        if (cursor.count > 0) {
            cursor.moveToFirst()

            do {
                val cidade = EstadoCidade()
                cidade.codUf = (cursor.getInt(cursor.getColumnIndex("codUf")))
                cidade.desUf = (cursor.getString(cursor.getColumnIndex("desUf")))

                lista.add(cidade)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * A null codUf throws NullPointerException at the !! before any query runs; an argument typed
     * as plain Int resolves to the Int overload below, which adds a placeholder, so only Int?
     * arguments reach this one.
     */
    fun selectCidade(codUf: Int?): ArrayList<EstadoCidade> {
        val lista = ArrayList<EstadoCidade>()
        val cursor =
            executaQuery("SELECT DISTINCT codUf,desUf,codCidade,desCidade FROM TB_Estado_Cidade where codUf = ? ORDER BY desUf,desCidade ASC", codUf!!)

        if (cursor.count > 0) {
            cursor.moveToFirst()

            do {
                val cidade = EstadoCidade()
                cidade.codUf = (cursor.getInt(cursor.getColumnIndex("codUf")))
                cidade.desUf = (cursor.getString(cursor.getColumnIndex("desUf")))
                cidade.codCidade = (cursor.getInt(cursor.getColumnIndex("codCidade")))
                // City names are uppercased only in this method, e.g. "Recife" becomes "RECIFE";
                // toUpperCase uses the default locale.
                cidade.desCidade = (cursor.getString(cursor.getColumnIndex("desCidade")).toUpperCase())

                lista.add(cidade)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    fun deletar() {
        executaNoQuery("DELETE FROM TB_Estado_Cidade")
    }

    fun selectUf(): ArrayList<EstadoCidade> {
        val sql = "SELECT DISTINCT codUf, desUf FROM TB_Estado_Cidade ORDER BY desUf "
        val cursor = executaQuery(sql)

        val lista = ArrayList<EstadoCidade>()
        // The placeholder goes in before the query rows, so index 0 always holds code 0, and three
        // states give a list of four.
        lista.add(selecioneUf())

        // moveToFirst returns false on an empty result, which leaves just the placeholder in the
        // list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val cidade = EstadoCidade()
                cidade.codUf = (cursor.getInt(cursor.getColumnIndex("codUf")))
                cidade.desUf = (cursor.getString(cursor.getColumnIndex("desUf")))

                lista.add(cidade)
            } while (cursor.moveToNext())
        }

        cursor?.close()
        return lista
    }

    fun selectCidade(codUf: Int): ArrayList<EstadoCidade> {
        // Only codCidade and desCidade are selected, so the returned entries leave the state
        // fields unset.
        val sql = "SELECT DISTINCT codCidade, desCidade FROM TB_Estado_Cidade WHERE codUf IN (?) order by desCidade "
        val cursor = executaQuery(sql, codUf)

        val lista = ArrayList<EstadoCidade>()
        lista.add(selecioneCidade())

        if (cursor != null && cursor.moveToFirst()) {
            do {
                val cidade = EstadoCidade()
                cidade.codCidade = (cursor.getInt(cursor.getColumnIndex("codCidade")))
                cidade.desCidade = (cursor.getString(cursor.getColumnIndex("desCidade")))

                lista.add(cidade)
            } while (cursor.moveToNext())
        }

        cursor?.close()
        return lista
    }

    fun selectBandeira(codUf: Int, codCidade: Int): ArrayList<EstadoCidade> {
        // Both codes must match, so the bandeiras listed belong to one city within one state.
        val sql = "SELECT DISTINCT codBandeira, desBandeira FROM TB_Estado_Cidade WHERE codUf IN (?) AND codCidade IN (?) ORDER BY desBandeira "
        val cursor = executaQuery(sql, codUf, codCidade)

        val lista = ArrayList<EstadoCidade>()
        lista.add(selecioneBandeira())

        if (cursor != null && cursor.moveToFirst()) {
            do {
                val cidade = EstadoCidade()
                cidade.codBandeira = (cursor.getInt(cursor.getColumnIndex("codBandeira")))
                cidade.desBandeira = (cursor.getString(cursor.getColumnIndex("desBandeira")))

                lista.add(cidade)
            } while (cursor.moveToNext())
        }

        cursor?.close()
        return lista
    }

    // Placeholder entry shown first in selection lists
    fun selecioneUf(): EstadoCidade {
        val estadoCidade = EstadoCidade()

        estadoCidade.codUf = 0
        estadoCidade.desUf = "SELECT"

        return estadoCidade
    }

    fun selecioneCidade(): EstadoCidade {
        val estadoCidade = EstadoCidade()

        estadoCidade.codCidade = 0
        estadoCidade.desCidade = "SELECT"

        return estadoCidade
    }

    /**
     * Follows the same shape as selecioneUf and selecioneCidade but fills only the bandeira
     * fields, so the state and city fields stay unset.
     */
    fun selecioneBandeira(): EstadoCidade {
        val estadoCidade = EstadoCidade()

        estadoCidade.codBandeira = 0
        estadoCidade.desBandeira = "SELECT"

        return estadoCidade
    }

}

/*
 * Keeps approval records and their photos in two local SQLite tables, TB_Aprovacao and
 * TB_Aprovacao_Fotos, on top of the query and statement helpers inherited from DAOHelper. Records
 * come in through the list inserters, which hand each item to a single-row insert that also writes
 * that record's photos. Reading happens at several levels: selectIndicadorColeta lists the
 * indicators, select at level 0 lists the people for one indicator, and higher levels list that
 * person's rows with their photos. select stores the chosen indicator in a field before it reads
 * any rows, and selectStatus reads that field to work out each person's summary status, so the two
 * have to run in that order.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.Aprovacao
import br.com.jalvetec.ambev.regras.model.AprovacaoFotos
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.AprovacaoFotosNew
import br.com.jalvetec.ambev.regras.model.rx.AprovacaoNew

/**
 * The database handle is passed straight to DAOHelper; every statement and query here runs through
 * the inherited executaNoQuery and executaQuery.
 */
class AprovacaoDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    // Indicator chosen in the latest call to select, used for the level 0 status.
    private var codIndicadorStatus = 0

    @Throws(Exception::class)
    fun insert(model: AprovacaoNew) {
        val sql = StringBuilder()
            .append("INSERT INTO TB_Aprovacao (")
            .append("codPesquisaServ, ")
            .append("codPesquisaServColeta, ")
            .append("desBandeira, ")
            .append("codLoja, ")
            .append("nomLoja, ")
            .append("endereco, ")
            .append("codPessoa, ")
            .append("nomPessoa, ")
            .append("codIndicadorColeta, ")
            .append("desIndicadorColeta, ")
            .append("descricao, ")
            .append("resposta, ")
            .append("codMotivo, ")
            .append("desMotivo, ")
            .append("flAprovado, ")
            .append("data) ")
            .append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")

        // Each !! throws a NullPointerException before the INSERT runs, so a model with any null
        // column writes nothing. Values are bound in the same order as the sixteen column names
        // above.
        executaNoQuery(
            sql.toString(),
            model.codPesquisaServ!!,
            model.codPesquisaServColeta!!,
            model.desBandeira!!,
            model.codLoja!!,
            model.nomLoja!!,
            model.endereco!!,
            model.codPessoa!!,
            model.nomPessoa!!,
            model.codIndicadorColeta!!,
            model.desIndicadorColeta!!,
            model.descricao!!,
            model.resposta!!,
            model.codMotivo!!,
            model.desMotivo!!,
            model.flAprovado!!,
            model.data
        )

        // The record row is written before its photos, and nothing here groups the two steps into
        // one transaction. If a photo insert throws, the record row stays written.
        if (!model.fotos.isNullOrEmpty()) {
            inserirFotos(model.fotos!!)
        }
    }

    /**
     * Does the same as insert for the Aprovacao model. The same non-null rule and the same column
     * order apply, and its photos go through inserirFotos2.
     */
    @Throws(Exception::class)
    fun insert2(model: Aprovacao) {
        val sql = StringBuilder()
            .append("INSERT INTO TB_Aprovacao (")
            .append("codPesquisaServ, ")
            .append("codPesquisaServColeta, ")
            .append("desBandeira, ")
            .append("codLoja, ")
            .append("nomLoja, ")
            .append("endereco, ")
            .append("codPessoa, ")
            .append("nomPessoa, ")
            .append("codIndicadorColeta, ")
            .append("desIndicadorColeta, ")
            .append("descricao, ")
            .append("resposta, ")
            .append("codMotivo, ")
            .append("desMotivo, ")
            .append("flAprovado, ")
            .append("data) ")
            .append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")

        executaNoQuery(
            sql.toString(),
            model.codPesquisaServ!!,
            model.codPesquisaServColeta!!,
            model.desBandeira!!,
            model.codLoja!!,
            model.nomLoja!!,
            model.endereco!!,
            model.codPessoa!!,
            model.nomPessoa!!,
            model.codIndicadorColeta!!,
            model.desIndicadorColeta!!,
            model.descricao!!,
            model.resposta!!,
            model.codMotivo!!,
            model.desMotivo!!,
            model.flAprovado!!,
            model.data
        )

        if (!model.fotos.isNullOrEmpty()) {
            inserirFotos2(model.fotos!!)
        }
    }

    /**
     * Writes one photo row, keyed by the collection code of its parent record. The three values
     * are bound as they are, with no null checks.
     */
    @Throws(Exception::class)
    fun insertFotos(model: AprovacaoFotosNew) {
        val sql = StringBuilder()
            .append("INSERT INTO TB_Aprovacao_Fotos(")
            .append("codPesquisaServColeta, ")
            .append("codPesquisaServColetaFotos, ")
            .append("foto) ")
            .append("VALUES(?,?,?)")

        executaNoQuery(
            sql.toString(),
            model.codPesquisaServColeta,
            model.codPesquisaServColetaFotos,
            model.foto
        )
    }

    @Throws(Exception::class)
    fun insertFotos2(model: AprovacaoFotos) {
        val sql = StringBuilder()
            .append("INSERT INTO TB_Aprovacao_Fotos(")
            .append("codPesquisaServColeta, ")
            .append("codPesquisaServColetaFotos, ")
            .append("foto) ")
            .append("VALUES(?,?,?)")

        executaNoQuery(
            sql.toString(),
            model.codPesquisaServColeta,
            model.codPesquisaServColetaFotos,
            model.foto
        )
    }

    /**
     * Changes only flAprovado, and it does so on every TB_Aprovacao row whose
     * codPesquisaServColeta matches. When no row matches, nothing changes and no error is raised.
     */
    fun update(aprovacao: AprovacaoNew) {
        val sql = StringBuilder().append("UPDATE TB_Aprovacao SET flAprovado = ?  WHERE codPesquisaServColeta = ?")
        executaNoQuery(
            sql.toString(),
            aprovacao.flAprovado,
            aprovacao.codPesquisaServColeta
        )
    }

    /**
     * Empties both tables. The rows are deleted and the tables stay in place.
     */
    @Throws(Exception::class)
    fun deletarTudo() {
        arrayOf("TB_Aprovacao", "TB_Aprovacao_Fotos").forEach {
            executaNoQuery(
                String.format(
                    "DELETE FROM %s",
                    it
                )
            )
        }
    }

    /**
     * Each item is inserted in list order. The first exception stops the loop, and the items
     * already inserted stay written. An empty list does nothing.
     */
    @Throws(Exception::class)
    fun inserir(lista: List<AprovacaoNew>) {
        lista.forEach {
            insert(it)
        }
    }

    @Throws(Exception::class)
    fun inserir2(lista: ArrayList<Aprovacao>) {
        lista.forEach {
            insert2(it)
        }
    }

    @Throws(Exception::class)
    fun inserirFotos(lista: List<AprovacaoFotosNew>) {
        lista.forEach {
            insertFotos(it)
        }
    }

    @Throws(Exception::class)
    fun inserirFotos2(lista: ArrayList<AprovacaoFotos>) {
        lista.forEach {
            insertFotos2(it)
        }
    }

    /**
     * Feeds an indicator picker. The result always starts with the selecione entry (code 0),
     * followed by one entry per distinct code and description pair. An empty table therefore gives
     * a list holding just that one entry.
     */
    @Throws(Exception::class)
    fun selectIndicadorColeta(): ArrayList<AprovacaoNew> {
        val sql = StringBuilder()
            .append("   SELECT distinct codIndicadorColeta, desIndicadorColeta FROM TB_Aprovacao ")
        val cursor = executaQuery(sql.toString())
        val lista = arrayListOf<AprovacaoNew>()
        lista.add(selecione())
        if (cursor.moveToFirst()) {
            do {
                lista.add(
                    AprovacaoNew(
                        codIndicadorColeta = cursor.getInt(cursor.getColumnIndex("codIndicadorColeta")),
                        desIndicadorColeta = cursor.getString(cursor.getColumnIndex("desIndicadorColeta"))
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Loads one level of the approval view. Level 0 returns one entry per person for the
     * indicator, and codPessoa is ignored. Any other level returns that person's full rows for the
     * indicator, ordered by date and then by store name.
     */
    @Throws(Exception::class)
    fun select(nivel: Int, codIndicadorColeta: Int, codPessoa: Int): ArrayList<AprovacaoNew> {
        // This must be set before the rows are read, because selectStatus uses it at level 0 in
        // place of a parameter.
        codIndicadorStatus = codIndicadorColeta
        val sql = StringBuilder().append(
            when (nivel) {
                // The level 0 query returns only codPessoa and nomPessoa, so the other fields
                // below take their defaults. For example, flAprovado comes back as -1 and
                // codPesquisaServColeta as 0.
                0 -> "SELECT DISTINCT  codPessoa, nomPessoa FROM TB_Aprovacao WHERE codIndicadorColeta = $codIndicadorColeta  ORDER BY nomPessoa ASC "
                else -> " SELECT * FROM TB_Aprovacao WHERE codIndicadorColeta = $codIndicadorColeta AND codPessoa = $codPessoa ORDER BY data ASC, nomLoja ASC "

            }
        )
        val cursor = executaQuery(" $sql ")
        val lista = ArrayList<AprovacaoNew>()
        if (cursor.moveToFirst()) {
            var aprovar: AprovacaoNew? = null
            do {
                // Each field checks columnNames first, because the level 0 query leaves most
                // columns out. Missing ints become 0, missing strings become empty, and a missing
                // flAprovado becomes -1.
                aprovar = AprovacaoNew(
                    codPesquisaServ = if (cursor.columnNames.contains("codPesquisaServ")) cursor.getInt(cursor.getColumnIndex("codPesquisaServ")) else 0,
                    codPesquisaServColeta = if (cursor.columnNames.contains("codPesquisaServColeta")) cursor.getInt(cursor.getColumnIndex("codPesquisaServColeta")) else 0,
                    desBandeira = if (cursor.columnNames.contains("desBandeira")) cursor.getString(cursor.getColumnIndex("desBandeira")) else "",
                    codLoja = if (cursor.columnNames.contains("codLoja")) cursor.getInt(cursor.getColumnIndex("codLoja")) else 0,
                    nomLoja = if (cursor.columnNames.contains("nomLoja")) cursor.getString(cursor.getColumnIndex("nomLoja")) else "",
                    endereco = if (cursor.columnNames.contains("endereco")) cursor.getString(cursor.getColumnIndex("endereco")) else "",
                    codPessoa = if (cursor.columnNames.contains("codPessoa")) cursor.getInt(cursor.getColumnIndex("codPessoa")) else 0,
                    nomPessoa = if (cursor.columnNames.contains("nomPessoa")) cursor.getString(cursor.getColumnIndex("nomPessoa")) else "",
                    codIndicadorColeta = if (cursor.columnNames.contains("codIndicadorColeta")) cursor.getInt(
                        cursor.getColumnIndex("codIndicadorColeta")
                    ) else 0,
                    desIndicadorColeta = if (cursor.columnNames.contains("desIndicadorColeta")) cursor.getString(
                        cursor.getColumnIndex("desIndicadorColeta")
                    ) else "",
                    descricao = if (cursor.columnNames.contains("descricao")) cursor.getString(cursor.getColumnIndex("descricao")) else "",
                    resposta = if (cursor.columnNames.contains("resposta")) cursor.getString(cursor.getColumnIndex("resposta")) else "",
                    codMotivo = if (cursor.columnNames.contains("codMotivo")) cursor.getInt(cursor.getColumnIndex("codMotivo")) else 0,
                    desMotivo = if (cursor.columnNames.contains("desMotivo")) cursor.getString(cursor.getColumnIndex("desMotivo")) else "",
                    flAprovado = if (cursor.columnNames.contains("flAprovado")) cursor.getInt(cursor.getColumnIndex("flAprovado")) else -1,
                    data = if (cursor.columnNames.contains("data")) cursor.getString(cursor.getColumnIndex("data")) else ""
                )
                // At level 0 this runs one more query for each person while this cursor is still
                // open. At level 1 it only looks at the row's flag.
                aprovar.status = selectStatus(nivel, aprovar.codPessoa!!, aprovar.flAprovado!!)
                aprovar.nivel = nivel
                // Photos are loaded only for levels above 0, with one fotos query per row. Level 0
                // and negative levels get an empty list instead.
                if (nivel > 0) {
                    aprovar.fotos = fotos(aprovar.codPesquisaServColeta!!)
                } else {
                    aprovar.fotos = arrayListOf()
                }
                lista.add(aprovar)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Level 1 gives 0 for a pending row (flAprovado -1) and 2 otherwise. Level 0 sums up the
     * person's rows for the indicator chosen in select. Every other level gives 0.
     */
    private fun selectStatus(nivel: Int, codPessoa: Int, flAprovado: Int): Int {
        return if (nivel == 1) {
            if (flAprovado == -1) 0
            else 2
        } else if (nivel == 0) {
            // This filters by codPessoa and the indicator passed to select, so only that
            // indicator's rows count toward the level 0 status.
            val sql = StringBuilder()
                .append("SELECT * FROM TB_Aprovacao WHERE codPessoa = ? AND codIndicadorColeta = ? ")
            // The query reads codIndicadorStatus, so a call made without a prior select uses the
            // initial value 0.
            val cursor = executaQuery(sql.toString(), codPessoa, codIndicadorStatus)
            val str = ArrayList<AprovacaoNew>()
            if (cursor.moveToFirst()) {
                var aprovar: AprovacaoNew? = null
                do {
                    // The data column is not read here. Only flAprovado is used by the tally
                    // below.
                    aprovar = AprovacaoNew(
                        codPesquisaServ = cursor.getInt(cursor.getColumnIndex("codPesquisaServ")),
                        codPesquisaServColeta = cursor.getInt(cursor.getColumnIndex("codPesquisaServColeta")),
                        desBandeira = cursor.getString(cursor.getColumnIndex("desBandeira")),
                        codLoja = cursor.getInt(cursor.getColumnIndex("codLoja")),
                        nomLoja = cursor.getString(cursor.getColumnIndex("nomLoja")),
                        endereco = cursor.getString(cursor.getColumnIndex("endereco")),
                        codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa")),
                        nomPessoa = cursor.getString(cursor.getColumnIndex("nomPessoa")),
                        codIndicadorColeta = cursor.getInt(cursor.getColumnIndex("codIndicadorColeta")),
                        desIndicadorColeta = cursor.getString(cursor.getColumnIndex("desIndicadorColeta")),
                        descricao = cursor.getString(cursor.getColumnIndex("descricao")),
                        resposta = cursor.getString(cursor.getColumnIndex("resposta")),
                        codMotivo = cursor.getInt(cursor.getColumnIndex("codMotivo")),
                        desMotivo = cursor.getString(cursor.getColumnIndex("desMotivo")),
                        flAprovado = cursor.getInt(cursor.getColumnIndex("flAprovado")),
                    )
                    str.add(aprovar)
                } while (cursor.moveToNext())
            }
            cursor.close()

            // 0: all pending, 2: all approved or rejected, 1: mixed
            if (str.all { it.flAprovado == -1 }) {
                0
            } else if (str.all { it.flAprovado == 0 || it.flAprovado == 1 }) {
                2
            } else {
                1
            }
        } else {
            0
        }
    }

    /**
     * Returns every photo row for one collection code, or an empty list if there are none.
     * codPesquisaServColetaFotos is read as a string.
     */
    @Throws(Exception::class)
    fun fotos(codPesquisaServColeta: Int): ArrayList<AprovacaoFotosNew>{
        val sql = StringBuilder()
            .append("   SELECT * FROM TB_Aprovacao_Fotos WHERE codPesquisaServColeta = ? ")
        val cursor = executaQuery(sql.toString(), codPesquisaServColeta)
        val lista = arrayListOf<AprovacaoFotosNew>()
        if (cursor.moveToFirst()) {
            do {
                lista.add(
                    AprovacaoFotosNew(
                        codPesquisaServColeta = cursor.getInt(cursor.getColumnIndex("codPesquisaServColeta")),
                        codPesquisaServColetaFotos = cursor.getString(cursor.getColumnIndex("codPesquisaServColetaFotos")),
                        foto = cursor.getString(cursor.getColumnIndex("foto")),
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Counts the TB_Aprovacao rows whose flAprovado is -1, which are the same rows that
     * selectStatus treats as pending.
     */
    @Throws(Exception::class)
    fun qtd(): Int {
        val sql = StringBuilder()
            .append("SELECT ")
            .append("                           COUNT(1) AS qtd ")
            .append("   FROM TB_Aprovacao f ")
            .append("  WHERE flAprovado = -1 ")
        var qtd = 0
        val cursor = executaQuery(sql.toString())
        // COUNT returns exactly one row, so the loop runs once and the result is 0 when nothing is
        // pending.
        if (cursor.moveToFirst()) {
            do {
                qtd = cursor.getInt(cursor.getColumnIndex("qtd"))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return qtd
    }

    /**
     * The fixed first entry of selectIndicadorColeta. Its code 0 keeps it apart from the indicator
     * codes read from the table.
     */
    private fun selecione() = AprovacaoNew(
        codIndicadorColeta = 0,
        desIndicadorColeta = "SELECIONE"
    )
}

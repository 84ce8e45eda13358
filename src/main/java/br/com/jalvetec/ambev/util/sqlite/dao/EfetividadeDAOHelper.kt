/*
 * Stores and reads back TB_Efetividade rows in SQLite through executaNoQuery and executaQuery from
 * DAOHelper, which take SQL with ? placeholders followed by the values bound in order. Records
 * enter one row at a time through insert or insertNew, either from Efetividade lists, with a
 * loading display updated through Util.manipulaLoading, or from EfetividadeNew lists. update sets
 * a route's status to 2, and the delete methods empty the table or remove one store/promoter pair.
 * The select methods return rows grouped by coordinator, location, supervisor or promoter with a
 * rolled-up status, or EfetividadeNumeros count summaries. Each select closes its cursor before
 * returning normally.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Efetividade
import br.com.jalvetec.ambev.regras.model.EfetividadeNumeros
import br.com.jalvetec.ambev.regras.model.rx.EfetividadeNew
import br.com.jalvetec.ambev.util.Util

/**
 * Keeps no state beyond the database handed to DAOHelper. Methods other than inserir and
 * inserirNew each issue a single SQL statement against TB_Efetividade.
 */
class EfetividadeDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Removes rows whose store and promoter codes both match. IN (?) with one bound value works as
     * an equality test. Both arguments are forced with !!, so a null throws NullPointerException
     * before any SQL runs.
     */
    fun deletarExiste(codLoja: Int?, codPessoa: Int?) {
        executaNoQuery("DELETE FROM TB_Efetividade WHERE codLoja IN (?) AND codPromotor IN (?) ", codLoja!!, codPessoa!!)
    }

    /**
     * Has no WHERE clause, so every row is removed, the same effect as deletar.
     */
    fun deletarAll() {
        executaNoQuery("DELETE FROM TB_Efetividade ")
    }

    /**
     * Inserts the records in list order while driving the loading display. Before the loop it
     * passes the list size with code 3. After each row it passes a formatted message with code 1
     * and the completed count with code 2. For 5 records, after the third insert the message is
     * formatted with 3 and 5 and the count passed is 3. For an empty list only the first call
     * runs.
     */
    fun inserir(lista: MutableList<Efetividade>, context: Context) {
        Util.manipulaLoading(context, lista.size, "", 3)
        for (i in 0 until lista.size) {
            // A null field in this record throws out of insert, which ends the loop, so later
            // records are not inserted.
            insert(lista[i])
            // The resource text is read again on every pass and its _TIPO marker is replaced.
            // String.format then fills the remaining placeholders with the 1-based position and
            // the list size.
            var str = context.resources.getString(R.string.loading_manipulacao)
            str = str.replace("_TIPO", "Efetividade Equipe")
            Util.manipulaLoading(context, 0, String.format(str, i + 1, lista.size), 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    /**
     * Inserts EfetividadeNew records in list order without any loading feedback; a null field in
     * any record stops the rest.
     */
    fun inserirNew(lista: ArrayList<EfetividadeNew>) {
        lista.forEach { insertNew(it) }
    }

    /**
     * Writes one row with 26 columns. Values bind by position, so the argument list below must
     * follow the column list exactly. Adding a column means adding a name, a placeholder and an
     * argument, each at the same position.
     */
    fun insert(efetividade: Efetividade) {
        val sqlInsert = StringBuilder()
        sqlInsert.append("INSERT INTO TB_Efetividade(")
        sqlInsert.append("codVisita, codLoja, codLocationId, desLocationId, desRede, nomFantasia, endereco,")
        sqlInsert.append("desCidade, codCoordenador, nomCoordenador, codSupervisor, nomSupervisor, codPromotor,")
        sqlInsert.append("nomPromotor,telefone,dataTransmissao, dataVisita, versao,codJustificativa, justificativa,")
        sqlInsert.append("flStatus, flJustificar,codBu,codRoteiro, horaCheckin, horaCheckout")
        sqlInsert.append(")VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")

        // Every field is forced with !!, so any null field throws NullPointerException and the row
        // is not written.
        executaNoQuery(sqlInsert.toString(),
            efetividade.codVisita!!,
            efetividade.codLoja!!,
            efetividade.codLocationId!!,
            efetividade.desLocationId!!, efetividade.desRede!!,
            efetividade.nomFantasia!!,
            efetividade.endereco!!,
            efetividade.desCidade!!,
            efetividade.codCoordenador!!,
            efetividade.nomCoordenador!!,
            efetividade.codSupervisor!!,
            efetividade.nomSupervisor!!,
            efetividade.codPromotor!!,
            efetividade.nomPromotor!!,
            efetividade.telefone!!,
            efetividade.dataTransmissao!!,
            efetividade.dataVisita!!,
            efetividade.versao!!,
            efetividade.codJustificativa!!,
            efetividade.justificativa!!,
            efetividade.flStatus!!,
            efetividade.flJustificar!!,
            efetividade.codBu!!,
            efetividade.codRoteiro!!,
            efetividade.horaCheckin!!,
            efetividade.horaCheckout!!)
    }

    /**
     * Uses the same column list and order as insert but reads from EfetividadeNew. Both methods
     * target the same table, so a column change must be made in both.
     */
    fun insertNew(efetividade: EfetividadeNew) {
        val sqlInsert = StringBuilder()
        sqlInsert.append("INSERT INTO TB_Efetividade(")
        sqlInsert.append("codVisita, codLoja, codLocationId, desLocationId, desRede, nomFantasia, endereco,")
        sqlInsert.append("desCidade, codCoordenador, nomCoordenador, codSupervisor, nomSupervisor, codPromotor, nomPromotor, ")
        sqlInsert.append("telefone, dataTransmissao, dataVisita, versao,codJustificativa, justificativa,")
        sqlInsert.append("flStatus, flJustificar,codBu,codRoteiro, horaCheckin, horaCheckout")
        sqlInsert.append(")VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")

        // As in insert, each value is forced non-null and bound in column order.
        executaNoQuery(sqlInsert.toString(),
            efetividade.codVisita!!,
            efetividade.codLoja!!,
            efetividade.codLocationId!!,
            efetividade.desLocationId!!,
            efetividade.desRede!!,
            efetividade.nomFantasia!!,
            efetividade.endereco!!,
            efetividade.desCidade!!,
            efetividade.codCoordenador!!,
            efetividade.nomCoordenador!!,
            efetividade.codSupervisor!!,
            efetividade.nomSupervisor!!,
            efetividade.codPromotor!!,
            efetividade.nomPromotor!!,
            efetividade.telefone!!,
            efetividade.dataTransmissao!!,
            efetividade.dataVisita!!,
            efetividade.versao!!,
            efetividade.codJustificativa!!,
            efetividade.justificativa!!,
            efetividade.flStatus!!,
            efetividade.flJustificar!!,
            efetividade.codBu!!,
            efetividade.codRoteiro!!,
            efetividade.horaCheckin!!,
            efetividade.horaCheckout!!)
    }

    /**
     * Deletes every row, the same statement as deletarAll.
     */
    fun deletar(){
        executaNoQuery("DELETE FROM TB_Efetividade")
    }

    /**
     * Sets flStatus to 2 and stores the justification text and transmission date on every row that
     * shares the route code. Only those three fields of the argument are read. codJustificativa is
     * left unchanged, so whether an updated row counts as justified or transmitted in the count
     * queries depends on the value already stored.
     */
    fun update(efetividade: Efetividade) {
        executaNoQuery("UPDATE TB_Efetividade SET flStatus = 2, justificativa = ?, dataTransmissao = ? WHERE codRoteiro IN (?) ",
                efetividade.justificativa!!,
                efetividade.dataTransmissao!!,
                efetividade.codRoteiro!!)
    }

    /**
     * Returns one promoter's rows at one location, with status 2 rows first and then earlier
     * check-in times, compared as stored values. DISTINCT * only drops rows that are identical in
     * every column. Both arguments are forced non-null.
     */
    fun selectLojas(codPromotor: Int?, codLocationId: Int?) : ArrayList<Efetividade> {
        val sql = StringBuilder()
        sql.append("SELECT distinct  * FROM TB_Efetividade ")
        sql.append("WHERE codPromotor = ? AND codLocationId = ? ")
        sql.append("ORDER BY flStatus DESC, horaCheckin ASC ")

        val lista = ArrayList<Efetividade>()
        val cursor = executaQuery(sql.toString(), codPromotor!!, codLocationId!!)
        // moveToFirst returns false on an empty result, so the do-while never reads a row and an
        // empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                val efetividade = Efetividade()
                efetividade.codVisita = cursor.getInt(cursor.getColumnIndex("codVisita"))
                efetividade.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                efetividade.codLocationId = cursor.getInt(cursor.getColumnIndex("codLocationId"))
                efetividade.desLocationId = cursor.getString(cursor.getColumnIndex("desLocationId"))
                efetividade.desRede = cursor.getString(cursor.getColumnIndex("desRede"))
                efetividade.nomFantasia = cursor.getString(cursor.getColumnIndex("nomFantasia"))
                efetividade.endereco = cursor.getString(cursor.getColumnIndex("endereco"))
                efetividade.desCidade = cursor.getString(cursor.getColumnIndex("desCidade"))
                efetividade.codPromotor = cursor.getInt(cursor.getColumnIndex("codPromotor"))
                efetividade.nomPromotor = cursor.getString(cursor.getColumnIndex("nomPromotor"))
                efetividade.telefone = cursor.getString(cursor.getColumnIndex("telefone"))
                efetividade.nomCoordenador = cursor.getString(cursor.getColumnIndex("nomCoordenador"))
                efetividade.codCoordenador = cursor.getInt(cursor.getColumnIndex("codCoordenador"))
                // usuarioCoordenador, distanciaCheckin, tempoVisita and flDiaAtual are read here
                // but written by neither insert method, so they hold whatever the table gives
                // unset columns. The table must have these columns, because getColumnIndex returns
                // -1 for a missing name and the getter then fails.
                efetividade.usuarioCoordenador = cursor.getString(cursor.getColumnIndex("usuarioCoordenador"))
                efetividade.dataTransmissao = cursor.getString(cursor.getColumnIndex("dataTransmissao"))
                efetividade.dataVisita = cursor.getString(cursor.getColumnIndex("dataVisita"))
                efetividade.versao = cursor.getString(cursor.getColumnIndex("versao"))
                efetividade.distanciaCheckin = cursor.getString(cursor.getColumnIndex("distanciaCheckin"))
                efetividade.horaCheckin = cursor.getString(cursor.getColumnIndex("horaCheckin"))
                efetividade.horaCheckout = cursor.getString(cursor.getColumnIndex("horaCheckout"))
                efetividade.tempoVisita = cursor.getString(cursor.getColumnIndex("tempoVisita"))
                efetividade.justificativa = cursor.getString(cursor.getColumnIndex("justificativa"))
                efetividade.flStatus = cursor.getInt(cursor.getColumnIndex("flStatus"))
                efetividade.flDiaAtual = cursor.getInt(cursor.getColumnIndex("flDiaAtual"))
                efetividade.flJustificar = cursor.getInt(cursor.getColumnIndex("flJustificar"))
                efetividade.codBu = cursor.getInt(cursor.getColumnIndex("codBu"))
                efetividade.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                lista.add(efetividade)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return lista
    }

    /**
     * Each pass overwrites the variable, so the result is the dataVisita of the last distinct
     * value the cursor yields. There is no ORDER BY, so which date that is follows SQLite's return
     * order. With no rows, the initial value is returned.
     */
    fun selectDataDiaAnterior(data_selecionada: Int?) : String {
        val cursor = executaQuery("SELECT distinct dataVisita FROM TB_Efetividade")
        var dtUltimaEfetividade = ""
        if(cursor.moveToFirst()){
            do {
                dtUltimaEfetividade = cursor.getString(cursor.getColumnIndex("dataVisita"))
            } while (cursor.moveToNext())
        }
        cursor.close()

        return dtUltimaEfetividade
    }

    /**
     * Builds one row per coordinator with a rolled-up status. The inner query counts each group's
     * rows and sums their flStatus values. The outer query sorts the sum into 0, 1 or 2.
     */
    fun selectCoordenador(data_selecionada: Int?) : ArrayList<Efetividade> {
        val sql = StringBuilder()
        sql.append("SELECT ")
        sql.append("  codCoordenador, nomCoordenador, ")
        // qtd is twice the row count, which is the sum when every row has status 2. Statuses 2,1,0
        // give sum 3 and qtd 6, so the result is 1. Statuses 2,2,2 give 6, which is not below 6,
        // so the result is 2. Statuses 0,0 give 0, so the result is 0. The outer SUM sees one
        // inner row per group, so it equals the inner sum.
        sql.append("CASE WHEN SUM(flStatus) <= 0 THEN 0 ")
        sql.append("WHEN SUM(flStatus) > 0 AND SUM(flStatus) < qtd THEN 1 ")
        sql.append("ELSE 2 END flStatus ")
        sql.append("FROM( ")
        // The alias FlStatus is found by the outer flStatus references because SQLite compares
        // identifiers without regard to case.
        sql.append("  SELECT codCoordenador, nomCoordenador,  (COUNT(1)*2) qtd, SUM(flStatus) as FlStatus ")
        sql.append("  FROM TB_Efetividade ")
        sql.append("  GROUP BY codCoordenador, nomCoordenador ")
        sql.append(")x ")
        sql.append("GROUP BY codCoordenador, nomCoordenador ")

        val lista = ArrayList<Efetividade>()
        val cursor = executaQuery(sql.toString())
        if (cursor.moveToFirst()) {
            do {
                val ef = Efetividade()
                ef.codCoordenador = cursor.getInt(cursor.getColumnIndex("codCoordenador"))
                ef.nomCoordenador = cursor.getString(cursor.getColumnIndex("nomCoordenador"))
                ef.flStatus = cursor.getInt(cursor.getColumnIndex("flStatus"))
                // The caller's data_selecionada is carried on each result in flDiaAtual.
                ef.flDiaAtual = data_selecionada
                lista.add(ef)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Applies the same 0/1/2 rollup as selectCoordenador, grouped by location. For example, 4 rows
     * with statuses 2,2,1,0 give sum 5 against qtd 8, so the result is 1.
     */
    fun selectLocationId(data_selecionada: Int?) : ArrayList<Efetividade> {
        val sql = StringBuilder()
        sql.append("SELECT ")
        sql.append("  codLocationId, desLocationId, ")
        sql.append("CASE WHEN SUM(flStatus) <= 0 THEN 0 ")
        sql.append("WHEN SUM(flStatus) > 0 AND SUM(flStatus) < qtd THEN 1 ")
        sql.append("ELSE 2 END flStatus ")
        sql.append("FROM( ")
        sql.append("  SELECT codLocationId, desLocationId,  (COUNT(1)*2) qtd, SUM(flStatus) as FlStatus ")
        sql.append("  FROM TB_Efetividade ")
        sql.append("  GROUP BY codLocationId, desLocationId ")
        sql.append(")x ")
        sql.append("GROUP BY codLocationId, desLocationId ")

        val lista = ArrayList<Efetividade>()
        val cursor = executaQuery(sql.toString())
        if (cursor.moveToFirst()) {
            do {
                val ef = Efetividade()
                ef.codLocationId = cursor.getInt(cursor.getColumnIndex("codLocationId"))
                ef.desLocationId = cursor.getString(cursor.getColumnIndex("desLocationId"))
                ef.flStatus = cursor.getInt(cursor.getColumnIndex("flStatus"))
                ef.flDiaAtual = data_selecionada
                lista.add(ef)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Applies the same rollup to one location, grouped by supervisor. codLocationId and
     * desLocationId are not in the GROUP BY, so SQLite takes them from a row of each group. The
     * location code is always the requested one, because the WHERE clause keeps only that code.
     */
    fun selectSupervisor(codLocationId: Int?, data_selecionada: Int?) : ArrayList<Efetividade> {
        val sql = StringBuilder()

        sql.append("SELECT DISTINCT     ")
        sql.append("  codSupervisor, nomSupervisor,   ")
        sql.append("  codLocationId, desLocationId,  ")
        sql.append("CASE WHEN SUM(flStatus) <= 0 THEN 0 WHEN SUM(flStatus) > 0 AND SUM(flStatus) < qtd THEN 1 ELSE 2 END flStatus ")
        sql.append("FROM( ")
        sql.append("  SELECT codSupervisor, nomSupervisor, codLocationId, desLocationId, (COUNT(1)*2) qtd, SUM(flStatus) as FlStatus ")
        sql.append("  FROM TB_Efetividade  where codLocationId IN (?)  ")
        sql.append("  GROUP BY codSupervisor, nomSupervisor ")
        sql.append(")x ")
        sql.append("GROUP BY codSupervisor, nomSupervisor ")

        val lista = ArrayList<Efetividade>()
        // The location code is forced with !!, so a null argument throws before the query runs.
        val cursor = executaQuery(sql.toString(),codLocationId!!)
        if (cursor.moveToFirst()) {
            do {
                val downloadRoteiro = Efetividade()
                downloadRoteiro.codSupervisor = cursor.getInt(cursor.getColumnIndex("codSupervisor"))
                downloadRoteiro.nomSupervisor = cursor.getString(cursor.getColumnIndex("nomSupervisor"))
                downloadRoteiro.codLocationId = cursor.getInt(cursor.getColumnIndex("codLocationId"))
                downloadRoteiro.desLocationId = cursor.getString(cursor.getColumnIndex("desLocationId"))
                downloadRoteiro.flStatus = cursor.getInt(cursor.getColumnIndex("flStatus"))
                downloadRoteiro.flDiaAtual = data_selecionada
                lista.add(downloadRoteiro)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return lista
    }

    /**
     * Applies the same rollup to the rows of one location and supervisor, one row per promoter,
     * sorted by promoter name. For example, one promoter with two status 2 rows gets sum 4 against
     * qtd 4, so the result is 2.
     */
    fun selectPromotor(codLocationId: Int?, data_selecionada: Int?, codSupervisor: Int?) : ArrayList<Efetividade> {
        val sql = StringBuilder()
        sql.append("SELECT    ")
        sql.append("  DISTINCT codPromotor, nomPromotor,    ")
        sql.append("  CASE WHEN SUM(flStatus) <= 0 THEN 0 ")
        sql.append("WHEN SUM(flStatus) > 0 AND SUM(flStatus) < qtd THEN 1 ")
        sql.append("ELSE 2 ")
        sql.append("END flStatus ")
        sql.append("FROM( ")
        sql.append("   SELECT codPromotor, nomPromotor, (COUNT(1)*2) qtd, SUM(flStatus) as FlStatus ")
        sql.append("   FROM TB_Efetividade  ")
        sql.append("   WHERE codLocationId = ? AND codSupervisor = ?  ")
        sql.append("   GROUP BY codPromotor, nomPromotor ")
        sql.append(")X GROUP BY codPromotor, nomPromotor ORDER BY nomPromotor ASC ")

        val lista = ArrayList<Efetividade>()
        // Values bind in placeholder order: the location first, then the supervisor.
        val cursor = executaQuery(sql.toString(), codLocationId!!,codSupervisor!!)
        if (cursor.moveToFirst()) {
            do {
                val downloadRoteiro = Efetividade()
                downloadRoteiro.codPromotor = cursor.getInt(cursor.getColumnIndex("codPromotor"))
                downloadRoteiro.nomPromotor = cursor.getString(cursor.getColumnIndex("nomPromotor"))
                downloadRoteiro.flStatus = cursor.getInt(cursor.getColumnIndex("flStatus"))
                downloadRoteiro.flDiaAtual = data_selecionada
                lista.add(downloadRoteiro)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Cross-joins five single-row subqueries, so the cursor yields one row. Pending means status 0
     * and check-in means status 1. Status 2 rows count as justified when codJustificativa is
     * positive and as transmitted otherwise. Ten rows with four at 0, three at 1, two at status 2
     * with code 5 and one at status 2 with code 0 give 10, 4, 3, 2 and 1. Rows with other
     * statuses, or a null code, count only in the total.
     */
    fun selectEfetividade(data_selecionada: Int?) : EfetividadeNumeros {
        val efetividade = EfetividadeNumeros()
        val sql = StringBuilder()
        sql.append("SELECT    ")
        sql.append("  qtdTotal,    ")
        sql.append("  qtdPendentes,    ")
        sql.append("  qtdCheckin,    ")
        sql.append("  qtdJustificadas,    ")
        sql.append("  qtdTransmitidas ")
        sql.append("FROM (   SELECT         COUNT(*) as qtdTotal from TB_Efetividade ) as qtdTotal,       ")
        sql.append("(SELECT count(*) as qtdPendentes FROM tb_efetividade WHERE  flStatus = 0 ) as qtdPendentes,        ")
        sql.append("(SELECT count(*) as qtdCheckin FROM tb_efetividade WHERE  flStatus = 1 ) as qtdCheckin,            ")
        sql.append("(SELECT count(*) as qtdJustificadas FROM tb_efetividade WHERE  flStatus = 2 AND codJustificativa > 0 ) as qtdJustificadas,       ")
        sql.append("(SELECT count(*) as qtdTransmitidas FROM tb_efetividade WHERE  flStatus = 2 AND codJustificativa <= 0) as qtdTransmitidas  ")

        val cursor = executaQuery(sql.toString())
        // The null check guards the cursor. The loop runs once because the cross join yields one
        // row.
        if (cursor != null && cursor.moveToFirst()) do {
            efetividade.qtdTotal = cursor.getInt(cursor.getColumnIndex("qtdTotal"))
            efetividade.qtdPendentes = cursor.getInt(cursor.getColumnIndex("qtdPendentes"))
            efetividade.qtdCheckin = cursor.getInt(cursor.getColumnIndex("qtdCheckin"))
            efetividade.qtdJustificadas = cursor.getInt(cursor.getColumnIndex("qtdJustificadas"))
            efetividade.qtdTransmitidas = cursor.getInt(cursor.getColumnIndex("qtdTransmitidas"))
        } while (cursor.moveToNext())
        cursor.close()
        return efetividade
    }

    /**
     * Counts one promoter's rows. The outer FROM returns one row per matching table row, each
     * carrying the same subquery values, so the loop rewrites identical numbers. Pending and
     * check-in counts are always set to 0. If the promoter has no rows, nothing is assigned and
     * the object keeps its initial values.
     */
    fun selectEfetividade(codPessoa: Int?, data_selecionada: Int?) : EfetividadeNumeros {
        val efetividade = EfetividadeNumeros()
        val sql = StringBuilder()
        sql.append("SELECT    ")
        sql.append("  e.codPromotor,    ")
        sql.append("  (SELECT count(*) as qtdTotal FROM TB_Efetividade where codPromotor = ?  ) as qtdTotal,        ")
        sql.append("   (SELECT count(*) as qtdJustificadas FROM tb_efetividade WHERE  flStatus = 2 AND codJustificativa > 0 AND codPromotor = ? ) as qtdJustificadas,       ")
        sql.append("(SELECT count(*) as qtdTransmitidas FROM tb_efetividade WHERE  flStatus = 2 AND codJustificativa <= 0 AND codPromotor = ? ) as qtdTransmitidas ")
        sql.append("FROM TB_Efetividade e WHERE codPromotor = ?")

        // The same code fills all four placeholders, one for each subquery and one for the outer
        // filter.
        val cursor = executaQuery(sql.toString(),codPessoa!!, codPessoa, codPessoa, codPessoa)
        if (cursor!!.moveToFirst()) do {
            efetividade.qtdPendentes = 0
            efetividade.qtdCheckin = 0
            efetividade.qtdTotal = cursor.getInt(cursor.getColumnIndex("qtdTotal"))
            efetividade.qtdJustificadas = cursor.getInt(cursor.getColumnIndex("qtdJustificadas"))
            efetividade.qtdTransmitidas = cursor.getInt(cursor.getColumnIndex("qtdTransmitidas"))
        } while (cursor.moveToNext())
        cursor.close()
        return efetividade
    }

    /**
     * Works like the promoter version, but for a coordinator. DISTINCT on codSupervisor leaves one
     * outer row per supervisor under that coordinator, each carrying the same counts.
     */
    fun selectEfetividadeCoordenador(codCoordenador: Int?, data_selecionada: Int?) : EfetividadeNumeros {
        val efetividade = EfetividadeNumeros()
        val sql = StringBuilder()
        sql.append(" SELECT         ")
        sql.append("  distinct e.codSupervisor,         ")
        sql.append(" (SELECT count(*) as qtdTotal FROM TB_Efetividade where codCoordenador = ?  ) as qtdTotal,         ")
        sql.append("(SELECT count(*) as qtdJustificadas FROM tb_efetividade WHERE  flStatus = 2 AND codJustificativa > 0 AND codCoordenador = ? ) as qtdJustificadas,        ")
        sql.append("(SELECT count(*) as qtdTransmitidas FROM tb_efetividade WHERE  flStatus = 2 AND codJustificativa <= 0 AND codCoordenador = ? ) as qtdTransmitidas         ")
        sql.append("FROM TB_Efetividade e         where codCoordenador = ? ")

        // All four placeholders take the coordinator code, which is forced non-null once.
        val cursor = executaQuery(sql.toString(),codCoordenador!!, codCoordenador, codCoordenador, codCoordenador)
        if (cursor!!.moveToFirst()) do {
            efetividade.qtdPendentes = 0
            efetividade.qtdCheckin = 0
            efetividade.qtdTotal = cursor.getInt(cursor.getColumnIndex("qtdTotal"))
            efetividade.qtdJustificadas = cursor.getInt(cursor.getColumnIndex("qtdJustificadas"))
            efetividade.qtdTransmitidas = cursor.getInt(cursor.getColumnIndex("qtdTransmitidas"))
        } while (cursor.moveToNext())
        cursor.close()
        return efetividade
    }

    /**
     * Applies the same counting to one location. Pending and check-in counts stay 0, and a
     * location with no rows leaves the initial values.
     */
    fun selectEfetividadeLocationId(codLocationId: Int?, data_selecionada: Int?) : EfetividadeNumeros {
        val efetividade = EfetividadeNumeros()
        val sql = StringBuilder()
        sql.append(" SELECT         ")
        sql.append("  distinct e.codSupervisor,         ")
        sql.append(" (SELECT count(*) as qtdTotal FROM TB_Efetividade where codLocationId = ?  ) as qtdTotal,         ")
        sql.append("(SELECT count(*) as qtdJustificadas FROM tb_efetividade WHERE  flStatus = 2 AND codJustificativa > 0 AND codLocationId = ? ) as qtdJustificadas,        ")
        sql.append("(SELECT count(*) as qtdTransmitidas FROM tb_efetividade WHERE  flStatus = 2 AND codJustificativa <= 0 AND codLocationId = ? ) as qtdTransmitidas         ")
        sql.append("FROM TB_Efetividade e         where codLocationId = ? ")

        // The location code fills all four placeholders in order.
        val cursor = executaQuery(sql.toString(),codLocationId!!, codLocationId, codLocationId, codLocationId)
        if (cursor.moveToFirst()) do {
            efetividade.qtdPendentes = 0
            efetividade.qtdCheckin = 0
            efetividade.qtdTotal = cursor.getInt(cursor.getColumnIndex("qtdTotal"))
            efetividade.qtdJustificadas = cursor.getInt(cursor.getColumnIndex("qtdJustificadas"))
            efetividade.qtdTransmitidas = cursor.getInt(cursor.getColumnIndex("qtdTransmitidas"))
        } while (cursor.moveToNext())
        cursor.close()
        return efetividade
    }

    /**
     * Applies the same counting to one supervisor. The outer DISTINCT collapses the matching rows
     * to one, since every match shares that supervisor code.
     */
    fun selectEfetividadeSupervisor(codSupervisor: Int?, data_selecionada: Int?) : EfetividadeNumeros {
        val efetividade = EfetividadeNumeros()
        val sql = StringBuilder()
        sql.append(" SELECT         ")
        sql.append("  distinct e.codSupervisor,         ")
        sql.append(" (SELECT count(*) as qtdTotal FROM TB_Efetividade where codSupervisor = ? ) as qtdTotal,         ")
        sql.append("(SELECT count(*) as qtdJustificadas FROM tb_efetividade WHERE flStatus = 2 AND codJustificativa > 0 AND codSupervisor = ? ) as qtdJustificadas,        ")
        sql.append("(SELECT count(*) as qtdTransmitidas FROM tb_efetividade WHERE flStatus = 2 AND codJustificativa <= 0 AND codSupervisor = ? ) as qtdTransmitidas         ")
        sql.append("FROM TB_Efetividade e         WHERE codSupervisor = ? ")

        // The supervisor code fills all four placeholders.
        val cursor = executaQuery(sql.toString(),codSupervisor!!, codSupervisor, codSupervisor, codSupervisor)
        if (cursor!!.moveToFirst()) do {
            efetividade.qtdPendentes = 0
            efetividade.qtdCheckin = 0
            efetividade.qtdTotal = cursor.getInt(cursor.getColumnIndex("qtdTotal"))
            efetividade.qtdJustificadas = cursor.getInt(cursor.getColumnIndex("qtdJustificadas"))
            efetividade.qtdTransmitidas = cursor.getInt(cursor.getColumnIndex("qtdTransmitidas"))
        } while (cursor.moveToNext())
        cursor.close()
        return efetividade
    }

    /**
     * Counts rows that match both a location and a supervisor code. Each subquery and the outer
     * filter carry one location/supervisor pair of placeholders.
     */
    fun selectEfetividadePromotor(codLocationId: Int?, data_selecionada: Int?, codPessoa: Int?) : EfetividadeNumeros {
        val efetividade = EfetividadeNumeros()
        val sql = StringBuilder()
        sql.append(" SELECT         ")
        sql.append("  distinct e.codSupervisor,         ")
        sql.append(" (SELECT count(*) as qtdTotal FROM TB_Efetividade where codLocationId = ? AND codSupervisor = ? ) as qtdTotal,         ")
        sql.append("(SELECT count(*) as qtdJustificadas FROM tb_efetividade WHERE flStatus = 2 AND codJustificativa > 0 AND codLocationId = ? AND codSupervisor = ? ) as qtdJustificadas,        ")
        sql.append("(SELECT count(*) as qtdTransmitidas FROM tb_efetividade WHERE flStatus = 2 AND codJustificativa <= 0 AND codLocationId = ? AND codSupervisor = ? ) as qtdTransmitidas         ")
        sql.append("FROM TB_Efetividade e         WHERE codLocationId = ? AND codSupervisor = ? ")

        // Values alternate location and codPessoa to match the four placeholder pairs. codPessoa
        // therefore fills every codSupervisor slot, so the counts cover rows whose supervisor code
        // equals it at that location.
        val cursor = executaQuery(sql.toString(),codLocationId!!, codPessoa!!, codLocationId, codPessoa, codLocationId, codPessoa, codLocationId, codPessoa)
        // The loop runs at most once, because DISTINCT leaves a single supervisor code after
        // filtering. With no match the initial values are returned.
        if (cursor.moveToFirst()) do {
            efetividade.qtdPendentes = 0
            efetividade.qtdCheckin = 0
            efetividade.qtdTotal = cursor.getInt(cursor.getColumnIndex("qtdTotal"))
            efetividade.qtdJustificadas = cursor.getInt(cursor.getColumnIndex("qtdJustificadas"))
            efetividade.qtdTransmitidas = cursor.getInt(cursor.getColumnIndex("qtdTransmitidas"))
        } while (cursor.moveToNext())
        cursor.close()
        return efetividade
    }
}

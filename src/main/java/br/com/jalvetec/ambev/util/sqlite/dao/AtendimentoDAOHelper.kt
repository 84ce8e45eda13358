package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.regras.model.AtendimentoChamadoDetalhe
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Departamento
import br.com.jalvetec.ambev.regras.model.rx.AtendimentoChamadoDetalheNew
import br.com.jalvetec.ambev.regras.model.rx.AtendimentoChamadoNew
import br.com.jalvetec.ambev.regras.model.rx.DepartamentoNew
import br.com.jalvetec.ambev.util.Util

/**
 * Support tickets (chamados): the departments and ticket types (TB_Departamento_Chamado), the
 * tickets (TB_Atendimento_Chamado) and their messages (TB_Atendimento_Chamado_Detalhe). A message
 * is unread while flLido is 0; the user's own messages never count as unread.
 */
class AtendimentoDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    private val sqlDepartamento = "INSERT INTO TB_Departamento_Chamado (codDepartamento, desDepartamento, codTipoAtendimento, desTipoDepartamento, flLoja) VALUES(?,?,?,?,?)"
    private val sqlAtendimento = "INSERT INTO TB_Atendimento_Chamado (codAtendimento, codPessoa, data, codDepartamento, desDepartamento, codTipoAtendimento, desTipoDepartamento, codLoja, nomeLoja, flStatus, primeiroComentario) VALUES(?,?,?,?,?,?,?,?,?,?,?)"
    private val sqlDetalhe = "INSERT INTO TB_Atendimento_Chamado_Detalhe (codAtendimentoDetalhe, codAtendimento, data, codPessoa, nomPessoa, descricao, anexo, tipoAnexo, dataAnexo, flLido) VALUES(?,?,?,?,?,?,?,?,?,?)"

    fun deletarTudo() {
        deletarDepartamento()
        deletarAtendimento()
        deletarDetalhe()
    }

    fun deletarDepartamento() {
        executaNoQuery("DELETE FROM TB_Departamento_Chamado")
    }

    fun deletarAtendimento() {
        executaNoQuery("DELETE FROM TB_Atendimento_Chamado")
    }

    fun deletarDetalhe() {
        executaNoQuery("DELETE FROM TB_Atendimento_Chamado_Detalhe")
    }

    fun insert(d: Departamento) {
        executaNoQuery(sqlDepartamento, d.codDepartamento, d.desDepartamento, d.codTipoAtendimento, d.desTipoDepartamento, d.flLoja)
    }

    fun insert(d: DepartamentoNew) {
        executaNoQuery(sqlDepartamento, d.codDepartamento, d.desDepartamento, d.codTipoAtendimento, d.desTipoDepartamento, d.flLoja)
    }

    fun insert(a: AtendimentoChamado) {
        executaNoQuery(sqlAtendimento, a.codAtendimento, a.codPessoa, a.data, a.codDepartamento, a.desDepartamento,
                a.codTipoAtendimento, a.desTipoDepartamento, a.codLoja, a.nomeLoja, a.flStatus, a.primeiroComentario)
    }

    fun insert(a: AtendimentoChamadoNew) {
        executaNoQuery(sqlAtendimento, a.codAtendimento, a.codPessoa, a.data, a.codDepartamento, a.desDepartamento,
                a.codTipoAtendimento, a.desTipoDepartamento, a.codLoja, a.nomeLoja, a.flStatus, a.primeiroComentario)
    }

    fun insert(d: AtendimentoChamadoDetalhe) {
        executaNoQuery(sqlDetalhe, d.codAtendimentoDetalhe, d.codAtendimento, d.data, d.codPessoa, d.nomPessoa,
                d.descricao, d.anexo, d.tipoAnexo, d.dataAnexo, d.flLido)
    }

    fun insert(d: AtendimentoChamadoDetalheNew) {
        executaNoQuery(sqlDetalhe, d.codAtendimentoDetalhe, d.codAtendimento, d.data, d.codPessoa, d.nomPessoa,
                d.descricao, d.anexo, d.tipoAnexo, d.dataAnexo, d.flLido)
    }

    @JvmName("inserirDepartamento")
    fun inserir(lista: ArrayList<Departamento>, context: Context) {
        inserir(lista.size, context) { insert(lista[it]) }
    }

    @JvmName("inserirAtendimento")
    fun inserir(lista: ArrayList<AtendimentoChamado>, context: Context) {
        inserir(lista.size, context) { insert(lista[it]) }
    }

    @JvmName("inserirDetalhe")
    fun inserir(lista: ArrayList<AtendimentoChamadoDetalhe>, context: Context) {
        inserir(lista.size, context) { insert(lista[it]) }
    }

    @JvmName("inserirNewDepartamento")
    fun inserirNew(lista: ArrayList<DepartamentoNew>) {
        lista.forEach { insert(it) }
    }

    @JvmName("inserirNewAtendimento")
    fun inserirNew(lista: ArrayList<AtendimentoChamadoNew>) {
        lista.forEach { insert(it) }
    }

    @JvmName("inserirNewDetalhe")
    fun inserirNew(lista: ArrayList<AtendimentoChamadoDetalheNew>) {
        lista.forEach { insert(it) }
    }

    // Inserts rows 0 until total, reporting progress like the other DAOs.
    private fun inserir(total: Int, context: Context, insertLinha: (Int) -> Unit) {
        Util.manipulaLoading(context, total, "", 3)
        for (i in 0 until total) {
            insertLinha(i)
            Util.manipulaLoading(context, 0, String.format(context.resources.getString(R.string.loading_manipulacao).replace("_TIPO", "Atendimento"), i + 1, total), 1)
            Util.manipulaLoading(context, i + 1, "", 2)
        }
    }

    /**
     * The user's tickets, newest first, each with its count of unread messages from others.
     */
    fun select(codPessoa: Int): ArrayList<AtendimentoChamado> {
        val sql = "SELECT a.*, (SELECT COUNT(*) FROM TB_Atendimento_Chamado_Detalhe d WHERE d.codAtendimento = a.codAtendimento AND d.flLido = 0 AND d.codPessoa <> ?) AS qtdFlNaoLida " +
                "FROM TB_Atendimento_Chamado a WHERE a.codPessoa IN (?) ORDER BY a.data DESC "
        val cursor = executaQuery(sql, codPessoa, codPessoa)
        val lista = ArrayList<AtendimentoChamado>()
        if (cursor.moveToFirst()) {
            do {
                val atendimento = AtendimentoChamado()
                atendimento.id = cursor.getInt(cursor.getColumnIndex("id"))
                atendimento.codAtendimento = cursor.getLong(cursor.getColumnIndex("codAtendimento"))
                atendimento.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                atendimento.data = cursor.getString(cursor.getColumnIndex("data"))
                atendimento.codDepartamento = cursor.getInt(cursor.getColumnIndex("codDepartamento"))
                atendimento.desDepartamento = cursor.getString(cursor.getColumnIndex("desDepartamento"))
                atendimento.codTipoAtendimento = cursor.getInt(cursor.getColumnIndex("codTipoAtendimento"))
                atendimento.desTipoDepartamento = cursor.getString(cursor.getColumnIndex("desTipoDepartamento"))
                atendimento.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                atendimento.nomeLoja = cursor.getString(cursor.getColumnIndex("nomeLoja"))
                atendimento.flStatus = cursor.getInt(cursor.getColumnIndex("flStatus"))
                atendimento.primeiroComentario = cursor.getString(cursor.getColumnIndex("primeiroComentario"))
                atendimento.qtdFlNaoLida = cursor.getInt(cursor.getColumnIndex("qtdFlNaoLida"))
                lista.add(atendimento)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * The messages of one ticket, oldest first.
     */
    fun select(codAtendimento: Long): ArrayList<AtendimentoChamadoDetalhe> {
        val cursor = executaQuery("SELECT * FROM TB_Atendimento_Chamado_Detalhe WHERE codAtendimento IN (?) ORDER BY data ASC, codAtendimentoDetalhe ASC ", codAtendimento)
        return detalhes(cursor)
    }

    /**
     * The newest message of each ticket. It is sent to the server, which answers with the messages
     * that came after them.
     */
    fun selectNotificacao(): ArrayList<AtendimentoChamadoDetalhe> {
        val cursor = executaQuery("SELECT d.* FROM TB_Atendimento_Chamado_Detalhe d WHERE d.codAtendimentoDetalhe = " +
                "(SELECT MAX(x.codAtendimentoDetalhe) FROM TB_Atendimento_Chamado_Detalhe x WHERE x.codAtendimento = d.codAtendimento) ")
        return detalhes(cursor)
    }

    private fun detalhes(cursor: Cursor): ArrayList<AtendimentoChamadoDetalhe> {
        val lista = ArrayList<AtendimentoChamadoDetalhe>()
        if (cursor.moveToFirst()) {
            do {
                val detalhe = AtendimentoChamadoDetalhe()
                detalhe.id = cursor.getInt(cursor.getColumnIndex("id"))
                detalhe.codAtendimentoDetalhe = cursor.getLong(cursor.getColumnIndex("codAtendimentoDetalhe"))
                detalhe.codAtendimento = cursor.getLong(cursor.getColumnIndex("codAtendimento"))
                detalhe.data = cursor.getString(cursor.getColumnIndex("data"))
                detalhe.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                detalhe.nomPessoa = cursor.getString(cursor.getColumnIndex("nomPessoa"))
                detalhe.descricao = cursor.getString(cursor.getColumnIndex("descricao"))
                detalhe.anexo = cursor.getString(cursor.getColumnIndex("anexo"))
                detalhe.tipoAnexo = cursor.getString(cursor.getColumnIndex("tipoAnexo"))
                detalhe.dataAnexo = cursor.getString(cursor.getColumnIndex("dataAnexo"))
                detalhe.flLido = cursor.getInt(cursor.getColumnIndex("flLido"))
                lista.add(detalhe)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Marks the other people's messages of the ticket as read.
     */
    fun updateLido(codPessoa: Int?, codAtendimento: Long?) {
        executaNoQuery("UPDATE TB_Atendimento_Chamado_Detalhe SET flLido = 1 WHERE codAtendimento = ? AND codPessoa <> ? ", codAtendimento, codPessoa)
    }

    /**
     * Unread messages from others over all tickets.
     */
    fun selectQuantidadeNaoLido(codPessoa: Int): Int {
        val cursor = executaQuery("SELECT COUNT(*) AS qtd FROM TB_Atendimento_Chamado_Detalhe WHERE flLido = 0 AND codPessoa <> ? ", codPessoa)
        var qtd = 0
        if (cursor.moveToFirst()) qtd = cursor.getInt(0)
        cursor.close()
        return qtd
    }

    /**
     * The departments for the spinner, "SELECIONE" (code 0) first. codTipoAtendimento stays null
     * so the adapter shows desDepartamento.
     */
    fun selectDepartamento(): ArrayList<Departamento> {
        val cursor = executaQuery("SELECT DISTINCT codDepartamento, desDepartamento FROM TB_Departamento_Chamado ORDER BY desDepartamento ASC ")
        val lista = ArrayList<Departamento>()
        val selecione = Departamento()
        selecione.codDepartamento = 0
        selecione.desDepartamento = "SELECIONE"
        lista.add(selecione)
        if (cursor.moveToFirst()) {
            do {
                val departamento = Departamento()
                departamento.codDepartamento = cursor.getInt(cursor.getColumnIndex("codDepartamento"))
                departamento.desDepartamento = cursor.getString(cursor.getColumnIndex("desDepartamento"))
                lista.add(departamento)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * The ticket types of a department, "SELECIONE" first.
     */
    fun selectTipoAtendimento(codDepartamento: Int): ArrayList<Departamento> {
        val cursor = executaQuery("SELECT DISTINCT codDepartamento, desDepartamento, codTipoAtendimento, desTipoDepartamento, flLoja FROM TB_Departamento_Chamado WHERE codDepartamento IN (?) ORDER BY desTipoDepartamento ASC ", codDepartamento)
        val lista = ArrayList<Departamento>()
        lista.add(selecioneTipoAtendimento())
        if (cursor.moveToFirst()) {
            do {
                val departamento = Departamento()
                departamento.codDepartamento = cursor.getInt(cursor.getColumnIndex("codDepartamento"))
                departamento.desDepartamento = cursor.getString(cursor.getColumnIndex("desDepartamento"))
                departamento.codTipoAtendimento = cursor.getInt(cursor.getColumnIndex("codTipoAtendimento"))
                departamento.desTipoDepartamento = cursor.getString(cursor.getColumnIndex("desTipoDepartamento"))
                departamento.flLoja = cursor.getInt(cursor.getColumnIndex("flLoja"))
                lista.add(departamento)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Placeholder of the ticket type spinner (code 0).
     */
    fun selecioneTipoAtendimento(): Departamento {
        val departamento = Departamento()
        departamento.codTipoAtendimento = 0
        departamento.desTipoDepartamento = "SELECIONE"
        departamento.flLoja = 0
        return departamento
    }
}

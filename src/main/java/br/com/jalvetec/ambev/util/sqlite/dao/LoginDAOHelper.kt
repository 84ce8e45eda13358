/*
 * Keeps the single locally stored login profile in the SQLite table TB_Login and can wipe the
 * app's local tables. Writes go through executaNoQuery and reads through executaQuery, both
 * inherited from DAOHelper, with values bound to "?" placeholders. Before binding, insert and both
 * update overloads trim and lower-case usuario and senha. The three select overloads map each
 * cursor row into a Login by column name and return the row visited last, or null when nothing
 * matches. deletarTudo empties TB_Login together with a fixed list of other tables, one DELETE per
 * table.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.rx.LoginNew
import br.com.jalvetec.ambev.util.FormataData

/**
 * Wraps the SQLiteDatabase it is given through the DAOHelper base class. Every method here works
 * on that connection and declares Exception, so callers must handle failures from SQL execution or
 * from the !! checks.
 */
class LoginDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Insert
     * @param login Item
     */
    @Throws(Exception::class)
    fun insert(login: Login) {
        // The 18 columns and 18 placeholders must stay in the same count and order as the
        // arguments below. codPessoa is supplied by the caller, not generated here.
        val sql = "INSERT INTO TB_Login (" +
                "codPessoa, nomPessoa, codRota, desRota, codBU, desBU, " +
                "codSubBU, desSubBU, codPerfil, desPerfil, telefone, email, fotoPerfil, " +
                "usuario, senha, endereco, cidade, nivel) " +
                "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Each property is forced with !!, so a null field throws NullPointerException while the
        // array is built, before any SQL runs. usuario and senha are stored trimmed and
        // lower-cased, so " Maria " is saved as "maria".
        executaNoQuery(sql, *arrayOf<Any>(
                login.codPessoa!!,
                login.nomPessoa!!,
                login.codRota!!,
                login.desRota!!,
                login.codBU!!,
                login.desBU!!,
                login.codSubBU!!,
                login.desSubBU!!,
                login.codPerfil!!,
                login.desPerfil!!,
                login.telefone!!,
                login.email!!,
                login.fotoPerfil!!,
                login.usuario!!.trim().toLowerCase(),
                login.senha!!.trim().toLowerCase(),
                login.endereco!!,
                login.cidade!!,
                login.nivel!!))
    }

    /**
     * Update
     * @param login Item
     */
    @Throws(Exception::class)
    fun update(login: Login) {
        // codPessoa is the row key, used only in WHERE and never in SET. A single-value IN (?)
        // behaves as equality. If no row has that codPessoa, the statement changes nothing and
        // inserts nothing.
        val sql = "UPDATE TB_Login " +
                "       SET nomPessoa = ?, codRota = ?, desRota = ?, codBU = ?, desBU = ?, codSubBU = ?, desSubBU = ?, " +
                "           codPerfil = ?, desPerfil = ?, telefone = ?, email = ?, endereco = ?, cidade = ?, " +
                "                     fotoPerfil = ?, usuario = ?, senha = ?, nivel = ? " +
                "                                                WHERE codPessoa IN (?) "

        // Arguments follow the SET order, not the insert column order: endereco and cidade come
        // before fotoPerfil. The 17 SET values are followed by codPessoa for WHERE, 18 in all.
        // Reordering either list binds values to the wrong columns.
        executaNoQuery(sql, *arrayOf<Any>(
                login.nomPessoa!!,
                login.codRota!!,
                login.desRota!!,
                login.codBU!!,
                login.desBU!!,
                login.codSubBU!!,
                login.desSubBU!!,
                login.codPerfil!!,
                login.desPerfil!!,
                login.telefone!!,
                login.email!!,
                login.endereco!!,
                login.cidade!!,
                login.fotoPerfil!!,
                login.usuario!!.trim().toLowerCase(),
                login.senha!!.trim().toLowerCase(),
                login.nivel!!,
                login.codPessoa!!))
    }

    /**
     * Update
     * @param login Item
     */
    @Throws(Exception::class)
    fun update(login: LoginNew) {
        // Same statement and binding order as the Login overload. It also requires every field of
        // LoginNew to be non-null, and it normalises usuario and senha in the same way.
        val sql = "UPDATE TB_Login " +
                "       SET nomPessoa = ?, codRota = ?, desRota = ?, codBU = ?, desBU = ?, codSubBU = ?, desSubBU = ?, " +
                "           codPerfil = ?, desPerfil = ?, telefone = ?, email = ?, endereco = ?, cidade = ?, " +
                "                     fotoPerfil = ?, usuario = ?, senha = ?, nivel = ? " +
                "                                                WHERE codPessoa IN (?) "

        executaNoQuery(sql, *arrayOf<Any>(
                login.nomPessoa!!,
                login.codRota!!,
                login.desRota!!,
                login.codBU!!,
                login.desBU!!,
                login.codSubBU!!,
                login.desSubBU!!,
                login.codPerfil!!,
                login.desPerfil!!,
                login.telefone!!,
                login.email!!,
                login.endereco!!,
                login.cidade!!,
                login.fotoPerfil!!,
                login.usuario!!.trim().toLowerCase(),
                login.senha!!.trim().toLowerCase(),
                login.nivel!!,
                login.codPessoa!!))
    }

    /**
     * Identifica o último login do usuário
     * @return Último usuário
     */
    @Throws(Exception::class)
    fun select(): Login? {
        // Reads every row of TB_Login with no WHERE and no ORDER BY, so which row comes last
        // depends on the order SQLite returns them in.
        val sql = "SELECT * " +
                "FROM TB_Login "

        val cursor = executaQuery(sql)

        var item: Login? = null
        // Each pass replaces item with a fresh Login, so only the row visited last is returned.
        // With one stored row that row is returned. With an empty table moveToFirst is false and
        // the result is null.
        if (cursor.moveToFirst()) {
            do {
                item = Login()
                // Columns are found by name through getColumnIndex, so their physical order in the
                // table does not matter. The names must match the TB_Login schema.
                item.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                item.nomPessoa = cursor.getString(cursor.getColumnIndex("nomPessoa"))
                item.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                item.desRota = cursor.getString(cursor.getColumnIndex("desRota"))
                item.codBU = cursor.getInt(cursor.getColumnIndex("codBU"))
                item.desBU = cursor.getString(cursor.getColumnIndex("desBU"))
                item.codSubBU = cursor.getInt(cursor.getColumnIndex("codSubBU"))
                item.desSubBU = cursor.getString(cursor.getColumnIndex("desSubBU"))
                item.codPerfil = cursor.getInt(cursor.getColumnIndex("codPerfil"))
                item.desPerfil = cursor.getString(cursor.getColumnIndex("desPerfil"))
                item.telefone = cursor.getString(cursor.getColumnIndex("telefone"))
                item.email = cursor.getString(cursor.getColumnIndex("email"))
                item.fotoPerfil = cursor.getString(cursor.getColumnIndex("fotoPerfil"))
                item.endereco = cursor.getString(cursor.getColumnIndex("endereco"))
                item.cidade = cursor.getString(cursor.getColumnIndex("cidade"))
                item.usuario = cursor.getString(cursor.getColumnIndex("usuario"))
                item.senha = cursor.getString(cursor.getColumnIndex("senha"))
                item.nivel = cursor.getInt(cursor.getColumnIndex("nivel"))
            } while (cursor.moveToNext())
        } else
            item = null

        // The cursor is closed after its values are copied into item, which holds no reference to
        // the cursor.
        cursor.close()

        return item
    }

    /**
     * Identifica o login do usuário
     * The password is compared in the form insert and update store it: trimmed and lower-cased.
     * @return Único usuário
     */
    @Throws(Exception::class)
    fun select(usuario: String, senha: String): Login? {
        // Both values are bound as parameters, not concatenated into the SQL text. usuario is
        // passed exactly as the caller gives it, so it matches only when already in the stored
        // trimmed, lower-case form.
        val sql = "SELECT * FROM TB_Login " +
                "WHERE usuario IN (?) " +
                "AND senha IN (?) "

        val cursor = executaQuery(sql, *arrayOf(usuario, senha.trim().toLowerCase()))

        var item: Login? = null
        // The null check guards the cursor before moveToFirst. If more than one row has the same
        // usuario and senha, the row visited last wins. No match yields null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                item = Login()
                item.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                item.nomPessoa = cursor.getString(cursor.getColumnIndex("nomPessoa"))
                item.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                item.desRota = cursor.getString(cursor.getColumnIndex("desRota"))
                item.codBU = cursor.getInt(cursor.getColumnIndex("codBU"))
                item.desBU = cursor.getString(cursor.getColumnIndex("desBU"))
                item.codSubBU = cursor.getInt(cursor.getColumnIndex("codSubBU"))
                item.desSubBU = cursor.getString(cursor.getColumnIndex("desSubBU"))
                item.codPerfil = cursor.getInt(cursor.getColumnIndex("codPerfil"))
                item.desPerfil = cursor.getString(cursor.getColumnIndex("desPerfil"))
                item.telefone = cursor.getString(cursor.getColumnIndex("telefone"))
                item.email = cursor.getString(cursor.getColumnIndex("email"))
                item.fotoPerfil = cursor.getString(cursor.getColumnIndex("fotoPerfil"))
                item.endereco = cursor.getString(cursor.getColumnIndex("endereco"))
                item.cidade = cursor.getString(cursor.getColumnIndex("cidade"))
                item.usuario = cursor.getString(cursor.getColumnIndex("usuario"))
                item.senha = cursor.getString(cursor.getColumnIndex("senha"))
                item.nivel = cursor.getInt(cursor.getColumnIndex("nivel"))
            } while (cursor.moveToNext())
        } else
            item = null

        // The safe call matches the null check above, so a null cursor skips close without
        // throwing.
        cursor?.close()

        return item
    }

    /**
     * Identifica o login do usuário
     * @return Único usuário
     */
    @Throws(Exception::class)
    fun select(usuario: String): Login? {
        // Looks the user up by name alone, without a password. As in the two-argument overload,
        // usuario is bound unchanged, so the caller must pass the stored lower-case, trimmed form.
        val sql = "SELECT * FROM TB_Login " +
                "WHERE usuario IN (?) "

        val cursor = executaQuery(sql, *arrayOf(usuario))

        var item: Login? = null
        // The mapping is identical to the other select overloads. When several rows share the
        // usuario, the last row visited is returned. When none match, the result is null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                item = Login()
                item.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                item.nomPessoa = cursor.getString(cursor.getColumnIndex("nomPessoa"))
                item.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                item.desRota = cursor.getString(cursor.getColumnIndex("desRota"))
                item.codBU = cursor.getInt(cursor.getColumnIndex("codBU"))
                item.desBU = cursor.getString(cursor.getColumnIndex("desBU"))
                item.codSubBU = cursor.getInt(cursor.getColumnIndex("codSubBU"))
                item.desSubBU = cursor.getString(cursor.getColumnIndex("desSubBU"))
                item.codPerfil = cursor.getInt(cursor.getColumnIndex("codPerfil"))
                item.desPerfil = cursor.getString(cursor.getColumnIndex("desPerfil"))
                item.telefone = cursor.getString(cursor.getColumnIndex("telefone"))
                item.email = cursor.getString(cursor.getColumnIndex("email"))
                item.fotoPerfil = cursor.getString(cursor.getColumnIndex("fotoPerfil"))
                item.endereco = cursor.getString(cursor.getColumnIndex("endereco"))
                item.cidade = cursor.getString(cursor.getColumnIndex("cidade"))
                item.usuario = cursor.getString(cursor.getColumnIndex("usuario"))
                item.senha = cursor.getString(cursor.getColumnIndex("senha"))
                item.nivel = cursor.getInt(cursor.getColumnIndex("nivel"))
            } while (cursor.moveToNext())
        } else
            item = null

        cursor?.close()

        return item
    }

    /**
     * Deletar todos os completo do DAO
     */
    @Throws(Exception::class)
    fun deletarTudo() {
        // Lists every table emptied at logout-style cleanup. The rows are deleted, but the tables
        // stay, so their schemas remain for the next sync. A table left out of this array keeps
        // its data.
        val tables = arrayOf(
                "TB_Login", "TB_Versao_App", "TB_Configuracao", "TB_CodeData", "TB_BlackList_App", "TB_Atendimento_Chamado",
                "TB_Atendimento_Chamado_Detalhe", "TB_Departamento_Chamado", "TB_Bandeira_Uf_Cidade", "TB_Rede_Loja",
                "TB_Justificativa", "TB_Calendario_Semana", "TB_Tipo_Foto", "TB_Roteiro", "TB_Produto", "TB_Produto_Vinculo",
                "TB_Mobile_Mensagem", "TB_Biblioteca", "TB_Formulario", "TB_Formulario_Perguntas", "TB_Formulario_Sku",
                "TB_Share", "TB_Tracker", "TB_CheckInOut", "TB_Pesquisa", "TB_Coleta_Produto", "TB_Coleta_Produto_Precificado",
                "TB_Coleta_Foto_Execucao", "TB_Coleta_Foto_Execucao_Fotos", "TB_Coleta_Share", "TB_Coleta_Share_Categoria",
                "TB_Coleta_Share_Marca", "TB_Formulario_Coleta_Cabecalho", "TB_Formulario_Coleta_Respostas",
                "TB_Coleta_Ponto_Extra", "TB_Coleta_Ponto_Extra_Fotos", "TB_Coleta_Ponto_Extra_Categoria",
                "TB_Coleta_Ocorrencia", "TB_Coleta_Ocorrencia_Foto",
                "TB_Coleta_Estoque", "TB_Material_Mpdv", "TB_Coleta_Solicitacao_Mpdv", "TB_Coleta_Material",
                "TB_Mobile_Indicador_Coleta", "TB_Tipo_Ponto_Extra", "TB_Planograma", "TB_Coleta_Planograma",
                "TB_Coleta_Manutencao_Organizacao", "TB_Coleta_Manutencao", "TB_Coleta_Campanha", "TB_Coleta_Campanha_Material",
                "TB_Coleta_Campanha",
                "TB_Vinculo_Share", "TB_Loja_Perfeita",
                "TB_Contatos",
                "TB_Efetividade", "TB_Estado_Cidade",
                "TB_Desafio", "TB_Motivo_Desafio",
                "TB_Aprovacao", "TB_Aprovacao_Fotos"
        )

        // The tables are processed in array order. executaNoQuery runs outside any try, so an
        // exception propagates and stops the loop, and the tables after the failing one are not
        // reached.
        for (i in tables.indices) {
            // A DELETE with no WHERE removes every row of the table. The table name is spliced in
            // with String.format because a SQL placeholder can only stand for a value, not for an
            // identifier.
            val sql =

                    // Identifica se tem um "?"
                    if (tables[i].contains("?"))
                        String.format("DELETE FROM %s", tables[i])
                    else
                        String.format("DELETE FROM %s", tables[i])

            // Com "?", passa a data formatada como parâmetro
            if (tables[i].contains("?"))
                executaNoQuery(sql, *arrayOf(FormataData.retornaDataFormat(FormataData.SQLData)))
            else
                executaNoQuery(sql)
        }
    }
}

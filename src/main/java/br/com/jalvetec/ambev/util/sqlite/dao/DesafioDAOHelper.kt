/*
 * Keeps the challenge data of the local SQLite database in four tables: challenges per store
 * (TB_Desafio), reasons per challenge type (TB_Motivo_Desafio), the record of a challenge done in
 * a survey (TB_Coleta_Desafio) and that record's photos (TB_Coleta_Desafio_Foto). Challenge and
 * reason lists are loaded with inserir and inserirMotivoDesafio, and the deletar methods empty
 * whole tables. A collection is written by insertColetaDesafio, whose returned row id is then
 * passed to insertFotoDesafio for each photo. Reading a store's challenges runs statusDesafio once
 * per row, and valida builds on that to tell whether every challenge of the store is complete.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.ColetaDesafio
import br.com.jalvetec.ambev.regras.model.ColetaDesafioFotos
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Desafio
import br.com.jalvetec.ambev.regras.model.MotivoDesafio

class DesafioDAOHelper : DAOHelper {

    constructor(db: SQLiteDatabase) : super(db) {}


//Inseri os desafios

    fun insert(desafio: Desafio) {
        // All seven fields are unwrapped with !!, so any null property throws NullPointerException
        // and no row is written.
        this.executaNoQuery(
            "INSERT INTO TB_Desafio (codLoja, codTipoDesafio, desTipoDesafio, codDesafio, comentario, qtdMinFoto, qtdMaxFoto) VALUES(?,?,?,?,?,?,?)",
            desafio.codLoja!!,
            desafio.codTipoDesafio!!,
            desafio.desTipoDesafio!!,
            desafio.codDesafio!!,
            desafio.comentario!!,
            desafio.qtdMinFoto!!,
            desafio.qtdMaxFoto!!
        )
    }

    //Inseri noss motivos dos desafios
    fun insertMotivoDesafio(model: MotivoDesafio) {
        // Unlike insert, the fields are handed over unchecked, so null values reach executaNoQuery
        // as they are.
        this.executaNoQuery(
            "INSERT INTO TB_Motivo_Desafio(codTipoDesafio, codMotivoDesafio, desMotivoDesafio) VALUES(?,?,?)",
            model.codTipoDesafio,
            model.codMotivoDesafio,
            model.desMotivoDesafio
        )
    }

    //Insere o log do lançamento do desafio
    fun insertColetaDesafio(coletaDesafio: ColetaDesafio): Int {
        // This path returns the generated row id, which insertFotoDesafio then takes as
        // idColetaDesafio.
        val values = ContentValues()

        values.put("codPesquisa", coletaDesafio.codPesquisa)
        values.put("codDesafio", coletaDesafio.codDesafio)
        values.put("codMotivoDesafio", coletaDesafio.codMotivoDesafio)
        values.put("observacao", coletaDesafio.observacao)
        values.put("flDesafioRealizado", coletaDesafio.flDesafioRealizado)

        // SQLiteDatabase.insert returns -1 on failure, so -1 reaches the caller as the id; the
        // Long rowid is narrowed with toInt.
        return getDb().insert("TB_Coleta_Desafio", null, values).toInt()
    }

    fun insertFotoDesafio(foto: ColetaDesafioFotos, id: Int) {
        // Every photo starts with flEnviado 0; id is the value returned by insertColetaDesafio,
        // and a null foto throws NullPointerException.
        this.executaNoQuery(
            "INSERT INTO TB_Coleta_Desafio_Foto (idColetaDesafio, foto, flEnviado) VALUES(?,?,?)",
            id,
            foto.foto!!,
            0
        )
    }

    fun deletarColetaDesafio(id: Int) {
        // Photos are removed before their parent row so no TB_Coleta_Desafio_Foto row is left
        // pointing at a deleted id.
        this.executaNoQuery("DELETE FROM TB_Coleta_Desafio_Foto where idColetaDesafio = ? ", id)
        this.executaNoQuery("DELETE FROM TB_Coleta_Desafio where id = ? ", id)

    }

    //Delete informações.
    fun deletarDesafio() {

        for (tabela in arrayOf("TB_Desafio")) {
            executaNoQuery(String.format("DELETE FROM %s", tabela))
        }
    }

    fun deletarMotivoDesafio() {

        for (tabela in arrayOf("TB_Motivo_Desafio")) {
            executaNoQuery(String.format("DELETE FROM %s", tabela))
        }
    }

//Inseri vários desafio

    fun inserir(lista: ArrayList<Desafio>) {

        for (i in lista.indices) {
            insert(lista[i])
        }
    }

//Inseri vários motivos dos desafio

    fun inserirMotivoDesafio(lista: ArrayList<MotivoDesafio>) {

        for (i in lista.indices) {
            insertMotivoDesafio(lista[i])
        }
    }

    //Retorna os desafios da loja

    fun select(codPesquisa: Int, codLoja: Int): ArrayList<Desafio> {
        // IN with a single placeholder matches exactly the one codLoja; codPesquisa is not part of
        // this query and only feeds statusDesafio.
        val cursor = this.executaQuery("   SELECT * FROM TB_Desafio WHERE codLoja IN (?) ", codLoja)

        val retorno = ArrayList<Desafio>()
        if (cursor.moveToFirst()) {
            do {
                val desafio = Desafio()

                desafio.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                desafio.codTipoDesafio = cursor.getInt(cursor.getColumnIndex("codTipoDesafio"))
                desafio.desTipoDesafio = cursor.getString(cursor.getColumnIndex("desTipoDesafio"))
                desafio.codDesafio = cursor.getInt(cursor.getColumnIndex("codDesafio"))
                desafio.comentario = cursor.getString(cursor.getColumnIndex("comentario"))
                desafio.qtdMinFoto = cursor.getInt(cursor.getColumnIndex("qtdMinFoto"))
                desafio.qtdMaxFoto = cursor.getInt(cursor.getColumnIndex("qtdMaxFoto"))
                // One more query per challenge: the status depends on whether this survey already
                // has a collection for it.
                desafio.status = statusDesafio(codPesquisa, codLoja, desafio.codDesafio!!)
                retorno.add(desafio)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return retorno
    }

    //Retorna os motivos do tipo de desafio, precedidos da opção "SELECIONE"

    fun selectMotivoDesafio(codTipoDesafio: Int): ArrayList<MotivoDesafio> {
        val cursor = this.executaQuery(
            "   SELECT * FROM TB_Motivo_Desafio WHERE codTipoDesafio IN (?) ",
            codTipoDesafio
        )

        val retorno = ArrayList<MotivoDesafio>()
        // The placeholder is always at index 0, so the list is never empty and real reasons start
        // at index 1.
        retorno.add(selecione())
        if (cursor.moveToFirst()) {
            do {
                val desafio = MotivoDesafio()

                desafio.codTipoDesafio = cursor.getInt(cursor.getColumnIndex("codTipoDesafio"))
                desafio.codMotivoDesafio = cursor.getInt(cursor.getColumnIndex("codMotivoDesafio"))
                desafio.desMotivoDesafio = cursor.getString(cursor.getColumnIndex("desMotivoDesafio"))

                retorno.add(desafio)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return retorno
    }

    //Retorna log de coleta
    fun selectColeta(codPesquisa: Int, codDesafio: Int): ColetaDesafio? {
        val cursor = this.executaQuery(
            "SELECT * FROM TB_Coleta_Desafio WHERE codPesquisa IN (?) AND codDesafio IN (?)  ",
            codPesquisa,codDesafio
        )

        // Every matching row overwrites retorno, so with several collections for the same pair the
        // one the cursor yields last is returned; with none, null.
        var retorno: ColetaDesafio? = null
        if (cursor.moveToFirst()) {
            do {
                val desafio = ColetaDesafio()

                desafio.id = cursor.getInt(cursor.getColumnIndex("id"))
                desafio.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                desafio.codDesafio = cursor.getInt(cursor.getColumnIndex("codDesafio"))
                desafio.codMotivoDesafio = cursor.getInt(cursor.getColumnIndex("codMotivoDesafio"))
                desafio.observacao = cursor.getString(cursor.getColumnIndex("observacao"))
                desafio.flDesafioRealizado =
                    cursor.getInt(cursor.getColumnIndex("flDesafioRealizado"))
                // Photos are loaded by the collection's own id, one extra query per row.
                desafio.listaFoto = selectFotos(desafio.id!!)

                retorno = desafio

            } while (cursor.moveToNext())
        }

        cursor.close()
        return retorno
    }

    /**
     * Returns only the foto column; each ColetaDesafioFotos has no other field set.
     */
    private fun selectFotos(id: Int): ArrayList<ColetaDesafioFotos> {
        val cursor =
            this.executaQuery("SELECT D.foto FROM TB_Coleta_Desafio_Foto D WHERE D.idColetaDesafio = ? ", id)

        val retorno = ArrayList<ColetaDesafioFotos>()
        if (cursor.moveToFirst()) {
            do {


                val fotos = ColetaDesafioFotos()
                fotos.foto = cursor.getString(cursor.getColumnIndex("foto"))
                retorno.add(fotos)

            } while (cursor.moveToNext())
        }

        cursor.close()
        return retorno
    }

    fun selectConfigFoto(): Desafio? {
        // Reads the whole table without filtering by store, and the loop keeps the last row, so
        // the result carries only codDesafio and the photo limits of that row, or null when the
        // table is empty.
        val cursor = this.executaQuery("SELECT * FROM TB_Desafio")

        var retorno: Desafio? = null
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val desafio = Desafio()

                desafio.codDesafio = cursor.getInt((cursor.getColumnIndex("codDesafio")))
                desafio.qtdMinFoto = cursor.getInt((cursor.getColumnIndex("qtdMinFoto")))
                desafio.qtdMaxFoto = cursor.getInt((cursor.getColumnIndex("qtdMaxFoto")))

                retorno = desafio

            } while (cursor.moveToNext())

        }

        cursor?.close()
        return retorno
    }

    // 0 = não iniciado, 1 = parcial, 2 = concluído
    private fun statusDesafio(codPesquisa: Int, codLoja: Int, codDesafio: Int): Int {
        // An aggregate without GROUP BY yields one row. The LEFT JOIN keeps the challenge even
        // with no collection; SUM counts joined collection rows and COUNT(DISTINCT) counts
        // challenges. Example: one collection for this survey gives SUM 1 and COUNT 1, so neither
        // WHEN holds and status is 2; no collection gives SUM 0 and status 0.
        val sb = StringBuilder()

        sb.append("SELECT")
        sb.append("                                                                                                            ")
        sb.append("    CASE                                                                                                    ")
        sb.append("       WHEN SUM(CASE WHEN IFNULL(cd.codDesafio, 0) = 0 THEN 0 ELSE 1 END) = 0 THEN 0                       ")
        sb.append("       WHEN SUM(CASE WHEN IFNULL(cd.codDesafio, 0) = 0 THEN 0 ELSE 1 END) > 0 AND                          ")
        sb.append("       SUM(CASE WHEN IFNULL(cd.codDesafio, 0) = 0 THEN 0 ELSE 1 END) < COUNT(DISTINCT d.codDesafio) THEN 1 ")
        sb.append("       ELSE 2 END AS status                                                                                 ")
        sb.append("FROM TB_Desafio d                                                                                            ")
        sb.append("    LEFT JOIN TB_Coleta_Desafio cd ON cd.codDesafio = d.codDesafio AND                                       ")
        sb.append("     cd.codPesquisa IN (?)                                                             ")
        sb.append("WHERE d.codLoja IN (?) AND d.codDesafio IN (?)                                                              ")

        // Arguments bind by placeholder position: codPesquisa goes to the join condition, then
        // codLoja and codDesafio to the WHERE clause, so their order must follow the SQL text.
        val cursor = this.executaQuery(sb.toString(), codPesquisa, codLoja, codDesafio)

        var retorno = 0
        if (cursor.moveToFirst()) {
            do {
                retorno = cursor.getInt(cursor.getColumnIndex("status"))

            } while (cursor.moveToNext())
        }

        cursor.close()
        return retorno
    }

    // Válido quando todos os desafios da loja estão concluídos
    fun valida(codPesquisa: Int, codLoja: Int): Boolean {

        // Costs one query for the store plus one per challenge; a store with no challenges yields
        // true.
        for (r in select(codPesquisa, codLoja)) {
            if (r.status != 2) {
                return false
            }
        }
        return true
    }

    /**
     * Builds the placeholder reason with both codes 0, which selectMotivoDesafio puts at the head
     * of its list.
     */
    fun selecione(): MotivoDesafio {
        val desafio = MotivoDesafio()
        desafio.codTipoDesafio = 0
        desafio.codMotivoDesafio = 0
        desafio.desMotivoDesafio = "SELECIONE"
        return desafio
    }
}

package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.EnvioFotos

/**
 * The photo files of a survey, gathered from every table that stores one. Each row says which
 * table and sent-flag column it came from (tabela, flag) and the row id (idFlag), so update can
 * mark it as sent after the upload.
 */
class EnvioFotoDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    // One SELECT per photo table: indicator name, table, flag column, row id, file path and the
    // flag value. The Boolean says whether its "?" takes codRoteiro instead of codPesquisa.
    // TB_Coleta_Material has no flag, so its photos are never marked.
    private val fontes = listOf(
        "SELECT 'Justificativa' AS nomeIndicador, 'TB_Pesquisa' AS tabela, 'flFotoEnviada' AS flag, id AS idFlag, foto AS pathFoto, flFotoEnviada AS enviado FROM TB_Pesquisa WHERE id IN (?)" to false,
        "SELECT 'Check-in/Check-out', 'TB_CheckInOut', 'flFotoEnviada', id, foto, flFotoEnviada FROM TB_CheckInOut WHERE codRoteiro IN (?)" to true,
        "SELECT 'Foto Execução', 'TB_Coleta_Foto_Execucao_Fotos', 'flFotoEnviada', f.id, f.foto, f.flFotoEnviada FROM TB_Coleta_Foto_Execucao_Fotos f INNER JOIN TB_Coleta_Foto_Execucao c ON c.id = f.idColetaFotoExecucao WHERE c.codPesquisa IN (?)" to false,
        "SELECT 'Ponto Extra', 'TB_Coleta_Ponto_Extra_Fotos', 'flEnviada', f.id, f.foto, f.flEnviada FROM TB_Coleta_Ponto_Extra_Fotos f INNER JOIN TB_Coleta_Ponto_Extra c ON c.id = f.idColetaPontoExtra WHERE c.codPesquisa IN (?) AND f.flRetorno = 0" to false,
        "SELECT 'Ocorrência', 'TB_Coleta_Ocorrencia_Foto', 'flEnviado', f.id, f.foto, f.flEnviado FROM TB_Coleta_Ocorrencia_Foto f INNER JOIN TB_Coleta_Ocorrencia c ON c.id = f.idColetaOcorrencia WHERE c.codPesquisa IN (?)" to false,
        "SELECT 'Desafios', 'TB_Coleta_Desafio_Foto', 'flEnviado', f.id, f.foto, f.flEnviado FROM TB_Coleta_Desafio_Foto f INNER JOIN TB_Coleta_Desafio c ON c.id = f.idColetaDesafio WHERE c.codPesquisa IN (?)" to false,
        "SELECT 'Campanha', 'TB_Coleta_Campanha_Fotos', 'flFotoEnviada', f.id, f.foto, f.flFotoEnviada FROM TB_Coleta_Campanha_Fotos f INNER JOIN TB_Coleta_Campanha c ON c.id = f.idColetaCampanhaMpdv WHERE c.codPesquisa IN (?)" to false,
        "SELECT 'Manutenção', 'TB_Coleta_Manutencao', 'flEnviado', id, foto, flEnviado FROM TB_Coleta_Manutencao WHERE codPesquisa IN (?)" to false,
        "SELECT 'Material', 'TB_Coleta_Material', NULL, id, foto, 0 FROM TB_Coleta_Material WHERE codPesquisa IN (?)" to false,
        FORMULARIO to false
    )

    /**
     * The survey's photos not sent yet (flag 0), with the route's check-in/out photos.
     */
    fun select(codPesquisa: Int, codRoteiro: Int): ArrayList<EnvioFotos>? {
        return select(fontes, codPesquisa, codRoteiro, true)
    }

    /**
     * The photos of a promoter form (a survey with only form answers) not sent yet.
     */
    fun selectFormularioPromotor(codPesquisa: Int): ArrayList<EnvioFotos>? {
        return select(listOf(FORMULARIO to false), codPesquisa, 0, true)
    }

    /**
     * Every photo file of the survey and route, sent or not, so it can be deleted.
     */
    fun selectApagarFotos(codPesquisa: Int, codRoteiro: Int): ArrayList<EnvioFotos>? {
        return select(fontes, codPesquisa, codRoteiro, false)
    }

    /**
     * Marks the photo's row as sent. tabela and flag come from the queries above, never from input.
     */
    fun update(foto: EnvioFotos) {
        if (foto.tabela == null || foto.flag == null) return
        executaNoQuery("UPDATE ${foto.tabela} SET ${foto.flag} = 1 WHERE id IN (?) ", foto.idFlag)
    }

    private fun select(lista: List<Pair<String, Boolean>>, codPesquisa: Int, codRoteiro: Int, somentePendentes: Boolean): ArrayList<EnvioFotos> {
        val sql = "SELECT * FROM (" + lista.joinToString(" UNION ALL ") { it.first } + ") " +
                "WHERE pathFoto IS NOT NULL AND pathFoto <> '' " + (if (somentePendentes) "AND enviado = 0 " else "")
        val params = lista.map { if (it.second) codRoteiro else codPesquisa }.toTypedArray()

        val cursor = executaQuery(sql, *params)
        val fotos = ArrayList<EnvioFotos>()
        if (cursor.moveToFirst()) {
            do {
                val foto = EnvioFotos()
                foto.nomeIndicador = cursor.getString(cursor.getColumnIndex("nomeIndicador"))
                foto.tabela = cursor.getString(cursor.getColumnIndex("tabela"))
                foto.flag = cursor.getString(cursor.getColumnIndex("flag"))
                foto.idFlag = cursor.getInt(cursor.getColumnIndex("idFlag"))
                foto.pathFoto = cursor.getString(cursor.getColumnIndex("pathFoto"))
                fotos.add(foto)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return fotos
    }

    private companion object {
        // Form answers hold the photo path in desResposta; only .jpg/.png answers are photos.
        const val FORMULARIO = "SELECT 'Formulário' AS nomeIndicador, 'TB_Formulario_Coleta_Respostas' AS tabela, 'flFotoEnviado' AS flag, r.id AS idFlag, r.desResposta AS pathFoto, r.flFotoEnviado AS enviado FROM TB_Formulario_Coleta_Respostas r INNER JOIN TB_Formulario_Coleta_Cabecalho c ON c.id = r.idCabecalho WHERE c.codPesquisa IN (?) AND (r.desResposta LIKE '%.jpg%' OR r.desResposta LIKE '%.png%')"
    }
}

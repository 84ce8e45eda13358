/*
 * Reads one stored survey and everything collected for it out of local SQLite tables, and
 * assembles the result into a single Pesquisa object graph. select is the entry point: it reads
 * the TB_Pesquisa row, then calls one loader per child table with the survey id. Some of those
 * loaders call a nested loader with each child row's own id, so photos, brands, answers and
 * materials end up inside their parent objects. Every loader runs one query through DAOHelper's
 * executaQuery with a single value, walks the cursor with moveToFirst and a do-while, copies
 * columns by name into a new model, and closes the cursor before returning.
 * selectPesquisaFormularioPromotor is a trimmed variant that loads the header and the form answers
 * only.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.Check_In_Out
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.ColetaDesafio
import br.com.jalvetec.ambev.regras.model.ColetaDesafioFotos
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucao
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucaoFotos
import br.com.jalvetec.ambev.regras.model.ColetaManutencao
import br.com.jalvetec.ambev.regras.model.ColetaManutencaoOrganizacao
import br.com.jalvetec.ambev.regras.model.ColetaMaterial
import br.com.jalvetec.ambev.regras.model.ColetaOcorrencia
import br.com.jalvetec.ambev.regras.model.ColetaOcorrenciaFotos
import br.com.jalvetec.ambev.regras.model.ColetaPlanograma
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtra
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtraCategoria
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtraFotos
import br.com.jalvetec.ambev.regras.model.ColetaProduto
import br.com.jalvetec.ambev.regras.model.ColetaProdutoPrecificado
import br.com.jalvetec.ambev.regras.model.ColetaShare
import br.com.jalvetec.ambev.regras.model.ColetaShareCategoria
import br.com.jalvetec.ambev.regras.model.ColetaShareMarca
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.FormularioColetaCabecalho
import br.com.jalvetec.ambev.regras.model.FormularioColetaResposta
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdv
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdvFotos
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdvMateriais
import br.com.jalvetec.ambev.regras.model.rx.ColetaEstoque
import br.com.jalvetec.ambev.regras.model.rx.ColetaSolicitacaoMpdv
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.SupportBase
import br.com.jalvetec.ambev.util.Util

/**
 * Built on DAOHelper, which receives the database; every query here goes through its executaQuery.
 * The class holds no fields or cursors of its own between calls, so each method can be called on
 * its own.
 */
class PesquisaJsonDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Builds the full survey for codPesquisa, or returns null when TB_Pesquisa has no row with
     * that id. The loop replaces pesquisa on each row, so if several rows matched, only the object
     * from the last row would be returned, with child lists loaded for it. The context is used
     * only to read the app's versionName.
     */
    fun select(codPesquisa: Int, context: Context): Pesquisa? {

        var sql = "SELECT * FROM TB_Pesquisa "
        // IN (?) with a single placeholder acts as an equality test on id; every query in this
        // class uses the same form.
        sql += "WHERE id IN (?) "

        // The id is handed to executaQuery together with this one-placeholder SQL.
        var cursor = executaQuery(sql, codPesquisa)

        var pesquisa: Pesquisa? = null
        // On an empty result moveToFirst returns false, the body never runs and pesquisa stays
        // null.
        if (cursor.moveToFirst()) {
            do {
                pesquisa = Pesquisa()
                // With the SQLite cursor, getInt reads a NULL column as 0, so the Int fields
                // filled below hold 0 rather than null when the table has no value.
                pesquisa.id = cursor.getInt(cursor.getColumnIndex("id"))
                pesquisa.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                pesquisa.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                pesquisa.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                pesquisa.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                pesquisa.codBu = cursor.getInt(cursor.getColumnIndex("codBu"))
                pesquisa.codSubBu = cursor.getInt(cursor.getColumnIndex("codSubBu"))
                pesquisa.data = cursor.getString(cursor.getColumnIndex("data"))
                // flColetarEstoque and codMotivoEstoque, like codSubBu above, are read only here
                // and not in selectPesquisaFormularioPromotor.
                pesquisa.flColetarEstoque =
                    cursor.getInt(cursor.getColumnIndex("flColetarEstoque"))
                pesquisa.codMotivoEstoque =
                    cursor.getInt(cursor.getColumnIndex("codMotivoEstoque"))
                pesquisa.codJustificativa =
                    cursor.getInt(cursor.getColumnIndex("codJustificativa"))
                pesquisa.desJustificativa =
                    cursor.getString(cursor.getColumnIndex("desJustificativa"))
                // This raw value is replaced a few lines below; only the later assignment
                // survives.
                pesquisa.foto = cursor.getString(cursor.getColumnIndex("foto"))
                pesquisa.flFotoEnviada = cursor.getInt(cursor.getColumnIndex("flFotoEnviada"))
                pesquisa.flPesquisaEnviada =
                    cursor.getInt(cursor.getColumnIndex("flPesquisaEnviada"))
                // This is the value foto keeps: the stored column passed through
                // Util.retonarNomeFoto, the same treatment each photo column gets in the loaders
                // below.
                pesquisa.foto = Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto")))
                // Not read from the table: the value comes from FormataData.retornaDataFormat with
                // the SQL_3 format at the time select runs, so two calls can give different values
                // for the same survey.
                pesquisa.dataHoraEnvio = FormataData.retornaDataFormat(FormataData.SQL_3)
                // versionName of the installed app, read through SupportBase.getInfoApp with the
                // caller's context.
                pesquisa.nversao = SupportBase.getInfoApp(context).versionName
                // Each child loader below runs its own query while the TB_Pesquisa cursor is still
                // open. The !! cannot fail, because id was just set from getInt, which returns a
                // plain Int.
                pesquisa.lista_produto_precificado = select_Coleta_Produto_Precificado(pesquisa.id!!)
                pesquisa.lista_produto = select_Coleta_Produto(pesquisa.id!!)
                // Share data is loaded per category, and each category then carries its own brand
                // rows; see select_Coleta_Share_Categoria.
                pesquisa.listacoletasharecategoriamarca =
                    select_Coleta_Share_Categoria(pesquisa.id!!)
                pesquisa.listaplanograma = select_Coleta_Planograma(pesquisa.id!!)
                // Only points marked as collected are included; the filter lives in
                // select_Coleta_Ponto_Extra.
                pesquisa.lista_ponto_extra = select_Coleta_Ponto_Extra(pesquisa.id!!)
                pesquisa.listacoletamaterial = select_Coleta_Material(pesquisa.id!!)
                pesquisa.listamanutencaoorganizacao =
                    select_Coleta_Manutencao_Organizacao(pesquisa.id!!)
                pesquisa.listamanutencao = select_Coleta_Manutencao(pesquisa.id!!)
                // Stock rows are taken as stored; unlike select_Coleta_Solicitacao_Mpdv, this
                // loader applies no quantity filter.
                pesquisa.lista_estoque = select_Coleta_Estoque(pesquisa.id!!)
                pesquisa.listaformulario = select_Coleta_Formulario(pesquisa.id!!)
                pesquisa.listafotoexecucao =
                    select_Coleta_Foto_Execucao(pesquisa.id!!)
                pesquisa.lista_ocorrencia =
                    select_Coleta_Ocorrencia(pesquisa.id!!)
                pesquisa.lista_solicitacao_mpdv =
                    select_Coleta_Solicitacao_Mpdv(pesquisa.id!!)
                pesquisa.listadesafios =
                    select_Coleta_Desafios(pesquisa.id!!)
                pesquisa.listacampanhampdv =
                    select_coleta_campanha_mpdv(pesquisa.id!!)
                // Check-in/out rows are looked up by codRoteiro, not by the survey id, so surveys
                // that share a codRoteiro get the same list.
                pesquisa.listacheckinout =
                    select_CheckInOut(pesquisa.codRoteiro!!)
                // No table is read for this list; it is always an empty list.
                pesquisa.listablacklist = java.util.ArrayList()

            } while (cursor.moveToNext())
        }

        if (cursor != null)
            cursor.close()

        // The object built from the last row read, or null when nothing matched.
        return pesquisa
    }

    /**
     * Flat read of TB_Coleta_Share for one survey: one ColetaShare per row with category, survey,
     * brand and quantity, and no nested lookups.
     */
    private fun select_Coleta_Share(codPesquisa: Int): java.util.ArrayList<ColetaShare> {

        var sql = "SELECT * FROM TB_Coleta_Share "
        sql += "WHERE codPesquisa IN (?)"
        var cursor = executaQuery(sql, codPesquisa)

        var lista = java.util.ArrayList<ColetaShare>()
        if (cursor.moveToFirst()) {
            do {
                val shar = ColetaShare()
                shar.codCategoria =
                    cursor.getInt(cursor.getColumnIndex("codCategoria"))
                shar.codPesquisa =
                    cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                shar.codMarca =
                    cursor.getInt(cursor.getColumnIndex("codMarca"))
                shar.qtd =
                    cursor.getInt(cursor.getColumnIndex("qtd"))

                lista.add(shar)
            } while (cursor.moveToNext())
        }

        // The cursor is closed only after every row has been copied; the returned list holds plain
        // model objects and no longer depends on the cursor. An empty result still reaches this
        // line and gives an empty list, never null.
        cursor.close()
        return lista
    }

    /**
     * Loads the share categories of a survey and gives each one its brand rows. The nested key is
     * the category row's own id, not codCategoria: a row with id 7 and codCategoria 3 gets the
     * brands whose idColetaShareCategoria is 7.
     */
    private fun select_Coleta_Share_Categoria(codPesquisa: Int): java.util.ArrayList<ColetaShareCategoria> {

        var sql = "SELECT * FROM TB_Coleta_Share_Categoria "
        sql += "WHERE codPesquisa IN (?)"
        var cursor = executaQuery(sql, codPesquisa)

        var lista = java.util.ArrayList<ColetaShareCategoria>()
        if (cursor.moveToFirst()) {
            do {
                val shar = ColetaShareCategoria()
                shar.id =
                    cursor.getInt(cursor.getColumnIndex("id"))
                shar.codCategoria =
                    cursor.getInt(cursor.getColumnIndex("codCategoria"))
                shar.codLocal =
                    cursor.getInt(cursor.getColumnIndex("codLocal"))
                shar.quantidade =
                    cursor.getInt(cursor.getColumnIndex("quantidade"))

                // One extra query per category row; id!! holds because getInt assigned it just
                // above.
                shar.sharemarca = select_Coleta_Share_Marca(shar.id!!)

                lista.add(shar)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Brand counts under one share category row; the list comes back empty when the category has
     * none.
     */
    private fun select_Coleta_Share_Marca(idColetaShareCategoria: Int): java.util.ArrayList<ColetaShareMarca> {

        var sql = "SELECT * FROM TB_Coleta_Share_Marca "
        sql += "WHERE idColetaShareCategoria IN (?)"
        val cursor = executaQuery(sql, idColetaShareCategoria)

        val lista = java.util.ArrayList<ColetaShareMarca>()
        if (cursor.moveToFirst()) {
            do {
                val shar = ColetaShareMarca()
                shar.id =
                    cursor.getInt(cursor.getColumnIndex("id"))
                shar.codLocal =
                    cursor.getInt(cursor.getColumnIndex("codLocal"))
                shar.codMarca =
                    cursor.getInt(cursor.getColumnIndex("codMarca"))
                shar.quantidade =
                    cursor.getInt(cursor.getColumnIndex("quantidade"))

                lista.add(shar)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Materials collected for a survey, with the photo column passed through Util.retonarNomeFoto.
     * The base SQL and the WHERE clause sit in two vals and are joined, which gives the same text
     * as the += form used elsewhere.
     */
    private fun select_Coleta_Material(codPesquisa: Int): java.util.ArrayList<ColetaMaterial> {

        val sql = "SELECT * FROM TB_Coleta_Material "
        val sql2 = sql + "WHERE codPesquisa IN (?)"

        val cursor = executaQuery(sql2, codPesquisa)

        val lista = java.util.ArrayList<ColetaMaterial>()
        if (cursor.moveToFirst()) {
            do {
                val material = ColetaMaterial()
                material.codMaterial =
                    cursor.getInt(cursor.getColumnIndex("codMaterial"))
                material.positivar =
                    cursor.getInt(cursor.getColumnIndex("positivar"))
                material.foto =
                    Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto")))

                lista.add(material)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    private fun select_Coleta_Solicitacao_Mpdv(codPesquisa: Int): java.util.ArrayList<ColetaSolicitacaoMpdv> {

        var sql = "SELECT * FROM TB_Coleta_Solicitacao_Mpdv "
        // Only rows with qtd above zero are returned. A qtd of 0, a negative qtd and a NULL qtd
        // (the comparison is not true for NULL) are all left out, so a material with qtd 0 does
        // not appear in the list.
        sql += "WHERE codPesquisa IN (?) and qtd > 0 "
        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaSolicitacaoMpdv>()
        if (cursor.moveToFirst()) {
            do {
                val material = ColetaSolicitacaoMpdv()
                material.codMaterial =
                    cursor.getInt(cursor.getColumnIndex("codMaterial"))
                material.qtd =
                    cursor.getInt(cursor.getColumnIndex("qtd"))

                lista.add(material)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Stock rows for a survey: category, SKU and counted quantity per row.
     */
    private fun select_Coleta_Estoque(codPesquisa: Int): java.util.ArrayList<ColetaEstoque> {

        var sql = "SELECT * FROM TB_Coleta_Estoque "
        sql += "WHERE codPesquisa IN (?) "

        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaEstoque>()
        if (cursor.moveToFirst()) {
            do {
                val estoque = ColetaEstoque()
                estoque.codCategoria =
                    cursor.getInt(cursor.getColumnIndex("codCategoria"))
                estoque.codSku =
                    cursor.getInt(cursor.getColumnIndex("codSku"))
                estoque.qtdEstoque =
                    cursor.getInt(cursor.getColumnIndex("qtdEstoque"))

                lista.add(estoque)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Public and also called by select. Only codPesquisa and flPrecificado are copied, so any
     * other column of TB_Coleta_Produto_Precificado does not reach the model.
     */
    fun select_Coleta_Produto_Precificado(codPesquisa: Int): java.util.ArrayList<ColetaProdutoPrecificado> {

        var sql = "SELECT * FROM TB_Coleta_Produto_Precificado "
        sql += "WHERE codPesquisa IN (?) "

        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaProdutoPrecificado>()
        if (cursor.moveToFirst()) {
            do {
                val produtoPrecificado = ColetaProdutoPrecificado()
                produtoPrecificado.codPesquisa =
                    cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                produtoPrecificado.flPrecificado =
                    cursor.getInt(cursor.getColumnIndex("flPrecificado"))

                lista.add(produtoPrecificado)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Product rows for a survey, one object per row, with no nested lookups.
     */
    fun select_Coleta_Produto(codPesquisa: Int): java.util.ArrayList<ColetaProduto> {

        var sql = "SELECT * FROM TB_Coleta_Produto "
        sql += "WHERE codPesquisa IN (?) "

        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaProduto>()
        if (cursor.moveToFirst()) {
            do {
                val produto = ColetaProduto()
                produto.id =
                    cursor.getInt(cursor.getColumnIndex("id"))
                produto.codPesquisa =
                    cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                produto.codCategoria =
                    cursor.getInt(cursor.getColumnIndex("codCategoria"))
                produto.codSubCategoria =
                    cursor.getInt(cursor.getColumnIndex("codSubCategoria"))
                produto.codSku =
                    cursor.getInt(cursor.getColumnIndex("codSku"))
                produto.flPresente =
                    cursor.getInt(cursor.getColumnIndex("flPresente"))
                // preco is read with getString, so the price keeps the text form stored in the
                // column and is not converted to a number here.
                produto.preco =
                    cursor.getString(cursor.getColumnIndex("preco"))
                produto.estoque =
                    cursor.getInt(cursor.getColumnIndex("estoque"))
                produto.flEstoqueBaixo =
                    cursor.getInt(cursor.getColumnIndex("flEstoqueBaixo"))

                lista.add(produto)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Form headers for a survey, each with its answers attached. The query names only id,
     * codFormulario and codSku, so only those three columns exist in the cursor; getColumnIndex
     * returns -1 for any other name, and a read with -1 fails.
     */
    fun select_Coleta_Formulario(codPesquisa: Int): java.util.ArrayList<FormularioColetaCabecalho> {

        val sql =
            "   SELECT " +
                    "                                                                 id, " +
                    "                                                                codFormulario, " +
                    "                                                    codSku " +
                    "                                                        FROM TB_Formulario_Coleta_Cabecalho " +
                    "                               WHERE codPesquisa IN (?) "
        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<FormularioColetaCabecalho>()
        if (cursor!!.moveToFirst()) {
            do {
                val formulario = FormularioColetaCabecalho()
                formulario.id =
                    cursor.getInt(cursor.getColumnIndex("id"))
                formulario.codFormulario =
                    cursor.getInt(cursor.getColumnIndex("codFormulario"))
                formulario.codSku =
                    cursor.getInt(cursor.getColumnIndex("codSku"))
                // Answers are found by the header's row id, not by codFormulario: a header with id
                // 12 gets the TB_Formulario_Coleta_Respostas rows whose idCabecalho is 12.
                formulario.respostas = select_formulario_respostas(formulario.id!!)

                lista.add(formulario)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Answers for one form header. desResposta can hold free text or a photo file name, and only
     * the photo case is rewritten.
     */
    fun select_formulario_respostas(idCabecalho: Int): java.util.ArrayList<FormularioColetaResposta> {
        val sql =
            "   SELECT " +
                    "                                                                 codPergunta, " +
                    "                                                       codAlternativa, " +
                    "                                                    desResposta " +
                    "                                                    FROM TB_Formulario_Coleta_Respostas " +
                    "                                WHERE idCabecalho IN (?) "
        val cursor = executaQuery(sql, idCabecalho)

        val lista = java.util.ArrayList<FormularioColetaResposta>()
        if (cursor.moveToFirst()) {
            do {
                val resposta = FormularioColetaResposta()
                resposta.codPergunta =
                    cursor.getInt(cursor.getColumnIndex("codPergunta"))
                resposta.codAlternativa =
                    cursor.getInt(cursor.getColumnIndex("codAlternativa"))

                // Only values containing ".jpg", ".png" or ".jpeg" go through
                // Util.retonarNomeFoto. ".jpeg" needs its own test because it does not contain
                // ".jpg": "IMG_1.jpeg" passes only the third check. The match is case-sensitive,
                // so "IMG_1.JPG" is kept as stored. A NULL desResposta matches none of the checks
                // and is kept as null.
                if (cursor.getString(cursor.getColumnIndex("desResposta"))?.contains(".jpg") == true || cursor.getString(
                        cursor.getColumnIndex("desResposta")
                    )?.contains(
                        ".png"
                    ) == true || cursor.getString(cursor.getColumnIndex("desResposta"))?.contains(".jpeg") == true
                )
                    resposta.desResposta =
                        Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("desResposta")))
                else
                    resposta.desResposta =
                        cursor.getString(cursor.getColumnIndex("desResposta"))

                lista.add(resposta)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Execution-photo records for a survey. Each record gets two nested lists, both looked up by
     * its row id: its photos from TB_Coleta_Foto_Execucao_Fotos and its brands from
     * TB_Coleta_Foto_Execucao_Marca. Every row therefore costs two extra queries.
     */
    fun select_Coleta_Foto_Execucao(codPesquisa: Int): java.util.ArrayList<ColetaFotoExecucao> {

        val sql =
            "   SELECT " +
                    "                                                         id, " +
                    "                                                        codMarca, " +
                    "                                                  codTipo, " +
                    "                                                   codLocal " +
                    "                                               FROM TB_Coleta_Foto_Execucao " +
                    "                              WHERE codPesquisa IN (?) "
        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaFotoExecucao>()
        if (cursor.moveToFirst()) {
            do {
                val fotoExecucao = ColetaFotoExecucao()
                fotoExecucao.id =
                    cursor.getInt(cursor.getColumnIndex("id"))
                fotoExecucao.codMarca =
                    cursor.getInt(cursor.getColumnIndex("codMarca"))
                fotoExecucao.codTipo =
                    cursor.getInt(cursor.getColumnIndex("codTipo"))
                fotoExecucao.codLocal =
                    cursor.getInt(cursor.getColumnIndex("codLocal"))
                fotoExecucao.listafotos = select_foto_execucao_fotos(fotoExecucao.id!!)
                fotoExecucao.listaMarcas = selectMarcasFotoExecucao(fotoExecucao.id!!)

                lista.add(fotoExecucao)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }


    /**
     * Brands attached to one execution-photo record, returned as CodeData objects with only codigo
     * filled from codMarca.
     */
    private fun selectMarcasFotoExecucao(idColetaFotoExecucao: Int): ArrayList<CodeData> {

        // The alias is declared as FE and used as fe in the WHERE clause; SQLite matches
        // identifiers without regard to case, so both name the same table.
        var sql = "SELECT * FROM TB_Coleta_Foto_Execucao_Marca FE "
        sql += "WHERE fe.idColetaFotoExecucao IN (?)"
        val cursor = executaQuery(sql, idColetaFotoExecucao)

        val lista = java.util.ArrayList<CodeData>()
        if (cursor.moveToFirst()) {
            do {

                val data = CodeData()
                data.codigo =
                    cursor.getInt(cursor.getColumnIndex("codMarca"))

                lista.add(data)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista

    }

    /**
     * Occurrences recorded for a survey; each one carries its photos, loaded through selectFotos
     * with the occurrence's row id.
     */
    private fun select_Coleta_Ocorrencia(codPesquisa: Int): java.util.ArrayList<ColetaOcorrencia> {

        var sql = "SELECT * FROM TB_Coleta_Ocorrencia A "
        sql += "WHERE A.codPesquisa IN (?) "

        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaOcorrencia>()
        if (cursor.moveToFirst()) {
            do {
                val coletaOcorrencia = ColetaOcorrencia()

                coletaOcorrencia.id =
                    cursor.getInt(cursor.getColumnIndex("id"))
                coletaOcorrencia.codPesquisa =
                    cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                coletaOcorrencia.codTipoOcorrencia =
                    cursor.getInt(cursor.getColumnIndex("codTipoOcorrencia"))
                coletaOcorrencia.detalhe =
                    cursor.getString(cursor.getColumnIndex("detalhe"))
                coletaOcorrencia.listaFoto = selectFotos(coletaOcorrencia.id!!)

                lista.add(coletaOcorrencia)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Photos for one occurrence, matched on idColetaOcorrencia; only the foto column is copied,
     * after Util.retonarNomeFoto.
     */
    private fun selectFotos(id: Int): java.util.ArrayList<ColetaOcorrenciaFotos> {

        var sql = "SELECT * FROM TB_Coleta_Ocorrencia_Foto A "
        sql += "WHERE A.idColetaOcorrencia IN (?)"

        val cursor = executaQuery(sql, id)

        val lista = java.util.ArrayList<ColetaOcorrenciaFotos>()
        if (cursor.moveToFirst()) {
            do {
                val fotos = ColetaOcorrenciaFotos()

                fotos.foto =
                    Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto")))

                lista.add(fotos)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Photos for one execution-photo record. The query selects only foto and tipoFoto, the two
     * columns read from the cursor.
     */
    fun select_foto_execucao_fotos(idColetaFotoExecucao: Int): java.util.ArrayList<ColetaFotoExecucaoFotos> {

        val sql =
            "   SELECT " +
                    "                                                         foto, " +
                    "                                                      tipoFoto " +
                    "                                               FROM TB_Coleta_Foto_Execucao_Fotos " +
                    "                          WHERE idColetaFotoExecucao IN (?) "
        val cursor = executaQuery(sql, idColetaFotoExecucao)

        val lista = java.util.ArrayList<ColetaFotoExecucaoFotos>()
        if (cursor.moveToFirst()) {
            do {
                val fotoExecucao = ColetaFotoExecucaoFotos()
                fotoExecucao.foto =
                    Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto")))
                fotoExecucao.tipoFoto =
                    cursor.getInt(cursor.getColumnIndex("tipoFoto"))

                lista.add(fotoExecucao)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Extra display points for a survey, limited to rows with flColetaRealizada = 1; rows with 0
     * or NULL in that flag are not returned. Because of this filter, flColetaRealizada is 1 in
     * every object built here.
     */
    fun select_Coleta_Ponto_Extra(codPesquisa: Int): java.util.ArrayList<ColetaPontoExtra> {

        var sql = "SELECT * FROM TB_Coleta_Ponto_Extra "
        sql += "WHERE codPesquisa IN (?) AND flColetaRealizada = 1 "
        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaPontoExtra>()
        if (cursor.moveToFirst()) {
            do {
                val pontoExtra = ColetaPontoExtra()
                pontoExtra.id =
                    cursor.getInt(cursor.getColumnIndex("id"))
                pontoExtra.codPesquisa =
                    cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                pontoExtra.codPontoExtraSev =
                    cursor.getInt(cursor.getColumnIndex("codPontoExtraSev"))
                pontoExtra.codLoja =
                    cursor.getInt(cursor.getColumnIndex("codLoja"))
                pontoExtra.flPeExiste =
                    cursor.getInt(cursor.getColumnIndex("flPeExiste"))
                pontoExtra.codTipoPontoExtra =
                    cursor.getInt(cursor.getColumnIndex("codTipoPontoExtra"))
                pontoExtra.qtdFrentes =
                    cursor.getInt(cursor.getColumnIndex("qtdFrentes"))
                pontoExtra.chavePeTi =
                    cursor.getString(cursor.getColumnIndex("chavePeTi"))
                pontoExtra.flRetorno =
                    cursor.getInt(cursor.getColumnIndex("flRetorno"))
                pontoExtra.codJustificativaPe =
                    cursor.getInt(cursor.getColumnIndex("codJustificativaPe"))
                pontoExtra.flColetaRealizada =
                    cursor.getInt(cursor.getColumnIndex("flColetaRealizada"))
                pontoExtra.codCategoria =
                    cursor.getInt(cursor.getColumnIndex("codCategoria"))
                // Two nested queries per point, both matched on the point's row id: its photos and
                // its category/brand pairs.
                pontoExtra.listafotos = select_pe_fotos(pontoExtra.id!!)
                pontoExtra.listacategoria = select_pe_categoria(pontoExtra.id!!)

                lista.add(pontoExtra)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Category and brand pairs for one extra point, matched on idColetaPontoExtra.
     */
    private fun select_pe_categoria(idColetaPontoExtra: Int): java.util.ArrayList<ColetaPontoExtraCategoria> {

        var sql = "SELECT * FROM TB_Coleta_Ponto_Extra_Categoria "
        sql += "WHERE idColetaPontoExtra IN (?) "
        val cursor = executaQuery(sql, idColetaPontoExtra)

        val lista = java.util.ArrayList<ColetaPontoExtraCategoria>()
        if (cursor.moveToFirst()) {
            do {
                val cat = ColetaPontoExtraCategoria()
                cat.codMarca =
                    cursor.getInt(cursor.getColumnIndex("codMarca"))
                cat.codCategoria =
                    cursor.getInt(cursor.getColumnIndex("codCategoria"))

                lista.add(cat)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    private fun select_pe_fotos(idColetaPontoExtra: Int): java.util.ArrayList<ColetaPontoExtraFotos> {

        var sql = "SELECT * FROM TB_Coleta_Ponto_Extra_Fotos "
        // Only photos whose flRetorno is 0 are returned; rows holding 1 or NULL in that column are
        // left out.
        sql += "WHERE idColetaPontoExtra IN (?) AND flRetorno = 0 "
        val cursor = executaQuery(sql, idColetaPontoExtra)

        val lista = java.util.ArrayList<ColetaPontoExtraFotos>()
        if (cursor.moveToFirst()) {
            do {
                val fotos = ColetaPontoExtraFotos()
                fotos.foto =
                    Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto")))

                lista.add(fotos)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Planogram answers for a survey: the planogram code and its flResposta flag per row. The cp
     * alias only qualifies the names; the rows are the same as a plain SELECT * would give.
     */
    fun select_Coleta_Planograma(codPesquisa: Int): java.util.ArrayList<ColetaPlanograma> {

        var sql =
            "SELECT " +
                    "                               cp.* " +
                    "                  FROM TB_Coleta_Planograma cp " +
                    " WHERE cp.codPesquisa IN (?)  "
        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaPlanograma>()
        if (cursor.moveToFirst()) {
            do {
                val planograma = ColetaPlanograma()
                planograma.codPlanograma =
                    cursor.getInt(cursor.getColumnIndex("codPlanograma"))
                planograma.flResposta =
                    cursor.getInt(cursor.getColumnIndex("flResposta"))

                lista.add(planograma)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Organization flags for a survey: flPontoNatural and flPontoExtra for each row.
     */
    fun select_Coleta_Manutencao_Organizacao(codPesquisa: Int): java.util.ArrayList<ColetaManutencaoOrganizacao> {

        var sql =
            "SELECT " +
                    "                                       * " +
                    "                              FROM TB_Coleta_Manutencao_Organizacao " +
                    " WHERE codPesquisa IN (?) "
        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaManutencaoOrganizacao>()
        if (cursor.moveToFirst()) {
            do {
                val mo = ColetaManutencaoOrganizacao()
                mo.flPontoNatural =
                    cursor.getInt(cursor.getColumnIndex("flPontoNatural"))
                mo.flPontoExtra =
                    cursor.getInt(cursor.getColumnIndex("flPontoExtra"))

                lista.add(mo)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Maintenance records for a survey, with type, description and a photo name passed through
     * Util.retonarNomeFoto.
     */
    fun select_Coleta_Manutencao(codPesquisa: Int): java.util.ArrayList<ColetaManutencao> {

        var sql =
            "SELECT " +
                    "                                       * " +
                    "                              FROM TB_Coleta_Manutencao " +
                    " WHERE codPesquisa IN (?) "
        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaManutencao>()
        if (cursor.moveToFirst()) {
            do {
                val mo = ColetaManutencao()
                mo.codTipoManutencao =
                    cursor.getInt(cursor.getColumnIndex("codTipoManutencao"))
                mo.descricao =
                    cursor.getString(cursor.getColumnIndex("descricao"))
                mo.foto =
                    Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto")))

                lista.add(mo)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Campaign entries for a survey from TB_Coleta_Campanha. Each entry gets its materials and its
     * photos, both looked up by the entry's row id in the idColetaCampanhaMpdv column of the child
     * tables.
     */
    fun select_coleta_campanha_mpdv(codPesquisa: Int): java.util.ArrayList<ColetaCampanhaMpdv> {

        var sql =
            "SELECT " +
                    "                                       * " +
                    "                              FROM TB_Coleta_Campanha " +
                    " WHERE codPesquisa IN (?) "
        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaCampanhaMpdv>()
        if (cursor.moveToFirst()) {
            do {
                val coleta = ColetaCampanhaMpdv()
                coleta.id =
                    cursor.getInt(cursor.getColumnIndex("id"))
                coleta.codCampanha =
                    cursor.getInt(cursor.getColumnIndex("codCampanha"))
                coleta.listamateriais = select_coleta_campanha_mpdv_material(coleta.id!!)
                coleta.listafotos = select_coleta_campanha_mpdv_foto(coleta.id!!)

                lista.add(coleta)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Material codes for one campaign entry; only codMaterial is copied.
     */
    fun select_coleta_campanha_mpdv_material(idColetaCampanhaMpdv: Int): java.util.ArrayList<ColetaCampanhaMpdvMateriais> {

        var sql =
            "SELECT " +
                    "                                       * " +
                    "                              FROM TB_Coleta_Campanha_Material " +
                    " WHERE idColetaCampanhaMpdv IN (?) "
        val cursor = executaQuery(sql, idColetaCampanhaMpdv)

        val lista = java.util.ArrayList<ColetaCampanhaMpdvMateriais>()
        if (cursor.moveToFirst()) {
            do {
                val material = ColetaCampanhaMpdvMateriais()
                material.codMaterial =
                    cursor.getInt(cursor.getColumnIndex("codMaterial"))

                lista.add(material)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Photos for one campaign entry, each name passed through Util.retonarNomeFoto.
     */
    fun select_coleta_campanha_mpdv_foto(idColetaCampanhaMpdv: Int): java.util.ArrayList<ColetaCampanhaMpdvFotos> {

        var sql =
            "SELECT " +
                    "                                       * " +
                    "                              FROM TB_Coleta_Campanha_Fotos " +
                    " WHERE idColetaCampanhaMpdv IN (?) "
        val cursor = executaQuery(sql, idColetaCampanhaMpdv)

        val lista = java.util.ArrayList<ColetaCampanhaMpdvFotos>()
        if (cursor.moveToFirst()) {
            do {
                val fotos = ColetaCampanhaMpdvFotos()
                fotos.foto =
                    Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto")))

                lista.add(fotos)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Check-in/out records for a route; public and also called by select with the survey's
     * codRoteiro. latitude, longitude and bateria are read as strings, so their stored text is
     * passed on unchanged.
     */
    fun select_CheckInOut(codRoteiro: Int): java.util.ArrayList<Check_In_Out> {

        var sql = "SELECT * FROM TB_CheckInOut "
        sql += "WHERE codRoteiro IN (?) "

        val cursor = executaQuery(sql, codRoteiro)

        val lista = java.util.ArrayList<Check_In_Out>()
        if (cursor.moveToFirst()) {
            do {
                val check = Check_In_Out()
                check.codRoteiro =
                    cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                check.codPessoa =
                    cursor.getInt(cursor.getColumnIndex("codPessoa"))
                check.codLoja =
                    cursor.getInt(cursor.getColumnIndex("codLoja"))
                check.codRota =
                    cursor.getInt(cursor.getColumnIndex("codRota"))
                check.data =
                    cursor.getString(cursor.getColumnIndex("data"))
                check.latitude =
                    cursor.getString(cursor.getColumnIndex("latitude"))
                check.longitude =
                    cursor.getString(cursor.getColumnIndex("longitude"))
                check.tipo =
                    cursor.getInt(cursor.getColumnIndex("tipo"))
                check.bateria =
                    cursor.getString(cursor.getColumnIndex("bateria"))
                check.foto =
                    Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto")))
                // Copied as stored; a NULL column gives null.
                check.erroEnvioOnline =
                    cursor.getString(cursor.getColumnIndex("erroEnvioOnline"))

                lista.add(check)
            } while (cursor.moveToNext())
        }


        cursor.close()
        return lista
    }

    /**
     * Challenges recorded for a survey, each with its photos loaded by the challenge's row id.
     */
    fun select_Coleta_Desafios(codPesquisa: Int): java.util.ArrayList<ColetaDesafio> {

        val sql =
            "   SELECT " +
                    "*" +
                    "                                                     FROM TB_Coleta_Desafio " +
                    "                               WHERE codPesquisa IN (?) "
        val cursor = executaQuery(sql, codPesquisa)

        val lista = java.util.ArrayList<ColetaDesafio>()
        if (cursor.moveToFirst()) {
            do {
                val desafio = ColetaDesafio()
                desafio.id =
                    cursor.getInt(cursor.getColumnIndex("id"))
                desafio.codDesafio =
                    cursor.getInt(cursor.getColumnIndex("codDesafio"))
                desafio.codMotivoDesafio =
                    cursor.getInt(cursor.getColumnIndex("codMotivoDesafio"))
                desafio.observacao =
                    cursor.getString(cursor.getColumnIndex("observacao"))
                desafio.flDesafioRealizado =
                    cursor.getInt(cursor.getColumnIndex("flDesafioRealizado"))

                desafio.listaFoto = selectDesafiosFotos(desafio.id!!)

                lista.add(desafio)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Photos for one challenge, matched on idColetaDesafio and passed through
     * Util.retonarNomeFoto.
     */
    private fun selectDesafiosFotos(idColetaDesafio: Int): java.util.ArrayList<ColetaDesafioFotos> {

        var sql = "SELECT * FROM TB_Coleta_Desafio_Foto "
        sql += "WHERE idColetaDesafio IN (?)"

        val cursor = executaQuery(sql, idColetaDesafio)

        val lista = java.util.ArrayList<ColetaDesafioFotos>()
        if (cursor.moveToFirst()) {
            do {
                val fotos = ColetaDesafioFotos()

                fotos.foto =
                    Util.retonarNomeFoto(cursor.getString(cursor.getColumnIndex("foto")))

                lista.add(fotos)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Reads the TB_Roteiro rows for a route code and returns one Roteiro per row, with visit date,
     * person, route, BU, sub-BU, store, coordinates, visit order and the per-module flags. No
     * photo column is read here.
     */
    fun select_Foto_Roteiro(codRoteiro: Int): java.util.ArrayList<Roteiro> {

        var sql = "SELECT * FROM TB_Roteiro "
        // The query has no ORDER BY, so all matching rows are returned in whatever order SQLite
        // yields them.
        sql += "WHERE codRoteiro IN (?) "
        val cursor = executaQuery(sql, codRoteiro)

        val lista = java.util.ArrayList<Roteiro>()
        if (cursor.moveToFirst()) {
            do {
                val codigoRoteiro = Roteiro()
                codigoRoteiro.codRoteiro =
                    cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                codigoRoteiro.dataVisita =
                    cursor.getString(cursor.getColumnIndex("dataVisita"))
                codigoRoteiro.codPessoa =
                    cursor.getInt(cursor.getColumnIndex("codPessoa"))
                codigoRoteiro.codRota =
                    cursor.getInt(cursor.getColumnIndex("codRota"))
                codigoRoteiro.codBU =
                    cursor.getInt(cursor.getColumnIndex("codBU"))
                codigoRoteiro.codSubBU =
                    cursor.getInt(cursor.getColumnIndex("codSubBU"))
                codigoRoteiro.codLoja =
                    cursor.getInt(cursor.getColumnIndex("codLoja"))
                codigoRoteiro.latitude =
                    cursor.getString(cursor.getColumnIndex("latitude"))
                codigoRoteiro.longitude =
                    cursor.getString(cursor.getColumnIndex("longitude"))
                codigoRoteiro.ordemVisita =
                    cursor.getInt(cursor.getColumnIndex("ordemVisita"))
                codigoRoteiro.flProduto =
                    cursor.getInt(cursor.getColumnIndex("flProduto"))
                codigoRoteiro.flFloorShare =
                    cursor.getInt(cursor.getColumnIndex("flFloorShare"))
                codigoRoteiro.flPontoExtra =
                    cursor.getInt(cursor.getColumnIndex("flPontoExtra"))
                codigoRoteiro.flQuestionario =
                    cursor.getInt(cursor.getColumnIndex("flQuestionario"))
                codigoRoteiro.flFotoExecucao =
                    cursor.getInt(cursor.getColumnIndex("flFotoExecucao"))

                lista.add(codigoRoteiro)
            } while (cursor.moveToNext())
        }

        cursor.close()
        return lista
    }

    /**
     * Smaller variant of select: the same TB_Pesquisa lookup and most of the header fields, but
     * only listaformulario is loaded. codSubBu, flColetarEstoque and codMotivoEstoque are not
     * read, and foto keeps the raw column value instead of going through Util.retonarNomeFoto. The
     * other lists stay as Pesquisa() creates them, and the result is null when no row matches.
     */
    fun selectPesquisaFormularioPromotor(codPesquisa: Int, context: Context): Pesquisa? {
        var sql = "SELECT * FROM TB_Pesquisa "
        sql += "WHERE id IN (?) "

        var cursor = executaQuery(sql, codPesquisa)

        var pesquisa: Pesquisa? = null
        if (cursor.moveToFirst()) {
            do {
                pesquisa = Pesquisa()
                pesquisa.id = cursor.getInt(cursor.getColumnIndex("id"))
                pesquisa!!.codRoteiro = cursor.getInt(cursor.getColumnIndex("codRoteiro"))
                pesquisa.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                pesquisa.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                pesquisa.codRota = cursor.getInt(cursor.getColumnIndex("codRota"))
                pesquisa.codBu = cursor.getInt(cursor.getColumnIndex("codBu"))
                pesquisa.data = cursor.getString(cursor.getColumnIndex("data"))
                pesquisa.codJustificativa =
                    cursor.getInt(cursor.getColumnIndex("codJustificativa"))
                pesquisa.desJustificativa =
                    cursor.getString(cursor.getColumnIndex("desJustificativa"))
                pesquisa.foto = cursor.getString(cursor.getColumnIndex("foto"))
                pesquisa.flFotoEnviada = cursor.getInt(cursor.getColumnIndex("flFotoEnviada"))
                pesquisa.flPesquisaEnviada =
                    cursor.getInt(cursor.getColumnIndex("flPesquisaEnviada"))
                pesquisa.foto = cursor.getString(cursor.getColumnIndex("foto"))
                // As in select, the send timestamp and the app version are produced at call time,
                // not read from the table.
                pesquisa.dataHoraEnvio = FormataData.retornaDataFormat(FormataData.SQL_3)
                pesquisa.nversao = SupportBase.getInfoApp(context).versionName
                // Only the form headers and their answers are attached, with one extra query per
                // header.
                pesquisa.listaformulario = select_Coleta_Formulario(pesquisa.id!!)
            } while (cursor.moveToNext())
        }

        if (cursor != null)
            cursor.close()

        // null when the id matched no row; otherwise the object from the last row read.
        return pesquisa
    }
}

package br.com.jalvetec.ambev.regras.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R

import java.io.File

/**
 * Owns the app's single SQLite database. Every screen, task and Koin module gets the same open
 * connection from openDB, so closeDB on it does nothing; only other instances are closed. Each
 * openDB also takes a reference on it, so a caller's own close() releases only that reference.
 */
object SqliteDataBaseHelper {

    // Table name to its columns. Every table also gets "id INTEGER PRIMARY KEY AUTOINCREMENT".
    // Queries bind their values as text, so numeric columns must be INTEGER (or REAL) for the
    // comparisons to match.
    private val TABELAS = listOf(
        "TB_Login" to "codPessoa INTEGER, nomPessoa TEXT, codRota INTEGER, desRota TEXT, codBU INTEGER, desBU TEXT, codSubBU INTEGER, desSubBU TEXT, codPerfil INTEGER, desPerfil TEXT, telefone TEXT, email TEXT, fotoPerfil TEXT, usuario TEXT, senha TEXT, endereco TEXT, cidade TEXT, nivel INTEGER",
        "TB_Versao_App" to "versao TEXT, descricao TEXT",
        "TB_Configuracao" to "codConfiguracao INTEGER, tipo TEXT, descricao TEXT",
        "TB_CodeData" to "codigo INTEGER, tipo TEXT, descricao TEXT",
        "TB_BlackList_App" to "nome TEXT, packages TEXT",
        "TB_Tipo_Foto" to "codTipoExecucao INTEGER, desTipoExecucao TEXT, qtdFotoMin INTEGER, qtdFotoMax INTEGER, codTipoFoto INTEGER, desTipoFoto TEXT, flObrigatorio INTEGER",
        "TB_Justificativa" to "codJustificativa INTEGER, desJustificativa TEXT, flPesquisaPendente INTEGER, flFoto INTEGER",
        "TB_Bandeira_Uf_Cidade" to "codBandeira INTEGER, desBandeira TEXT, codUf INTEGER, desUf TEXT, codCidade INTEGER, desCidade TEXT",
        "TB_Estado_Cidade" to "codUf INTEGER, desUf TEXT, codCidade INTEGER, desCidade TEXT, codBandeira INTEGER, desBandeira TEXT",
        "TB_Rede_Loja" to "codRede INTEGER, desRede TEXT, codLoja INTEGER, nomLoja TEXT, endereco TEXT, cidade TEXT",
        "TB_Departamento_Chamado" to "codDepartamento INTEGER, desDepartamento TEXT, codTipoAtendimento INTEGER, desTipoDepartamento TEXT, flLoja INTEGER",
        "TB_Atendimento_Chamado" to "codAtendimento INTEGER, codPessoa INTEGER, data TEXT, codDepartamento INTEGER, desDepartamento TEXT, codTipoAtendimento INTEGER, desTipoDepartamento TEXT, codLoja INTEGER, nomeLoja TEXT, flStatus INTEGER, primeiroComentario TEXT",
        "TB_Atendimento_Chamado_Detalhe" to "codAtendimentoDetalhe INTEGER, codAtendimento INTEGER, data TEXT, codPessoa INTEGER, nomPessoa TEXT, descricao TEXT, anexo TEXT, tipoAnexo TEXT, dataAnexo TEXT, flLido INTEGER",
        "TB_Calendario_Semana" to "dataVisita TEXT, desRede TEXT, nomLoja TEXT, endLoja TEXT, numLoja TEXT, desCidade TEXT, ordemVisita INTEGER, horaInicio TEXT, horaFim TEXT, codSemana INTEGER, diaSemana TEXT",
        "TB_Roteiro" to "codRoteiro INTEGER, dataVisita TEXT, nomGerente TEXT, nomCoordenador TEXT, codSuperior INTEGER, nomSuperior TEXT, codPessoa INTEGER, nomPessoa TEXT, codRota INTEGER, codBU INTEGER, desBU TEXT, codSubBU INTEGER, desSubBU TEXT, codRede INTEGER, desRede TEXT, codBandeira INTEGER, desBandeira TEXT, codLoja INTEGER, nomLoja TEXT, endLoja TEXT, numLoja TEXT, codCidade INTEGER, desCidade TEXT, latitude TEXT, longitude TEXT, ordemVisita INTEGER, horaInicio TEXT, horaFim TEXT, codJustificativa INTEGER, desJustificativa TEXT, distCheckin TEXT, distCheckout TEXT, flProduto INTEGER, flFloorShare INTEGER, flPontoExtra INTEGER, flQuestionario INTEGER, flFotoExecucao INTEGER, flOcorrencia INTEGER, flDesafio INTEGER, flDistanciaLoja INTEGER, flColeta INTEGER, flPreco INTEGER, flManutencao INTEGER, flMaterial INTEGER, flPlanograma INTEGER, flSolicitacaoMpdv INTEGER, flEstoque INTEGER, flCampanha INTEGER",
        "TB_CheckInOut" to "codRoteiro INTEGER, codPessoa INTEGER, codLoja INTEGER, codRota INTEGER, data TEXT, latitude TEXT, longitude TEXT, tipo INTEGER, bateria TEXT, foto TEXT, flFotoEnviada INTEGER, flEnviado INTEGER, erroEnvioOnline TEXT",
        "TB_Tracker" to "codPessoa INTEGER, data TEXT, latitude TEXT, longitude TEXT, bateria TEXT, flEnviado INTEGER",
        "TB_Pesquisa" to "codRoteiro INTEGER, codPessoa INTEGER, codLoja INTEGER, codRota INTEGER, codBu INTEGER, codSubBu INTEGER, data TEXT, codJustificativa INTEGER, desJustificativa TEXT, foto TEXT, flFotoEnviada INTEGER, flPesquisaEnviada INTEGER, flTemOcorrencia INTEGER, flColetarEstoque INTEGER, codMotivoEstoque INTEGER",
        "TB_Produto" to "codSubBu INTEGER, codMarca INTEGER, desMarca TEXT, codCategoria INTEGER, desCategoria TEXT, codSubCategoria INTEGER, desSubCategoria TEXT, codSku INTEGER, desSku TEXT, precoSugerido TEXT, flConcorrente INTEGER, urlProduto TEXT, ordem INTEGER, ordemShareCategoria INTEGER",
        "TB_Produto_Vinculo" to "codLoja INTEGER, codSku INTEGER, precoMinimo TEXT, precoMaximo TEXT, flPreco INTEGER, flEstoque INTEGER, flBaixoVolume INTEGER",
        "TB_Desafio" to "codLoja INTEGER, codTipoDesafio INTEGER, desTipoDesafio TEXT, codDesafio INTEGER, comentario TEXT, qtdMinFoto INTEGER, qtdMaxFoto INTEGER",
        "TB_Motivo_Desafio" to "codTipoDesafio INTEGER, codMotivoDesafio INTEGER, desMotivoDesafio TEXT",
        "TB_Mobile_Mensagem" to "codMobileMensagem INTEGER, tituloMobileMensagem TEXT, desMobileMensagem TEXT, fotoMobileMensagem TEXT, linkMobileMensagem TEXT",
        "TB_Mobile_Mensagem_Loja" to "codMobileMensagem INTEGER, tituloMobileMensagem TEXT, desMobileMensagem TEXT, fotoMobileMensagem TEXT, linkMobileMensagem TEXT, codLoja INTEGER",
        "TB_Biblioteca" to "codBiblioteca INTEGER, desBiblioteca TEXT, codBibliotecaCategoria INTEGER, desBibliotecaCategoria TEXT, descricao TEXT, nomeArquivo TEXT, codSubBu INTEGER, codPessoa INTEGER, flLido INTEGER",
        "TB_Formulario" to "codLoja INTEGER, codFormulario INTEGER, desFormulario TEXT, codTipoFormulario INTEGER, desTipoFormulario TEXT, flMultiplasRespostas INTEGER, flObrigatorio INTEGER",
        "TB_Formulario_Perguntas" to "codMobileFormulario INTEGER, codFormulario INTEGER, codPergunta INTEGER, desPergunta TEXT, codAlternativa INTEGER, desAlternativa TEXT, tipoPergunta TEXT, tipoSubPergunta TEXT, proxima INTEGER, vlrMinimo TEXT, vlrMaximo TEXT, ordem INTEGER, foto TEXT, flPrimeira INTEGER, flUltima INTEGER",
        "TB_Formulario_Sku" to "codFormulario INTEGER, codSku INTEGER, codLoja INTEGER",
        "TB_Formulario_Coleta_Cabecalho" to "codPesquisa INTEGER, codFormulario INTEGER, codSku INTEGER, status INTEGER, flEnviado INTEGER",
        "TB_Formulario_Coleta_Respostas" to "idCabecalho INTEGER, codPergunta INTEGER, codAlternativa INTEGER, desResposta TEXT, flFotoEnviado INTEGER",
        "TB_Share" to "codLoja INTEGER, codCategoria INTEGER, desCategoria TEXT, codLocal INTEGER, desLocal TEXT, codMarca INTEGER, desMarca TEXT",
        "TB_Vinculo_Share" to "codCategoria INTEGER, desCategoria TEXT, codMarca INTEGER, desMarca TEXT, ordem INTEGER",
        "TB_Coleta_Share" to "codCategoria INTEGER, codPesquisa INTEGER, codMarca INTEGER, qtd INTEGER",
        "TB_Coleta_Share_Categoria" to "codPesquisa INTEGER, codCategoria INTEGER, codLocal INTEGER, quantidade INTEGER",
        "TB_Coleta_Share_Marca" to "idColetaShareCategoria INTEGER, codLocal INTEGER, codMarca INTEGER, quantidade INTEGER",
        "TB_Planograma" to "codLoja INTEGER, codPlanograma INTEGER, desPlanograma TEXT, textoPerguntaMobile TEXT",
        "TB_Coleta_Planograma" to "codPesquisa INTEGER, codPlanograma INTEGER, flResposta INTEGER, codFamilia INTEGER",
        "TB_Coleta_Produto" to "codPesquisa INTEGER, codCategoria INTEGER, codSubCategoria INTEGER, codSku INTEGER, flPresente INTEGER, preco TEXT, estoque INTEGER, flEstoqueBaixo INTEGER, codMarca INTEGER",
        "TB_Coleta_Produto_Precificado" to "codPesquisa INTEGER, flPrecificado INTEGER",
        "TB_Coleta_Estoque" to "codPesquisa INTEGER, codCategoria INTEGER, codSubCategoria INTEGER, codSku INTEGER, qtdEstoque INTEGER",
        "TB_Coleta_Foto_Execucao" to "codPesquisa INTEGER, codTipo INTEGER, codLocal INTEGER, codMarca INTEGER, status INTEGER",
        "TB_Coleta_Foto_Execucao_Fotos" to "idColetaFotoExecucao INTEGER, foto TEXT, tipoFoto INTEGER, flFotoEnviada INTEGER",
        "TB_Coleta_Foto_Execucao_Marca" to "idColetaFotoExecucao INTEGER, codMarca INTEGER",
        "TB_Coleta_Ponto_Extra" to "codPesquisa INTEGER, codPontoExtraSev INTEGER, codLoja INTEGER, chavePeTi TEXT, codTipoPontoExtra INTEGER, qtdFrentes INTEGER, codCategoria INTEGER, flRetorno INTEGER, flColetaRealizada INTEGER, codJustificativaPe INTEGER, flPeExiste INTEGER",
        "TB_Coleta_Ponto_Extra_Fotos" to "idColetaPontoExtra INTEGER, codPontoExtraSev INTEGER, foto TEXT, tipo INTEGER, flRetorno INTEGER, flEnviada INTEGER",
        "TB_Coleta_Ponto_Extra_Categoria" to "idColetaPontoExtra INTEGER, codPontoExtraSev INTEGER, codMarca INTEGER, codCategoria INTEGER, flRetorno INTEGER",
        "TB_Coleta_Ocorrencia" to "codPesquisa INTEGER, codTipoOcorrencia INTEGER, detalhe TEXT",
        "TB_Coleta_Ocorrencia_Foto" to "idColetaOcorrencia INTEGER, foto TEXT, flEnviado INTEGER",
        "TB_Coleta_Desafio" to "codPesquisa INTEGER, codDesafio INTEGER, codMotivoDesafio INTEGER, observacao TEXT, flDesafioRealizado INTEGER",
        "TB_Coleta_Desafio_Foto" to "idColetaDesafio INTEGER, foto TEXT, flEnviado INTEGER",
        "TB_Coleta_Manutencao" to "codPesquisa INTEGER, codTipoManutencao INTEGER, descricao TEXT, foto TEXT, flEnviado INTEGER",
        "TB_Coleta_Manutencao_Organizacao" to "codPesquisa INTEGER, flPontoNatural INTEGER, flPontoExtra INTEGER",
        "TB_Material_Mpdv" to "codLoja INTEGER, codMaterial INTEGER, desMaterial TEXT, foto TEXT, codTipoMaterial INTEGER, desTipoMaterial TEXT, flSolicitacaoMpdv INTEGER, flMaterialMpdv INTEGER",
        "TB_Coleta_Material" to "codPesquisa INTEGER, codMaterial INTEGER, positivar INTEGER, foto TEXT",
        "TB_Coleta_Solicitacao_Mpdv" to "codPesquisa INTEGER, codMaterial INTEGER, qtd INTEGER",
        "TB_Campanha_Mpdv" to "codLoja INTEGER, codCampanha INTEGER, desCampanha TEXT, codMaterial INTEGER, desMaterial TEXT, qtdFotos INTEGER",
        "TB_Coleta_Campanha" to "codPesquisa INTEGER, codCampanha INTEGER",
        "TB_Coleta_Campanha_Material" to "idColetaCampanhaMpdv INTEGER, codMaterial INTEGER",
        "TB_Coleta_Campanha_Fotos" to "idColetaCampanhaMpdv INTEGER, foto TEXT, flFotoEnviada INTEGER",
        "TB_Mobile_Indicador_Coleta" to "codMobileIndicadorColeta INTEGER, desMobileIndicadorColeta TEXT, desMobileIndicadorColetaFlag TEXT, flObrigatorio INTEGER",
        "TB_Tipo_Ponto_Extra" to "codTipoPontoExtra INTEGER, desTipoPontoExtra TEXT, qtdFotoMin INTEGER, qtdFotoMax INTEGER, flFrentes INTEGER",
        "TB_Tipo_Ocorrencias" to "codOcorrencia INTEGER, desOcorrencia TEXT, flFoto INTEGER, qtdMinFoto INTEGER, qtdMaxFoto INTEGER",
        "TB_Loja_Perfeita" to "codPesquisa INTEGER, ano INTEGER, mes INTEGER, data TEXT, codPessoa INTEGER, nomPessoa TEXT, codSuperior INTEGER, nomSupervisor TEXT, codLoja INTEGER, nomLoja TEXT, codCanal INTEGER, desCanal TEXT, codGrupoLP INTEGER, desGrupoLP TEXT, ordemLP INTEGER, tilColuna1 TEXT, valColuna2 REAL, tilColuna2 TEXT, tilColuna2Nota REAL, valColuna3 REAL, tilColuna3 TEXT, tilColuna3Nota REAL, valColuna4 REAL, tilColuna4 TEXT, tilColuna4Nota REAL, valColuna5 REAL, tilColuna5 TEXT, tilColuna5Nota REAL, flIntDoubleValCol2 INTEGER, flIntDoubleValCol3 INTEGER, flIntDoubleValCol4 INTEGER, flIntDoubleValCol5 INTEGER",
        "TB_Contatos" to "codPessoa INTEGER, nome TEXT, rota TEXT, foto TEXT",
        "TB_Efetividade" to "codVisita INTEGER, codLoja INTEGER, codLocationId INTEGER, desLocationId TEXT, desRede TEXT, nomFantasia TEXT, endereco TEXT, desCidade TEXT, codCoordenador INTEGER, nomCoordenador TEXT, codSupervisor INTEGER, nomSupervisor TEXT, codPromotor INTEGER, nomPromotor TEXT, telefone TEXT, dataTransmissao TEXT, dataVisita TEXT, versao TEXT, codJustificativa INTEGER, justificativa TEXT, flStatus INTEGER, flJustificar INTEGER, codBu INTEGER, codRoteiro INTEGER, horaCheckin TEXT, horaCheckout TEXT, usuarioCoordenador TEXT, distanciaCheckin TEXT, tempoVisita TEXT, flDiaAtual INTEGER",
        "TB_Aprovacao" to "codPesquisaServ INTEGER, codPesquisaServColeta INTEGER, desBandeira TEXT, codLoja INTEGER, nomLoja TEXT, endereco TEXT, codPessoa INTEGER, nomPessoa TEXT, codIndicadorColeta INTEGER, desIndicadorColeta TEXT, descricao TEXT, resposta TEXT, codMotivo INTEGER, desMotivo TEXT, flAprovado INTEGER, data TEXT",
        "TB_Aprovacao_Fotos" to "codPesquisaServColeta INTEGER, codPesquisaServColetaFotos TEXT, foto TEXT"
    )

    private var db: SQLiteDatabase? = null
    private var caminho: String? = null

    /**
     * The shared connection. The first call opens it at the path criaDB set, or at the default
     * path (creating the tables) when criaDB has not run yet, as in services and tests. The caller
     * gets a reference of its own: its close() leaves the connection open for the others, such as
     * the Koin single that keeps it.
     */
    @Synchronized
    fun openDB(context: Context): SQLiteDatabase {
        val aberto = db
        if (aberto == null || !aberto.isOpen) {
            if (caminho == null) {
                criaDB(context, caminhoPadrao(context), context.resources.getInteger(R.integer.versao_db))
            } else {
                db = abrir(caminho!!)
            }
        }
        db!!.acquireReference()
        return db!!
    }

    /**
     * Closes a connection that is not the shared one. The shared connection stays open for the
     * other users (Koin singletons, tasks, screens) until the process ends.
     */
    @Synchronized
    fun closeDB(db: SQLiteDatabase?) {
        if (db != null && db !== this.db) db.close()
    }

    /**
     * Version stored in the database file (PRAGMA user_version), or 0 when there is no file.
     */
    @Synchronized
    fun getVersao(context: Context): Int {
        val aberto = db
        if (aberto != null && aberto.isOpen) return aberto.version

        val arquivo = File(caminho ?: caminhoPadrao(context))
        if (!arquivo.isFile) return 0

        val leitura = SQLiteDatabase.openDatabase(arquivo.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
        try {
            return leitura.version
        } finally {
            leitura.close()
        }
    }

    /**
     * Opens (creating if needed) the database at path and makes it the shared connection. When the
     * stored version differs from version, every table is dropped first; then the missing tables
     * are created and version is recorded. A new file has version 0, so nothing is dropped.
     */
    @Synchronized
    fun criaDB(context: Context, path: String, version: Int) {
        if (db != null && caminho != path) {
            db!!.close()
            db = null
        }
        caminho = path
        if (db == null || !db!!.isOpen) db = abrir(path)

        val banco = db!!
        if (banco.version != 0 && banco.version != version) {
            for ((tabela, _) in TABELAS) banco.execSQL("DROP TABLE IF EXISTS $tabela")
        }
        for ((tabela, colunas) in TABELAS) {
            banco.execSQL("CREATE TABLE IF NOT EXISTS $tabela (id INTEGER PRIMARY KEY AUTOINCREMENT, $colunas)")
        }
        banco.version = version
    }

    /**
     * The main database file (path given to criaDB or the default one). It need not exist yet.
     */
    fun retornaDB(): File = File(caminho ?: "")

    /**
     * The second copy of the database, kept beside the main file with "_2" appended to its name.
     * It is sent instead of the main file when it exists.
     */
    fun retornaDB_2(): File = File((caminho ?: "") + "_2")

    private fun caminhoPadrao(context: Context): String =
        context.getExternalFilesDir(null)!!.absolutePath + File.separator +
                context.resources.getString(R.string.db_name_directory) + File.separator +
                context.resources.getString(R.string.db_name)

    private fun abrir(path: String): SQLiteDatabase {
        File(path).parentFile?.mkdirs()
        return SQLiteDatabase.openOrCreateDatabase(path, null)
    }
}

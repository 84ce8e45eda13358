/*
 * Keeps the local SQLite copy of route data in step with the server: getRoteiro fetches a
 * DadosJsonNew payload from RoteiroApi, and each add method takes one part of such a payload and
 * writes it to its table. All DAO helpers are built once over the single db handle passed to the
 * constructor, so every write here goes through that one connection, while context serves only for
 * logging, the login lookup and profile images. Most add methods clear their table first and then
 * insert the given list, so the table ends up holding just what the server sent, or nothing when
 * the list is null or empty. In the add methods a failure is caught, logged through LogTrace and
 * turned into a false return rather than an exception. addRoteiro stands apart: besides replacing
 * routes it prunes and relinks extra-point rows, creates pesquisa records for check-ins and resets
 * sent flags, in an order its later steps depend on.
 */
package br.com.jalvetec.ambev.rx.roteiro.api

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import br.com.jalvetec.ambev.regras.model.Desafio
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.MotivoDesafio
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.rx.AprovacaoNew
import br.com.jalvetec.ambev.regras.model.rx.AtendimentoChamadoDetalheNew
import br.com.jalvetec.ambev.regras.model.rx.AtendimentoChamadoNew
import br.com.jalvetec.ambev.regras.model.rx.BandeiraUfCidadeNew
import br.com.jalvetec.ambev.regras.model.rx.BibliotecaNew
import br.com.jalvetec.ambev.regras.model.rx.BlackListAppNew
import br.com.jalvetec.ambev.regras.model.rx.CalendarioSemanaNew
import br.com.jalvetec.ambev.regras.model.rx.CampanhaMpdv
import br.com.jalvetec.ambev.regras.model.rx.Check_In_OutNew
import br.com.jalvetec.ambev.regras.model.rx.CodeDataNew
import br.com.jalvetec.ambev.regras.model.rx.ColetaPontoExtraNew
import br.com.jalvetec.ambev.regras.model.rx.ConfiguracaoNew
import br.com.jalvetec.ambev.regras.model.rx.ContatoNew
import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.DepartamentoNew
import br.com.jalvetec.ambev.regras.model.rx.EfetividadeNew
import br.com.jalvetec.ambev.regras.model.rx.EstadoCidadeNew
import br.com.jalvetec.ambev.regras.model.rx.FormularioNew
import br.com.jalvetec.ambev.regras.model.rx.FormularioSkuNew
import br.com.jalvetec.ambev.regras.model.rx.Formulario_PerguntasNew
import br.com.jalvetec.ambev.regras.model.rx.JustificativaNew
import br.com.jalvetec.ambev.regras.model.rx.LoginNew
import br.com.jalvetec.ambev.regras.model.rx.LojaPerfeitaNew
import br.com.jalvetec.ambev.regras.model.rx.MaterialMpdv
import br.com.jalvetec.ambev.regras.model.rx.MensagemJsonNew
import br.com.jalvetec.ambev.regras.model.rx.MensagemSincronizacaoDados
import br.com.jalvetec.ambev.regras.model.rx.MobileIndicadorColeta
import br.com.jalvetec.ambev.regras.model.rx.Mobile_MensagemLoja
import br.com.jalvetec.ambev.regras.model.rx.Mobile_MensagemNew
import br.com.jalvetec.ambev.regras.model.rx.PlanogramaNew
import br.com.jalvetec.ambev.regras.model.rx.ProdutoNew
import br.com.jalvetec.ambev.regras.model.rx.RedeLojaNew
import br.com.jalvetec.ambev.regras.model.rx.RoteiroNew
import br.com.jalvetec.ambev.regras.model.rx.ShareNew
import br.com.jalvetec.ambev.regras.model.rx.TipoFotoNew
import br.com.jalvetec.ambev.regras.model.rx.TipoOcorrenciasNew
import br.com.jalvetec.ambev.regras.model.rx.TipoPontoExtra
import br.com.jalvetec.ambev.regras.model.rx.VersaoAppNew
import br.com.jalvetec.ambev.regras.model.rx.VinculoShare
import br.com.jalvetec.ambev.regras.model.rx.Vinculo_ProdutoNew
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase
import br.com.jalvetec.ambev.util.sqlite.dao.AprovacaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.BandeiraUfCidadeDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.BibliotecaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.BlackListAppDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.CalendarioSemanaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.CampanhaMpdvDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.CodeDataDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPontoExtraDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaShareDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ContatoDAO
import br.com.jalvetec.ambev.util.sqlite.dao.DesafioDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.EfetividadeDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.EstadoCidadeDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.JustificativaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LojaPerfeitaDAO
import br.com.jalvetec.ambev.util.sqlite.dao.MaterialMpdvDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.MobileIndicadorColetaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.MobileMensagemDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.MobileMensagemLojaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PlanogramaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ProdutoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RedeLojaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ShareDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.TipoFotoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.TipoOcorrenciasDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.TipoPontoExtraDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.VersaoAppDAOHelper

/**
 * Holds no state of its own beyond the DAO helpers below, so calling an add method twice with the
 * same list leaves the same table contents; the result of one call does not feed into another
 * except through the database.
 */
class RoteiroRepository(
    private val api: RoteiroApi,
    private val db: SQLiteDatabase,
    private val context: Context
) {
    /**
     * Every helper shares the db handle given at construction. Some helpers back several methods:
     * daAtendimento serves the detail, atendimento and departamento lists, daFormulario serves the
     * form, question and SKU lists, daProduto serves products and their links, and daDesafio
     * serves challenges and their reasons, each through a different delete call.
     */
    private val daAtendimento: AtendimentoDAOHelper = AtendimentoDAOHelper(db)
    private val daBandeiraUfCid: BandeiraUfCidadeDAOHelper = BandeiraUfCidadeDAOHelper(db)
    private val daBiblioteca: BibliotecaDAOHelper = BibliotecaDAOHelper(db)
    private val daBkl: BlackListAppDAOHelper = BlackListAppDAOHelper(db)
    private val daCalendario: CalendarioSemanaDAOHelper = CalendarioSemanaDAOHelper(db)
    private val daCodeD: CodeDataDAOHelper = CodeDataDAOHelper(db)
    private val daConfig: ConfiguracaoDAOHelper = ConfiguracaoDAOHelper(db)
    private val daFormulario: FormularioDAOHelper = FormularioDAOHelper(db)
    private val daJustificativa: JustificativaDAOHelper = JustificativaDAOHelper(db)
    private val daLogin: LoginDAOHelper = LoginDAOHelper(db)
    private val daMobMensagem: MobileMensagemDAOHelper = MobileMensagemDAOHelper(db)
    private val daProduto: ProdutoDAOHelper = ProdutoDAOHelper(db)
    private val daDesafio: DesafioDAOHelper = DesafioDAOHelper(db)
    private val daRedeLoja: RedeLojaDAOHelper = RedeLojaDAOHelper(db)
    private val daRoteiro: RoteiroDAOHelper = RoteiroDAOHelper(db)
    private val daTipoFoto: TipoFotoDAOHelper = TipoFotoDAOHelper(db)
    private val daVersao: VersaoAppDAOHelper = VersaoAppDAOHelper(db)
    private val daMaterialMpdv: MaterialMpdvDAOHelper = MaterialMpdvDAOHelper(db)
    private val daMobIndicadorColeta: MobileIndicadorColetaDAOHelper = MobileIndicadorColetaDAOHelper(db)
    private val daTipoPontoExtra: TipoPontoExtraDAOHelper = TipoPontoExtraDAOHelper(db)
    private val daColetaPontoExtra: ColetaPontoExtraDAOHelper = ColetaPontoExtraDAOHelper(db)
    private val daPlanograma: PlanogramaDAOHelper = PlanogramaDAOHelper(db)
    private val daVinculoShare: ColetaShareDAOHelper = ColetaShareDAOHelper(db)
    private val daShare: ShareDAOHelper = ShareDAOHelper(db)
    private val daLojaPerfeita: LojaPerfeitaDAO = LojaPerfeitaDAO(db)
    private val daMobMensagemLoja: MobileMensagemLojaDAOHelper = MobileMensagemLojaDAOHelper(db)
    private val daCampanhaMpdv: CampanhaMpdvDAOHelper = CampanhaMpdvDAOHelper(db)
    private val daContato: ContatoDAO = ContatoDAO(db)
    private val daEfetividade: EfetividadeDAOHelper = EfetividadeDAOHelper(db)
    private val daEstadoCdade: EstadoCidadeDAOHelper = EstadoCidadeDAOHelper(db)
    private val daTipoOcorrencias: TipoOcorrenciasDAOHelper = TipoOcorrenciasDAOHelper(db)
    private val daAprovacao: AprovacaoDAOHelper = AprovacaoDAOHelper(db)

    /**
     * Suspends until the api call completes and returns its payload unchanged. The arguments reach
     * api.getRoteiro in the order login, senha, codPerfil, codSubBu, data_celular, followed by the
     * token from ConfiguracaoFirebase, so the api's parameter order decides where each value
     * lands, not this method's signature. Errors from the api are not caught here and reach the
     * caller.
     */
    suspend fun getRoteiro(
        login: String,
        senha: String,
        codPerfil: String,
        data_celular: String,
        codSubBu: String
    ): DadosJsonNew {
        return api.getRoteiro(
            login,
            senha,
            codPerfil,
            codSubBu,
            data_celular,
            ConfiguracaoFirebase.getToken())
    }

    /**
     * Replaces all stored atendimento detail rows with the given list. A null or empty list still
     * runs the delete, so the table is left empty and the result is true.
     */
    fun addAtendimentoDetalhe(mAtendimentoDetalhe: ArrayList<AtendimentoChamadoDetalheNew>?): Boolean {
        var status = true
        try {
            // The delete runs before the insert and outside any check on the list, so a failure
            // during the insert comes after the old rows are already deleted.
            daAtendimento.deletarDetalhe()
            if (!mAtendimentoDetalhe.isNullOrEmpty()) {
                daAtendimento.inserirNew(mAtendimentoDetalhe)
            }
        } catch (ex: Exception) {
            // Logs with the class of the context rather than this repository; the false flag
            // passed last is forwarded unchanged to LogTrace.
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Same replace pattern as the detail list, but through deletarAtendimento, so detail rows
     * stored by addAtendimentoDetalhe are left as they are.
     */
    fun addAtendimento(mAtendimento: ArrayList<AtendimentoChamadoNew>?): Boolean {
        var status = true
        try {
            daAtendimento.deletarAtendimento()
            if (!mAtendimento.isNullOrEmpty()) {
                daAtendimento.inserirNew(mAtendimento)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the bandeira, UF and city rows; null or empty input leaves the table empty with a
     * true result.
     */
    fun addBandeiraCidadeUf(mBandeiraCidadeUf: ArrayList<BandeiraUfCidadeNew>?): Boolean {
        var status = true
        try {
            daBandeiraUfCid.deletar()
            if (!mBandeiraCidadeUf.isNullOrEmpty()) {
                daBandeiraUfCid.inserirNew(mBandeiraCidadeUf)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the biblioteca rows wholesale; the result is false only when the delete or insert
     * throws.
     */
    fun addBiblioteca(mBiblioteca: ArrayList<BibliotecaNew>?): Boolean {
        var status = true
        try {
            daBiblioteca.deletar()
            if (!mBiblioteca.isNullOrEmpty()) {
                daBiblioteca.inserirNew(mBiblioteca)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the stored black list; with an empty list the table ends up empty, not untouched.
     */
    fun addBlackList(mBlackListApp: ArrayList<BlackListAppNew>?): Boolean {
        var status = true
        try {
            daBkl.deletar()
            if (!mBlackListApp.isNullOrEmpty()) {
                daBkl.inserirNew(mBlackListApp)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the week calendar rows; null or empty input clears them.
     */
    fun addCalendario(mCalendario: ArrayList<CalendarioSemanaNew>?): Boolean {
        var status = true
        try {
            daCalendario.deletar()
            if (!mCalendario.isNullOrEmpty()) {
                daCalendario.inserirNew(mCalendario)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the code data rows; null or empty input clears them.
     */
    fun addCodeData(mCodedata: ArrayList<CodeDataNew>?): Boolean {
        var status = true
        try {
            daCodeD.deletar()
            if (!mCodedata.isNullOrEmpty()) {
                daCodeD.inserirNew(mCodedata)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }


    /**
     * Replaces the configuration rows; null or empty input leaves no configuration stored.
     */
    fun addConfiguracao(mConfiguracao: ArrayList<ConfiguracaoNew>?): Boolean {
        var status = true
        try {
            daConfig.deletar()
            if (!mConfiguracao.isNullOrEmpty()) {
                daConfig.inserirNew(mConfiguracao)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Departments share daAtendimento with the two atendimento lists but are cleared by their own
     * deletarDepartamento, so each of the three lists can be replaced on its own.
     */
    fun addDepartamento(mDepartamento: ArrayList<DepartamentoNew>?): Boolean {
        var status = true
        try {
            daAtendimento.deletarDepartamento()
            if (!mDepartamento.isNullOrEmpty()) {
                daAtendimento.inserirNew(mDepartamento)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Clears only the form questions through deletarFormularioPerguntas; forms and SKUs stored by
     * the other two form methods stay.
     */
    fun addFormularioPerguntas(mFormularioPerguntas: ArrayList<Formulario_PerguntasNew>?): Boolean {
        var status = true
        try {
            daFormulario.deletarFormularioPerguntas()
            if (!mFormularioPerguntas.isNullOrEmpty()) {
                daFormulario.inserirNew(mFormularioPerguntas)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Clears only the form SKU rows, then inserts the new ones if any.
     */
    fun addFormularioSku(mFormularioSku: ArrayList<FormularioSkuNew>?): Boolean {
        var status = true
        try {
            daFormulario.deletarFormularioSku()
            if (!mFormularioSku.isNullOrEmpty()) {
                daFormulario.inserirNew(mFormularioSku)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the justificativa rows; null or empty input clears them.
     */
    fun addJustificativa(mJustificativa: ArrayList<JustificativaNew>?): Boolean {
        var status = true
        try {
            daJustificativa.deletar()
            if (!mJustificativa.isNullOrEmpty()) {
                daJustificativa.inserirNew(mJustificativa)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Clears only the forms themselves; questions and SKUs are replaced separately by their own
     * methods.
     */
    fun addFormulario(mFormulario: ArrayList<FormularioNew>?): Boolean {
        var status = true
        try {
            daFormulario.deletarFormulario()
            if (!mFormulario.isNullOrEmpty()) {
                daFormulario.inserirNew(mFormulario)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Unlike the list methods this deletes nothing: the stored login is updated in place, and a
     * null mLogin does nothing and returns true.
     */
    fun addLogin(mLogin: LoginNew?): Boolean {
        var status = true
        try {
            if (mLogin != null) {
                daLogin.update(mLogin)

                // A null fotoPerfil makes the !! throw after daLogin.update has already run, so
                // the update stays in place but the method returns false. An empty string skips
                // the image step; any other value is handed to Util.validaImagemPerfil with the
                // person's code.
                if (mLogin.fotoPerfil!!.isNotEmpty()) {
                    Util.validaImagemPerfil(context, mLogin.fotoPerfil!!, mLogin.codPessoa)
                }
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the mobile message rows; null or empty input clears them.
     */
    fun addMobileMensagem(mMobileMensagem: ArrayList<Mobile_MensagemNew>?): Boolean {
        var status = true
        try {
            daMobMensagem.deletar()
            if (!mMobileMensagem.isNullOrEmpty()) {
                daMobMensagem.inserirNew(mMobileMensagem)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the per-store message rows through their own helper, separate from the general
     * mobile messages.
     */
    fun addMobileMensagemLoja(mMobileMensagemLoja: ArrayList<Mobile_MensagemLoja>?): Boolean {
        var status = true
        try {
            daMobMensagemLoja.deletar()
            if (!mMobileMensagemLoja.isNullOrEmpty()) {
                daMobMensagemLoja.inserirNew(mMobileMensagemLoja)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Clears only the product rows through deletarProduto; product links are replaced separately
     * by addProdutoVinculo.
     */
    fun addProduto(mProduto: ArrayList<ProdutoNew>?): Boolean {
        var status = true
        try {
            daProduto.deletarProduto()
            if (!mProduto.isNullOrEmpty()) {
                daProduto.inserirNew(mProduto)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the challenge rows through deletarDesafio and inserir; challenge reasons are kept
     * in place and handled by addMotivoDesafio.
     */
    fun addDesafio(mDesafio: ArrayList<Desafio>?): Boolean {
        var status = true
        try {
            daDesafio.deletarDesafio()
            if (!mDesafio.isNullOrEmpty()) {
                daDesafio.inserir(mDesafio)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }


    /**
     * Clears and reinserts only the challenge reasons, using the same helper as addDesafio.
     */
    fun addMotivoDesafio(mMotivoDesafio: ArrayList<MotivoDesafio>?): Boolean {
        var status = true
        try {
            daDesafio.deletarMotivoDesafio()
            if (!mMotivoDesafio.isNullOrEmpty()) {
                daDesafio.inserirMotivoDesafio(mMotivoDesafio)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Clears only the product link rows, leaving the products stored by addProduto as they are.
     */
    fun addProdutoVinculo(mProdutoVincilo: ArrayList<Vinculo_ProdutoNew>?): Boolean {
        var status = true
        try {
            daProduto.deletarProdutoVinculo()
            if (!mProdutoVincilo.isNullOrEmpty()) {
                daProduto.inserirNew(mProdutoVincilo)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the store network rows; null or empty input clears them.
     */
    fun addRedeLoja(mRedeLoja: ArrayList<RedeLojaNew>?): Boolean {
        var status = true
        try {
            daRedeLoja.deletar()
            if (!mRedeLoja.isNullOrEmpty()) {
                daRedeLoja.inserirNew(mRedeLoja)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the campaign rows; null or empty input clears them.
     */
    fun addCampanhaMpdv(mCampanhaMpdv: ArrayList<CampanhaMpdv>?): Boolean {
        var status = true
        try {
            daCampanhaMpdv.deletar()
            if (!mCampanhaMpdv.isNullOrEmpty()) {
                this.daCampanhaMpdv.inserirNew(mCampanhaMpdv)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(this.context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the contact rows; null or empty input clears them.
     */
    fun addContato(mContato: ArrayList<ContatoNew>?): Boolean {
        var status = true
        try {
            daContato.deletar()
            if (!mContato.isNullOrEmpty()) {
                daContato.inserirNew(mContato)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Takes a non-null list, and status starts false and turns true only after both steps finish,
     * which gives the same results as the true-then-false pattern above: an empty list clears the
     * table and returns true, and any thrown exception returns false.
     */
    fun addEfevidade(mEfetividade: ArrayList<EfetividadeNew>): Boolean {
        var status = false
        try {
            daEfetividade.deletarAll()

            if (mEfetividade.isNotEmpty()) {
                daEfetividade.inserirNew(mEfetividade)
            }

            status = true
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
        }

        return status
    }

    /**
     * Same false-until-done pattern: deletarAll always runs first, and the list is inserted only
     * if it has entries.
     */
    fun addEstadoCidade(mLEstadoCidade: ArrayList<EstadoCidadeNew>): Boolean {
        var status = false
        try {
            daEstadoCdade.deletarAll()

            if (mLEstadoCidade.isNotEmpty()) {
                daEstadoCdade.inserirNew(mLEstadoCidade)
            }

            status = true
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
        }

        return status
    }

    /**
     * Same false-until-done pattern, clearing through deletarTudo before inserting.
     */
    fun addAprovacao(mLAprovacao: ArrayList<AprovacaoNew>): Boolean {
        var status = false
        try {
            daAprovacao.deletarTudo()

            if (mLAprovacao.isNotEmpty()) {
                daAprovacao.inserir(mLAprovacao)
            }

            status = true
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
        }

        return status
    }

    /**
     * Replaces the route list and then rebuilds everything that hangs off it: extra-point rows,
     * check-in and check-out rows, pesquisa records and flags. All steps share one try, so the
     * first failure skips every later step while earlier writes stay, and the method returns
     * false. The three lists are non-null; an empty route list still clears the route table.
     */
    fun addRoteiro(mRoteiro: ArrayList<RoteiroNew>, mLCheckInOut: ArrayList<Check_In_OutNew>, mLRetornoPE: ArrayList<ColetaPontoExtraNew>): Boolean {
        var status = true
        try {
            daRoteiro.deletarTudo()
            // Routes are inserted before the loops below because the status update near the end of
            // the method reads and updates these new rows.
            daRoteiro.inserirNew(mRoteiro)

            //Pegnado id das rotas para apagar pontos extras que nn tenham mais essas rotas
            if (mRoteiro.isNotEmpty()) {
                // Builds one string per route code; for routes with codRoteiro 10 and 12 the array
                // holds "10" and "12", which Util.implodeString joins with a comma before
                // deletarTudoRoteiro receives them.
                val s_codRotas = Array(mRoteiro.size) { "" }

                for (i in 0..mRoteiro.size - 1) {
                    s_codRotas[i] = mRoteiro.get(i).codRoteiro.toString()
                }

                daColetaPontoExtra.deletarTudoRoteiro(Util.implodeString(s_codRotas, ","))
            } else {
                // With no routes at all there is no code list to pass, so every extra-point row is
                // deleted instead.
                daColetaPontoExtra.deletarTudo()
            }

            if (mLRetornoPE.isNotEmpty()) {
                for (pe in mLRetornoPE) {
                    // Skips a returned extra point whose chavePeTi is already stored, so a
                    // repeated key in the list or one already on disk is inserted once. A null
                    // chavePeTi throws and aborts the rest of the method.
                    if (!daColetaPontoExtra.validaPeRetornoExiste(pe.chavePeTi!!)) {
                        daColetaPontoExtra.inserir_retorno(pe)
                    }
                }
            }

            val daPesquisa = PesquisaDAOHelper(db)
            val daCheckInOut = Check_In_OutDAOHelper(db)

            val mLogin = Login()
            // The stored login supplies codBU and codSubBU for new pesquisa records; if retornar
            // gives null the !! throws here, after the routes and extra points were already
            // rewritten.
            val myLogin = mLogin.retornar(context)!!

            if (mLCheckInOut.isNotEmpty()) {
                for (ch in mLCheckInOut) {
                    // Inserts a check-in or check-out row only when none exists yet for the same
                    // codRoteiro and tipo, so an existing local row is kept rather than
                    // overwritten. A null codRoteiro or tipo throws.
                    if (daCheckInOut.selectCheckIn(ch.codRoteiro!!, ch.tipo!!) == null) {
                        daCheckInOut.insertNew(ch)
                    }

                    // tipo 1 = check-in
                    if (ch.tipo == 1) {
                        // A check-in needs a pesquisa for its route. If none exists, one is
                        // created from the check-in's codes and the login's BU fields with zeroed
                        // flags, an empty photo and flTemOcorrencia of -1. Either way the pesquisa
                        // id and store are then passed to atualizaPeRetorno to link the store's
                        // extra points.
                        val p = daPesquisa.select(ch.codRoteiro!!)
                        if (p == null) {
                            val pesquisa = Pesquisa()
                            pesquisa.codRoteiro = ch.codRoteiro
                            pesquisa.codPessoa = ch.codPessoa
                            pesquisa.codLoja = ch.codLoja
                            pesquisa.codRota = ch.codRota
                            pesquisa.codBu = myLogin.codBU
                            pesquisa.codSubBu = myLogin.codSubBU
                            pesquisa.data = ch.data
                            pesquisa.codJustificativa = 0
                            pesquisa.desJustificativa = ""
                            pesquisa.foto = ""
                            pesquisa.flFotoEnviada = 0
                            pesquisa.flPesquisaEnviada = 0
                            pesquisa.flTemOcorrencia = -1

                            // The id returned by insert is kept on the object because
                            // atualizaPeRetorno needs it straight away; a null id makes the !!
                            // below throw.
                            pesquisa.id = daPesquisa.insert(pesquisa)

                            atualizaPeRetorno(pesquisa.id!!, pesquisa.codLoja!!, db)
                        } else {
                            atualizaPeRetorno(p.id!!, p.codLoja!!, db)
                        }
                    }
                }
            }

            for (r in mRoteiro) {
                // Marks a route with update(codRoteiro, 1) only when its flColeta is below 2 and a
                // check-in row exists. For example flColeta 0 with a check-in gets the update,
                // while flColeta 2 is skipped without any lookup. A null flColeta throws.
                if (r.flColeta!! < 2) {
                    if (daCheckInOut.selectCheckIn(r.codRoteiro!!, 1) != null) {
                        daRoteiro.update(r.codRoteiro!!, 1)
                    }
                }
            }

            //Resetando TODO o check in e check out
            daCheckInOut.updateTudoFlEnviadoZero()

            //atualizando os checkin e checkouts de acordo com dados recebidos
            for (ch1 in mLCheckInOut) {
                // Marks each received codRoteiro and tipo pair through updateCarregado, after the
                // reset above.
                daCheckInOut.updateCarregado(ch1.codRoteiro!!, ch1.tipo!!)
            }
        } catch (ex: Exception) {
            // Writes the message to the device log under the tag ERRO_ROTEIRO as well as through
            // LogTrace; ex.message may be null, which toString turns into the text "null".
            Log.e("ERRO_ROTEIRO", ex.message.toString())
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the photo type rows; null or empty input clears them.
     */
    fun addTipoFoto(mTipoFoto: ArrayList<TipoFotoNew>?): Boolean {
        var status = true
        try {
            daTipoFoto.deletar()
            if (!mTipoFoto.isNullOrEmpty()) {
                daTipoFoto.inserirNew(mTipoFoto)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Nothing is deleted: the stored version is updated only when a non-null payload carries a
     * non-empty versao. A null mVersaoApp returns true without writing, and a null versao throws
     * and returns false.
     */
    fun addVersao(mVersaoApp: VersaoAppNew?): Boolean {
        var status = true
        try {
            if (mVersaoApp != null) {
                if (mVersaoApp.versao!!.isNotEmpty()) {
                    daVersao.updateNew(mVersaoApp)
                }
            }
        } catch (ex: java.lang.Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the collection indicator rows; null or empty input clears them.
     */
    fun addMobIndicadorColeta(mMobIndicadorColeta: ArrayList<MobileIndicadorColeta>?): Boolean {
        var status = true
        try {
            daMobIndicadorColeta.deletar()
            if (!mMobIndicadorColeta.isNullOrEmpty()) {
                daMobIndicadorColeta.inserirNew(mMobIndicadorColeta)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Replaces the extra-point type rows; null or empty input clears them.
     */
    fun addTipoPontoExtra(mLTipoPOntoExtra: ArrayList<TipoPontoExtra>?): Boolean {
        var status = true
        try {
            daTipoPontoExtra.deletar()
            if (!mLTipoPOntoExtra.isNullOrEmpty()) {
                daTipoPontoExtra.inserirNew(mLTipoPOntoExtra)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * erro is false only when status is exactly 1. A null or any other status counts as an
     * error. A null mensagem throws outside any catch, so the caller receives the exception. The
     * result is never null here.
     */
    fun validadeMensagemJson(mensagemJsonNew: MensagemJsonNew): MensagemSincronizacaoDados {
        val dados = MensagemSincronizacaoDados()
        dados.mensagem = mensagemJsonNew.mensagem!!

        if (mensagemJsonNew.status == null || mensagemJsonNew.status != 1) {
            dados.erro = true
        } else {
            dados.erro = false
        }

        return dados
    }

    /**
     * Replaces the material rows, inserting through inserir rather than inserirNew.
     */
    fun addMaterialMpdv(mMaterialMpdv: ArrayList<MaterialMpdv>?): Boolean {
        var status = true
        try {
            daMaterialMpdv.deletar()

            if (!mMaterialMpdv.isNullOrEmpty()) {
                daMaterialMpdv.inserir(mMaterialMpdv)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Clears every planogram row through deleteAll, then inserts the new list if it has entries.
     */
    fun addPlanograma(mLPlanograma: ArrayList<PlanogramaNew>?): Boolean {
        var status = true
        try {
            daPlanograma.deleteAll()

            if (!mLPlanograma.isNullOrEmpty()) {
                daPlanograma.inserir(mLPlanograma)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Clears the perfect store rows through deletarLp, then inserts the new list if it has
     * entries.
     */
    fun addLojaPerfeita(mLLojaPerfeita: ArrayList<LojaPerfeitaNew>?): Boolean {
        var status = true
        try {
            daLojaPerfeita.deletarLp()

            if (!mLLojaPerfeita.isNullOrEmpty()) {
                daLojaPerfeita.inserir(mLLojaPerfeita)
            }
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
            status = false
        }

        return status
    }

    /**
     * Links a store's returned extra points to a pesquisa and then updates their child rows. It
     * catches nothing, so any failure goes straight to the caller, and within addRoteiro that
     * aborts the whole load. It builds its own helper over the db passed in rather than the
     * repository's field.
     */
    @Throws(Exception::class)
    fun atualizaPeRetorno(codPesquisa: Int, codLoja: Int, db: SQLiteDatabase) {
        val daPeRetorno = ColetaPontoExtraDAOHelper(db)

        //preenchendo esse id, pois logo em seguida vou dar select por esse campo
        if (daPeRetorno.validaPeRetornoSemIdPesquisa(codLoja)) {
            daPeRetorno.update(codLoja, codPesquisa)
        }

        // Only rows matching both the pesquisa and the store come back, so rows left unlinked by
        // the step above are not touched here.
        val retornos = daPeRetorno.select_update_id(codPesquisa, codLoja)

        for (pe in retornos) {
            // Each matched row passes its own id and codPontoExtraSev to update_filhos; a null in
            // either field throws and stops the remaining rows.
            daPeRetorno.update_filhos(pe.id!!, pe.codPontoExtraSev!!)
        }
    }

    /**
     * Takes a non-null list and turns status true only after the delete and the optional insert
     * both finish; an empty list clears every share link row.
     */
    fun addVinculoShare(mVinculoShare: ArrayList<VinculoShare>): Boolean {
        var status = false
        try {
            daVinculoShare.deleteAll()

            if (mVinculoShare.isNotEmpty()) {
                daVinculoShare.inserir(mVinculoShare)
            }

            status = true
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
        }


        return status
    }

    /**
     * Same pattern for the share rows: deleteAll runs first, the insert only when the list has
     * entries, and an exception leaves status false.
     */
    fun addShare(mShare: ArrayList<ShareNew>): Boolean {
        var status = false
        try {
            daShare.deleteAll()

            if (mShare.isNotEmpty()) {
                daShare.inserirNew(mShare)
            }

            status = true
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
        }

        return status
    }

    /**
     * Same pattern for the occurrence types, clearing through deletar before the optional insert.
     */
    fun addTipoOcorrencias(mLTipoOcorrencias: ArrayList<TipoOcorrenciasNew>): Boolean {
        var status = false
        try {
            daTipoOcorrencias.deletar()

            if (mLTipoOcorrencias.isNotEmpty()) {
                daTipoOcorrencias.inserirNew(mLTipoOcorrencias)
            }

            status = true
        } catch (ex: Exception) {
            LogTrace.logCatch(context, context.javaClass, ex, false)
        }

        return status
    }
}

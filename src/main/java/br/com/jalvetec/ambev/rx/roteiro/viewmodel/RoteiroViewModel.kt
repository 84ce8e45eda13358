/*
 * Downloads a route data bundle and saves it table by table, reporting each step to the UI through
 * LiveData. load starts a coroutine that wraps the request in safeRequest. A successful response
 * hands its DadosJsonNew to addTables, while a network failure or any other outcome posts one of
 * two error commands. addTables launches one child coroutine per table, and each child calls
 * either a member helper or a task object built with this view model. The run overloads, one per
 * command type, post each command to its own private MutableLiveData. All work runs in one scope
 * built from the injected dispatcher, and onCleared cancels that scope.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.client.SafeResponse
import br.com.jalvetec.ambev.rx.client.safeRequest
import br.com.jalvetec.ambev.rx.roteiro.command.AprovacaoCommand
import br.com.jalvetec.ambev.rx.roteiro.command.AtendimentoCommand
import br.com.jalvetec.ambev.rx.roteiro.command.AtendimentoDetalheCommand
import br.com.jalvetec.ambev.rx.roteiro.command.BandeiraCidadeUfCommand
import br.com.jalvetec.ambev.rx.roteiro.command.BibliotecaCommand
import br.com.jalvetec.ambev.rx.roteiro.command.BlacklistCommand
import br.com.jalvetec.ambev.rx.roteiro.command.CalendarioCommand
import br.com.jalvetec.ambev.rx.roteiro.command.CampanhaMpdvCommand
import br.com.jalvetec.ambev.rx.roteiro.command.CampanhaVendasCommand
import br.com.jalvetec.ambev.rx.roteiro.command.CodeDataCommand
import br.com.jalvetec.ambev.rx.roteiro.command.ConfiguracaoCommand
import br.com.jalvetec.ambev.rx.roteiro.command.ContatoCommand
import br.com.jalvetec.ambev.rx.roteiro.command.DepartamentoCommand
import br.com.jalvetec.ambev.rx.roteiro.command.DesafioCommand
import br.com.jalvetec.ambev.rx.roteiro.command.EfetividadeCommand
import br.com.jalvetec.ambev.rx.roteiro.command.ErrorCommand
import br.com.jalvetec.ambev.rx.roteiro.command.ErrorNetWorkCommand
import br.com.jalvetec.ambev.rx.roteiro.command.EstadoCidadeCommand
import br.com.jalvetec.ambev.rx.roteiro.command.FormularioCommand
import br.com.jalvetec.ambev.rx.roteiro.command.FormularioPerguntasCommand
import br.com.jalvetec.ambev.rx.roteiro.command.FormularioSkuCommand
import br.com.jalvetec.ambev.rx.roteiro.command.JustificativaCommand
import br.com.jalvetec.ambev.rx.roteiro.command.LoginCommand
import br.com.jalvetec.ambev.rx.roteiro.command.LojaPerfeitaCommand
import br.com.jalvetec.ambev.rx.roteiro.command.MaterialMpdvCommand
import br.com.jalvetec.ambev.rx.roteiro.command.MobileIndicadorColetaCommand
import br.com.jalvetec.ambev.rx.roteiro.command.MobileMensagemCommand
import br.com.jalvetec.ambev.rx.roteiro.command.MobileMensagemLojaCommand
import br.com.jalvetec.ambev.rx.roteiro.command.MotivoDesafioCommand
import br.com.jalvetec.ambev.rx.roteiro.command.PlanogramaCommand
import br.com.jalvetec.ambev.rx.roteiro.command.ProdutoCommand
import br.com.jalvetec.ambev.rx.roteiro.command.RedeLojaCommand
import br.com.jalvetec.ambev.rx.roteiro.command.RoteiroCommand
import br.com.jalvetec.ambev.rx.roteiro.command.ShareCommand
import br.com.jalvetec.ambev.rx.roteiro.command.TipoFotoCommand
import br.com.jalvetec.ambev.rx.roteiro.command.TipoOcorrenciasCommand
import br.com.jalvetec.ambev.rx.roteiro.command.TipoPontoExtraCommand
import br.com.jalvetec.ambev.rx.roteiro.command.ValidateErrorCommand
import br.com.jalvetec.ambev.rx.roteiro.command.VersaoAppCommand
import br.com.jalvetec.ambev.rx.roteiro.command.VinculoProdutoCommand
import br.com.jalvetec.ambev.rx.roteiro.command.VinculoShareCommand
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddAprovacaoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddAtendimentoDetalheUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddAtendimentoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddBandeiraCidadeUfUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddBibliotecaUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddBlackListAppUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddCalendarioUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddCampanhaMpdvUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddCodeDataUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddConfiguracaoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddContatoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddDepartamentoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddDesafioUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddEfetividadeUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddEstadoCidadeUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddFormularioPerguntasUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddFormularioSkuUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddFormularioUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddJustificativaAppUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddLoginUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddLojaPerfeitaUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddMaterialMpdvUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddMobileIndicadorColetaUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddMobileMensagemLojaUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddMobileMensagemUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddMotivoDesafioUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddPlanogramaUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddProdutoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddProdutoVinculoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddRedeLojaUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddRoteiroUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddShareUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddTipoFotoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddTipoOcorrenciasUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddTipoPontoExtraUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddValidateMensagemJsonUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddVersaoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddVinculoShareUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.GetRoteiroUseCase

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Takes GetRoteiroUseCase plus one Add use case per table. The use cases are internal rather than
 * private, so any code in the same module that holds this view model can reach them, including the
 * task objects that addTables constructs with it. The default dispatcher runs on Dispatchers.IO
 * under a SupervisorJob, so one failed top-level coroutine does not cancel the scope or the
 * coroutines started by later load calls.
 */
class RoteiroViewModel(
    internal val getRoteiroUseCase: GetRoteiroUseCase,
    internal val addAtendimentoDetalheUseCase: AddAtendimentoDetalheUseCase,
    internal val addAtendimentoUseCase: AddAtendimentoUseCase,
    internal val addBandeiraCidadeUfUseCase: AddBandeiraCidadeUfUseCase,
    internal val addBibliotecaUseCase: AddBibliotecaUseCase,
    internal val addBlackListAppUseCase: AddBlackListAppUseCase,
    internal val addCalendarioUseCase: AddCalendarioUseCase,
    internal val addCodeDataUseCase: AddCodeDataUseCase,
    internal val addDepartamentoUseCase: AddDepartamentoUseCase,
    internal val addFormularioPerguntasUseCase: AddFormularioPerguntasUseCase,
    internal val addFormularioSkuUseCase: AddFormularioSkuUseCase,
    internal val addFormularioUseCase: AddFormularioUseCase,
    internal val addJustificativaAppUseCase: AddJustificativaAppUseCase,
    internal val addLoginUseCase: AddLoginUseCase,
    internal val addMobileMensagemUseCase: AddMobileMensagemUseCase,
    internal val addProdutoUseCase: AddProdutoUseCase,
    internal val addDesafioUseCase: AddDesafioUseCase,
    internal val addMotivoDesafioUseCase: AddMotivoDesafioUseCase,
    internal val addProdutoVinculoUseCase: AddProdutoVinculoUseCase,
    internal val addRedeLojaUseCase: AddRedeLojaUseCase,
    internal val addRoteiroUseCase: AddRoteiroUseCase,
    internal val addTipoFotoUseCase: AddTipoFotoUseCase,
    internal val addVersaoUseCase: AddVersaoUseCase,
    internal val addConfiguracaoUseCase: AddConfiguracaoUseCase,
    internal val addValidateMensagemJsonUseCase: AddValidateMensagemJsonUseCase,
    internal val addMaterialMpdvUseCase: AddMaterialMpdvUseCase,
    internal val addMobileIndicadorColetaUseCase: AddMobileIndicadorColetaUseCase,
    internal val addTipoPontoExtraUseCase: AddTipoPontoExtraUseCase,
    internal val addPlanogramaUseCase: AddPlanogramaUseCase,
    internal val addVinculoShareUseCase: AddVinculoShareUseCase,
    internal val addShareUseCase: AddShareUseCase,
    internal val addLojaPerfeitaUseCase: AddLojaPerfeitaUseCase,
    internal val addMobileMensagemLojaUseCase: AddMobileMensagemLojaUseCase,
    internal val addCampanhaMpdvUseCase: AddCampanhaMpdvUseCase,
    internal val addContatoUseCase: AddContatoUseCase,
    internal val addEfetividadeUseCase: AddEfetividadeUseCase,
    internal val addEstadoCidadeUseCase: AddEstadoCidadeUseCase,
    internal val addTipoOcorrenciasUseCase: AddTipoOcorrenciasUseCase,
    internal val addAprovacaoUseCase: AddAprovacaoUseCase,
    dispatcher: CoroutineContext = Dispatchers.IO + SupervisorJob()
) : ViewModel() {

    // CoroutineScope adds a plain Job when the given context has none, so a test that passes only
    // a dispatcher gets a scope where one failing top-level coroutine cancels all the others. This
    // scope is separate from viewModelScope, and onCleared is the only place that cancels it.
    private val coroutineScope = CoroutineScope(dispatcher)

    // Each command stream pairs a private MutableLiveData, written only through a run overload,
    // with a public read-only LiveData. Every write uses postValue, and LiveData keeps only the
    // latest value. If two commands are posted before the main thread delivers the first,
    // observers see only the second.
    private val _erroCommand = MutableLiveData<ErrorCommand>()
    val errorCommand: LiveData<ErrorCommand> = _erroCommand

    private val _loginCommand = MutableLiveData<LoginCommand>()
    val loginCommand: LiveData<LoginCommand> = _loginCommand

    private val _versaoAppCommand = MutableLiveData<VersaoAppCommand>()
    val versaoAppCommand: LiveData<VersaoAppCommand> = _versaoAppCommand

    private val _configuracaoCommand = MutableLiveData<ConfiguracaoCommand>()
    val configuracaoCommand: LiveData<ConfiguracaoCommand> = _configuracaoCommand

    private val _blackListCommand = MutableLiveData<BlacklistCommand>()
    val blacklistCommand: LiveData<BlacklistCommand> = _blackListCommand

    private val _codeDataCommand = MutableLiveData<CodeDataCommand>()
    val codeDataCommand: LiveData<CodeDataCommand> = _codeDataCommand

    private val _tipoFotoCommand = MutableLiveData<TipoFotoCommand>()
    val tipoFotoCommand: LiveData<TipoFotoCommand> = _tipoFotoCommand

    private val _justificativaCommand = MutableLiveData<JustificativaCommand>()
    val justificativaCommand: LiveData<JustificativaCommand> = _justificativaCommand

    private val _bandeiraCidadeUfCommand = MutableLiveData<BandeiraCidadeUfCommand>()
    val bandeiraCidadeUfCommand: LiveData<BandeiraCidadeUfCommand> = _bandeiraCidadeUfCommand

    private val _redeLojaCommand = MutableLiveData<RedeLojaCommand>()
    val redeLojaCommand: LiveData<RedeLojaCommand> = _redeLojaCommand

    private val _departamentoCommand = MutableLiveData<DepartamentoCommand>()
    val departamentoCommand: LiveData<DepartamentoCommand> = _departamentoCommand

    private val _atendimentoCommand = MutableLiveData<AtendimentoCommand>()
    val atendimentoCommand: LiveData<AtendimentoCommand> = _atendimentoCommand

    private val _atendimentoDetalheCommand = MutableLiveData<AtendimentoDetalheCommand>()
    val atendimentoDetalheCommand: LiveData<AtendimentoDetalheCommand> =
        _atendimentoDetalheCommand

    private val _mobileMensagemCommand = MutableLiveData<MobileMensagemCommand>()
    val mobileMensagemCommand: LiveData<MobileMensagemCommand> = _mobileMensagemCommand

    private val _roteiroCommand = MutableLiveData<RoteiroCommand>()
    val roteiroCommand: LiveData<RoteiroCommand> = _roteiroCommand

    private val _produtoCommand = MutableLiveData<ProdutoCommand>()
    val produtoCommand: LiveData<ProdutoCommand> = _produtoCommand

    private val _desafioCommand = MutableLiveData<DesafioCommand>()
    val desafioCommand: LiveData<DesafioCommand> = _desafioCommand

    private val _motivoDesafioCommand = MutableLiveData<MotivoDesafioCommand>()
    val motivoDesafioCommand: LiveData<MotivoDesafioCommand> = _motivoDesafioCommand

    private val _vinculoProdutoCommand = MutableLiveData<VinculoProdutoCommand>()
    val vinculoProdutoCommand: LiveData<VinculoProdutoCommand> = _vinculoProdutoCommand

    private val _calendarioCommand = MutableLiveData<CalendarioCommand>()
    val calendarioCommand: LiveData<CalendarioCommand> = _calendarioCommand

    private val _bibliotecaCommand = MutableLiveData<BibliotecaCommand>()
    val bibliotecaCommand: LiveData<BibliotecaCommand> = _bibliotecaCommand

    private val _formularioCommand = MutableLiveData<FormularioCommand>()
    val formularioCommand: LiveData<FormularioCommand> = _formularioCommand

    private val _formularioPerguntasCommand = MutableLiveData<FormularioPerguntasCommand>()
    val formularioPerguntasCommand: LiveData<FormularioPerguntasCommand> =
        _formularioPerguntasCommand

    private val _formularioSkuCommand = MutableLiveData<FormularioSkuCommand>()
    val formularioSkuCommand: LiveData<FormularioSkuCommand> = _formularioSkuCommand

    private val _materialMpdvCommand = MutableLiveData<MaterialMpdvCommand>()
    val materialMpdvCommand: LiveData<MaterialMpdvCommand> = _materialMpdvCommand

    private val _validateErrorCommand = MutableLiveData<ValidateErrorCommand>()
    val validateErrorCommand: LiveData<ValidateErrorCommand> = _validateErrorCommand

    // Network failures from loadRoteiro land here but are exposed as validateErrorNetworkCommand.
    // This is a separate stream from validateErrorCommand, so observing one does not deliver the
    // other.
    private val _errorNetworkCommand = MutableLiveData<ErrorNetWorkCommand>()
    val validateErrorNetworkCommand: LiveData<ErrorNetWorkCommand> = _errorNetworkCommand

    private val _tpCampanhaVendasCommand = MutableLiveData<CampanhaVendasCommand>()
    val campanhaVendasCommand: LiveData<CampanhaVendasCommand> = _tpCampanhaVendasCommand

    private val _mobileIndicadorColetaCommand = MutableLiveData<MobileIndicadorColetaCommand>()
    val mobileIndicadorColetaCommand: LiveData<MobileIndicadorColetaCommand> =
        _mobileIndicadorColetaCommand

    // The backing field and the public name differ here, as they also do for planograma, campanha
    // vendas and ocorrencias, so observers must use the public name, mobileTipoPontoExtraCommand.
    private val _tipoPontoExtraCommand = MutableLiveData<TipoPontoExtraCommand>()
    val mobileTipoPontoExtraCommand: LiveData<TipoPontoExtraCommand> = _tipoPontoExtraCommand

    private val _planogramaCommand = MutableLiveData<PlanogramaCommand>()
    val mobilePlanogramaCommand: LiveData<PlanogramaCommand> = _planogramaCommand

    private val _vinculoShareCommand = MutableLiveData<VinculoShareCommand>()
    val vinculoShareCommand: LiveData<VinculoShareCommand> = _vinculoShareCommand

    private val _shareCommand = MutableLiveData<ShareCommand>()
    val shareCommand: LiveData<ShareCommand> = _shareCommand

    private val _lojaPefeitaCommand = MutableLiveData<LojaPerfeitaCommand>()
    val lojaPerfeitaCommand: LiveData<LojaPerfeitaCommand> = _lojaPefeitaCommand

    private val _mobileMensagemLojaCommand = MutableLiveData<MobileMensagemLojaCommand>()
    val mobileMensagemLojaCommand: LiveData<MobileMensagemLojaCommand> =
        _mobileMensagemLojaCommand

    private val _campanhaMpdvCommand = MutableLiveData<CampanhaMpdvCommand>()
    val campanhaMpdvCommand: LiveData<CampanhaMpdvCommand> = _campanhaMpdvCommand

    private val _contatoCommand = MutableLiveData<ContatoCommand>()
    val contatoCommand: LiveData<ContatoCommand> = _contatoCommand

    private val _efetividadeCommand = MutableLiveData<EfetividadeCommand>()
    val efetividadeCommand: LiveData<EfetividadeCommand> = _efetividadeCommand

    private val _estadoCidadeCommand = MutableLiveData<EstadoCidadeCommand>()
    val estadoCidadeCommand: LiveData<EstadoCidadeCommand> = _estadoCidadeCommand

    private val _ocorrenciaCommand = MutableLiveData<TipoOcorrenciasCommand>()
    val tipoOcorrenciasCommand: LiveData<TipoOcorrenciasCommand> = _ocorrenciaCommand

    private val _aprovacaoCommand = MutableLiveData<AprovacaoCommand>()
    val aprovacaoCommand: LiveData<AprovacaoCommand> = _aprovacaoCommand

    // Public entry point. It forwards its five arguments unchanged and returns at once, because
    // all work runs asynchronously. Each call starts a new, independent request and earlier calls
    // are not cancelled. Two calls can therefore save tables concurrently, and observers see
    // whichever commands were posted last. After onCleared has cancelled the scope, the launched
    // coroutine never starts, so a call does nothing.
    fun load(
        login: String,
        senha: String,
        codPerfil: String,
        data_celular: String,
        codSubBu: String
    ) {
        loadRoteiro(login, senha, codPerfil, data_celular, codSubBu)
    }

    // The arguments reach only the request and are not stored in the view model, so repeating a
    // load means calling load again with the same values.
    private fun loadRoteiro(
        login: String,
        senha: String,
        codPerfil: String,
        data_celular: String,
        codSubBu: String
    ) {
        // launch returns immediately. The request and the branch on its outcome run on the
        // injected dispatcher, which is IO by default.
        coroutineScope.launch {
            // safeRequest wraps the call to loadRoteiroResponse and returns a SafeResponse, so
            // failure handling is a branch on the returned type rather than code around the call.
            // The lambda captures the arguments exactly as they were passed to load.
            when (val response =
                safeRequest { loadRoteiroResponse(login, senha, codPerfil, data_celular, codSubBu) }) {
                is SafeResponse.Success -> {
                    // Only Success carries a value, and the whole DadosJsonNew is passed on.
                    // addTables launches its own coroutine, so this coroutine finishes right after
                    // the hand-off while the tables are still being saved.
                    addTables(response.value)
                }
                is SafeResponse.NetworkError -> {
                    // A NetworkError saves nothing and posts an ErrorNetWorkCommand with no
                    // details. Overload resolution on the argument type picks the private run that
                    // writes to _errorNetworkCommand.
                    run(
                        ErrorNetWorkCommand()
                    )
                }
                else -> {
                    // Every SafeResponse outcome other than Success and NetworkError falls into
                    // this branch and posts a plain ErrorCommand, so this stream alone cannot tell
                    // those outcomes apart.
                    run(
                        ErrorCommand()
                    )
                }
            }
        }
    }

    // Each table is stored in its own child coroutine and reports completion through its command.
    private fun addTables(dadosJson: DadosJsonNew) {
        // The outer launch is the parent of the per-table children below. They start concurrently
        // in no fixed order, so no table may depend on another having been saved first. The outer
        // coroutine completes only after every child has completed. The children sit under this
        // ordinary parent job rather than directly under the SupervisorJob, so an exception in one
        // child cancels the outer coroutine and any siblings still running.
        coroutineScope.launch {
            // Every child receives the same DadosJsonNew reference, which is shared by all the
            // children running at the same time.
            launch {
                addTablesAtendimentoDetalhe(dadosJson)
                // Each handler posts its command only after its use case returns normally. A table whose use
                // case throws or is cancelled never emits its command, so the absence of a command
                // is the only sign that this table did not finish.
            }
            // Atendimento and its detail table are saved in separate children, so the detail rows
            // may be written before, after or alongside the main rows.
            launch {
                addTablesAtendimento(dadosJson)
            }
            launch {
                addBandeiraCidadeUf(dadosJson)
            }
            launch {
                // Table work comes in two styles: a member helper called on this view model, or a
                // task object constructed with this@RoteiroViewModel and dadosJson. The qualified
                // this is required because a plain this inside launch refers to the child's
                // CoroutineScope.
                AddBibliotecaTask(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                // This task is called with () rather than execute(), which Kotlin resolves to an
                // invoke operator on the task. Both call forms are mixed through this list, so
                // each new task must be called with the form its class provides.
                AddBlackListAppTask(this@RoteiroViewModel, dadosJson)()
            }
            launch {
                AddCalendarioTask(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                addCodeData(dadosJson)
            }
            launch {
                addTablesDepartamento(dadosJson)
            }
            launch {
                // These RoteiroViewModelAddTables classes follow the same pattern as the other
                // task objects: built fresh for each load, given this view model and the payload,
                // and run once with execute().
                RoteiroViewModelAddTablesFormularioPerguntas(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                RoteiroViewModelAddTablesFormularioSku(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                AddFormularioTask(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                AddJustificativaAppTask(this@RoteiroViewModel, dadosJson)()
            }
            launch {
                // Login data is just one table among the others and is stored concurrently with
                // them, so its command says nothing about whether the other tables are done.
                addTablesLogin(dadosJson)
            }
            launch {
                addTablesMobileMensagem(dadosJson)
            }
            launch {
                addTablesProduto(dadosJson)
            }
            launch {
                AddDesafioTask(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                AddMotivoDesafioTask(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                AddVinculoProdutoTask(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                addRedeLoja(dadosJson)
            }
            launch {
                AddRoteiroTask(this@RoteiroViewModel, dadosJson)()
            }
            launch {
                AddTipoFotoTask(this@RoteiroViewModel, dadosJson)()
            }
            launch {
                AddVersaoAppTask(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                addConfiguracaoData(dadosJson)
            }
            launch {
                RoteiroViewModelAddTablesValidateMensagemJson(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                RoteiroViewModelAddTablesMaterialMpdv(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                RoteiroViewModelAddTablesMobileIndicadorColeta(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                RoteiroViewModelAddTablesTipoPontoExtra(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                RoteiroViewModelAddTablesPlanograma(this@RoteiroViewModel, dadosJson).execute()
            }
            launch {
                addVinculoShareData(dadosJson)
            }
            launch {
                addShareData(dadosJson)
            }
            launch {
                addLojaPerfeitaData(dadosJson)
            }
            launch {
                addTablesMobileMensagemLoja(dadosJson)
            }
            launch {
                addCampanhaMpdvData(dadosJson)
            }
            launch {
                addContatoData(dadosJson)
            }
            launch {
                addEfetividadeData(dadosJson)
            }
            launch {
                AddEstadoCidadeTask(this@RoteiroViewModel, dadosJson)()
            }
            launch {
                AddTipoOcorrenciasTask(this@RoteiroViewModel, dadosJson)()
            }
            launch {
                // This is the last child. Adding a table means adding a launch here and, if the
                // table reports completion, a run overload with its own MutableLiveData and
                // LiveData pair.
                AddAprovacaoTask(this@RoteiroViewModel, dadosJson)()
            }
        }
    }

    // The run overloads are chosen by the static type of the command, so each command type maps to
    // exactly one stream. This overload is internal, so code elsewhere in the module can post
    // validation failures, unlike the two private error overloads below.
    internal fun run(command: ValidateErrorCommand) {
        _validateErrorCommand.postValue(command)
    }

    // Private: within this class only the NetworkError branch of loadRoteiro posts here.
    private fun run(command: ErrorNetWorkCommand) {
        _errorNetworkCommand.postValue(command)
    }

    // Also private, and called only from the catch-all branch of loadRoteiro.
    private fun run(command: ErrorCommand) {
        _erroCommand.postValue(command)
    }

    // postValue is used rather than setValue because these overloads are reached from coroutines
    // on the injected dispatcher, not the main thread, and setValue off the main thread throws.
    internal fun run(command: FormularioCommand) {
        _formularioCommand.postValue(command)
    }

    internal fun run(command: FormularioPerguntasCommand) {
        _formularioPerguntasCommand.postValue(command)
    }

    internal fun run(command: FormularioSkuCommand) {
        _formularioSkuCommand.postValue(command)
    }

    // Roteiro is saved at the same time as every other table, so a RoteiroCommand may arrive
    // before or after the others and does not mark the end of loading.
    internal fun run(command: RoteiroCommand) {
        _roteiroCommand.postValue(command)
    }

    internal fun run(command: ProdutoCommand) {
        _produtoCommand.postValue(command)
    }

    internal fun run(command: DesafioCommand) {
        _desafioCommand.postValue(command)
    }

    internal fun run(command: MotivoDesafioCommand) {
        _motivoDesafioCommand.postValue(command)
    }

    internal fun run(command: VinculoProdutoCommand) {
        _vinculoProdutoCommand.postValue(command)
    }

    internal fun run(command: CalendarioCommand) {
        _calendarioCommand.postValue(command)
    }

    internal fun run(command: BibliotecaCommand) {
        _bibliotecaCommand.postValue(command)
    }

    internal fun run(command: CodeDataCommand) {
        _codeDataCommand.postValue(command)
    }

    internal fun run(command: TipoFotoCommand) {
        _tipoFotoCommand.postValue(command)
    }

    internal fun run(command: JustificativaCommand) {
        _justificativaCommand.postValue(command)
    }


    internal fun run(command: BandeiraCidadeUfCommand) {
        _bandeiraCidadeUfCommand.postValue(command)
    }

    internal fun run(command: RedeLojaCommand) {
        _redeLojaCommand.postValue(command)
    }

    internal fun run(command: DepartamentoCommand) {
        _departamentoCommand.postValue(command)
    }

    internal fun run(command: AtendimentoCommand) {
        _atendimentoCommand.postValue(command)
    }

    internal fun run(command: AtendimentoDetalheCommand) {
        _atendimentoDetalheCommand.postValue(command)
    }

    internal fun run(command: MobileMensagemCommand) {
        _mobileMensagemCommand.postValue(command)
    }

    internal fun run(command: LoginCommand) {
        _loginCommand.postValue(command)
    }

    internal fun run(command: VersaoAppCommand) {
        _versaoAppCommand.postValue(command)
    }

    internal fun run(command: ConfiguracaoCommand) {
        _configuracaoCommand.postValue(command)
    }

    internal fun run(command: BlacklistCommand) {
        _blackListCommand.postValue(command)
    }

    internal fun run(command: MaterialMpdvCommand) {
        _materialMpdvCommand.postValue(command)
    }

    internal fun run(command: MobileIndicadorColetaCommand) {
        _mobileIndicadorColetaCommand.postValue(command)
    }

    internal fun run(command: TipoPontoExtraCommand) {
        _tipoPontoExtraCommand.postValue(command)
    }

    internal fun run(command: PlanogramaCommand) {
        _planogramaCommand.postValue(command)
    }

    internal fun run(command: VinculoShareCommand) {
        _vinculoShareCommand.postValue(command)
    }

    internal fun run(command: ShareCommand) {
        _shareCommand.postValue(command)
    }

    internal fun run(command: LojaPerfeitaCommand) {
        _lojaPefeitaCommand.postValue(command)
    }

    internal fun run(command: MobileMensagemLojaCommand) {
        _mobileMensagemLojaCommand.postValue(command)
    }

    internal fun run(command: CampanhaMpdvCommand) {
        _campanhaMpdvCommand.postValue(command)
    }

    internal fun run(command: ContatoCommand) {
        _contatoCommand.postValue(command)
    }

    internal fun run(command: EfetividadeCommand) {
        _efetividadeCommand.postValue(command)
    }

    internal fun run(command: EstadoCidadeCommand) {
        _estadoCidadeCommand.postValue(command)
    }

    internal fun run(command: TipoOcorrenciasCommand) {
        _ocorrenciaCommand.postValue(command)
    }

    internal fun run(command: AprovacaoCommand) {
        _aprovacaoCommand.postValue(command)
    }

    // Runs when the owner is finished with the view model. Cancelling the scope cancels the load
    // coroutine, the outer addTables coroutine and every table child still running, so a table cut
    // off this way posts no command. Cancellation is cooperative, so work already inside a
    // non-suspending call finishes that call first.
    override fun onCleared() {
        coroutineScope.cancel()
        super.onCleared()
    }
}

/*
 * Builds the RoteiroViewModel for the viewModel definition added in RoteiroModuleSetup, taking
 * every constructor argument from the Koin scope it is given. The view model receives one
 * GetRoteiroUseCase plus a long set of Add…UseCase instances, each looked up only by its type.
 * AddAtendimentoUseCaseFactory and AddBandeiraCidadeUfUseCaseFactory follow the same pattern one
 * level down: they build a use case from a RoteiroRepository in the scope. Koin calls invoke when
 * it has to create a RoteiroViewModel, so every requested use case type must be defined in a
 * module loaded before that first request.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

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
import br.com.jalvetec.ambev.rx.roteiro.viewmodel.RoteiroViewModel

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Stateless singleton object, so one instance serves as the definition function for every
 * view-model creation; it has no fields and keeps nothing between calls.
 */
internal object RoteiroViewModelFactory : Function2<Scope, DefinitionParameters, RoteiroViewModel> {
    /**
     * Resolution is eager. The scope.get calls run in the order the arguments are written, and the
     * constructor runs only after all of them succeed. If any one use case type has no definition,
     * Koin's resolution error ends the call, and no RoteiroViewModel is built, even when the
     * earlier lookups succeeded. Use cases registered as factories give each new view model fresh
     * instances, while use cases registered as singles are shared with every other holder.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RoteiroViewModel{
        // Arguments are passed by name, so their order here need not match the constructor's
        // parameter order; for example, getRoteiroUseCase comes first here wherever it sits in the
        // constructor. A new constructor parameter without a default needs a matching named
        // argument here, and its type must also be resolvable from this scope. The first
        // requirement is checked at compile time, while the second shows up only when Koin creates
        // the view model at runtime.
        return RoteiroViewModel(
            getRoteiroUseCase = scope.get<GetRoteiroUseCase>(),
            addAtendimentoDetalheUseCase = scope.get<AddAtendimentoDetalheUseCase>(),
            addAtendimentoUseCase = scope.get<AddAtendimentoUseCase>(),
            addBandeiraCidadeUfUseCase = scope.get<AddBandeiraCidadeUfUseCase>(),
            addBibliotecaUseCase = scope.get<AddBibliotecaUseCase>(),
            addBlackListAppUseCase = scope.get<AddBlackListAppUseCase>(),
            addCalendarioUseCase = scope.get<AddCalendarioUseCase>(),
            addCodeDataUseCase = scope.get<AddCodeDataUseCase>(),
            addDepartamentoUseCase = scope.get<AddDepartamentoUseCase>(),
            addFormularioPerguntasUseCase = scope.get<AddFormularioPerguntasUseCase>(),
            addFormularioSkuUseCase = scope.get<AddFormularioSkuUseCase>(),
            addFormularioUseCase = scope.get<AddFormularioUseCase>(),
            addJustificativaAppUseCase = scope.get<AddJustificativaAppUseCase>(),
            addLoginUseCase = scope.get<AddLoginUseCase>(),
            addMobileMensagemUseCase = scope.get<AddMobileMensagemUseCase>(),
            addProdutoUseCase = scope.get<AddProdutoUseCase>(),
            addDesafioUseCase = scope.get<AddDesafioUseCase>(),
            addMotivoDesafioUseCase = scope.get<AddMotivoDesafioUseCase>(),
            addProdutoVinculoUseCase = scope.get<AddProdutoVinculoUseCase>(),
            addRedeLojaUseCase = scope.get<AddRedeLojaUseCase>(),
            addRoteiroUseCase = scope.get<AddRoteiroUseCase>(),
            addTipoFotoUseCase = scope.get<AddTipoFotoUseCase>(),
            addVersaoUseCase = scope.get<AddVersaoUseCase>(),
            addConfiguracaoUseCase = scope.get<AddConfiguracaoUseCase>(),
            addValidateMensagemJsonUseCase = scope.get<AddValidateMensagemJsonUseCase>(),
            addMaterialMpdvUseCase = scope.get<AddMaterialMpdvUseCase>(),
            addMobileIndicadorColetaUseCase = scope.get<AddMobileIndicadorColetaUseCase>(),
            addTipoPontoExtraUseCase = scope.get<AddTipoPontoExtraUseCase>(),
            addPlanogramaUseCase = scope.get<AddPlanogramaUseCase>(),
            addVinculoShareUseCase = scope.get<AddVinculoShareUseCase>(),
            addShareUseCase = scope.get<AddShareUseCase>(),
            addLojaPerfeitaUseCase = scope.get<AddLojaPerfeitaUseCase>(),
            addMobileMensagemLojaUseCase = scope.get<AddMobileMensagemLojaUseCase>(),
            addCampanhaMpdvUseCase = scope.get<AddCampanhaMpdvUseCase>(),
            addContatoUseCase = scope.get<AddContatoUseCase>(),
            addEfetividadeUseCase = scope.get<AddEfetividadeUseCase>(),
            addEstadoCidadeUseCase = scope.get<AddEstadoCidadeUseCase>(),
            addTipoOcorrenciasUseCase = scope.get<AddTipoOcorrenciasUseCase>(),
            addAprovacaoUseCase = scope.get<AddAprovacaoUseCase>()
        )
    }
}

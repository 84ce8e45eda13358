package br.com.jalvetec.ambev.rx.roteiro.di

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.rx.client.HttpClient
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroApi
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository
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

import com.squareup.moshi.Moshi

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module

/**
 * Extension lambda on a Koin Module, applied to a module being built so these definitions join it.
 * Each get() is resolved by the type its helper's parameter expects, and only when that type is
 * first requested. Declaration order therefore does not matter here, and a type with no definition
 * fails at that request rather than when the module loads. A factory builds a fresh object on
 * every request, so each use case, RoteiroApi, HttpClient and Moshi is never shared between
 * injection points. The two single definitions are built once and kept for the container's
 * lifetime. A single holds on to whatever it resolved on its first request, so factory-scoped
 * objects it takes in are not re-created for it afterwards. androidContext() only works when Koin
 * was started with an Android context.
 */
internal val roteiroModuleModules: Module.() -> Unit = {
    factory<HttpClient> { httpClient(get(), get()) }
    factory<RoteiroApi> { roteiroApi(get(), get()) }
    factory<Moshi> { moshi(get(), get()) }

    // The database and the repository are shared for the whole application
    single<SQLiteDatabase> { sqliteDatabase(androidContext(), get()) }
    single<RoteiroRepository> { roteiroRepository(get(), get()) }

    factory<GetRoteiroUseCase> { getRoteiroUseCase(get(), get()) }
    factory<AddAtendimentoDetalheUseCase> { addAtendimentoDetalheUseCase(get(), get()) }
    factory<AddAtendimentoUseCase> { addAtendimentoUseCase(get(), get()) }
    factory<AddBandeiraCidadeUfUseCase> { addBandeiraCidadeUfUseCase(get(), get()) }
    factory<AddBibliotecaUseCase> { addBibliotecaUseCase(get(), get()) }
    factory<AddBlackListAppUseCase> { addBlackListAppUseCase(get(), get()) }
    factory<AddCalendarioUseCase> { addCalendarioUseCase(get(), get()) }
    factory<AddCodeDataUseCase> { addCodeDataUseCase(get(), get()) }
    factory<AddConfiguracaoUseCase> { addConfiguracaoUseCase(get(), get()) }
    factory<AddDepartamentoUseCase> { addDepartamentoUseCase(get(), get()) }
    factory<AddFormularioPerguntasUseCase> { addFormularioPerguntasUseCase(get(), get()) }
    factory<AddFormularioSkuUseCase> { addFormularioSkuUseCase(get(), get()) }
    factory<AddFormularioUseCase> { addFormularioUseCase(get(), get()) }
    factory<AddJustificativaAppUseCase> { addJustificativaAppUseCase(get(), get()) }
    factory<AddLoginUseCase> { addLoginUseCase(get(), get()) }
    factory<AddProdutoUseCase> { addProdutoUseCase(get(), get()) }
    factory<AddDesafioUseCase> { addDesafioUseCase(get(), get()) }
    factory<AddProdutoVinculoUseCase> { addProdutoVinculoUseCase(get(), get()) }
    factory<AddRedeLojaUseCase> { addRedeLojaUseCase(get(), get()) }
    factory<AddRoteiroUseCase> { addRoteiroUseCase(get(), get()) }
    factory<AddTipoFotoUseCase> { addTipoFotoUseCase(get(), get()) }
    factory<AddVersaoUseCase> { addVersaoUseCase(get(), get()) }
    factory<AddValidateMensagemJsonUseCase> { addValidateMensagemJsonUseCase(get(), get()) }
    factory<AddMobileMensagemUseCase> { addMobileMensagemUseCase(get(), get()) }
    factory<AddMobileMensagemLojaUseCase> { addMobileMensagemLojaUseCase(get(), get()) }
    factory<AddMaterialMpdvUseCase> { addMaterialMpdvUseCase(get(), get()) }
    factory<AddMobileIndicadorColetaUseCase> { addMobileIndicadorColetaUseCase(get(), get()) }
    factory<AddTipoPontoExtraUseCase> { addTipoPontoExtraUseCase(get(), get()) }
    factory<AddPlanogramaUseCase> { addPlanogramaUseCase(get(), get()) }
    factory<AddVinculoShareUseCase> { addVinculoShareUseCase(get(), get()) }
    factory<AddShareUseCase> { addShareUseCase(get(), get()) }
    factory<AddLojaPerfeitaUseCase> { addLojaPerfeitaUseCase(get(), get()) }
    factory<AddCampanhaMpdvUseCase> { addCampanhaMpdvUseCase(get(), get()) }
    factory<AddContatoUseCase> { addContatoUseCase(get(), get()) }
    factory<AddEfetividadeUseCase> { addEfetividadeUseCase(get(), get()) }
    factory<AddEstadoCidadeUseCase> { addEstadoCidadeUseCase(get(), get()) }
    factory<AddTipoOcorrenciasUseCase> { addTipoOcorrenciasUseCase(get(), get()) }
    factory<AddMotivoDesafioUseCase> { addMotivoDesafioUseCase(get(), get()) }
    factory<AddAprovacaoUseCase> { addAprovacaoUseCase(get(), get()) }
}

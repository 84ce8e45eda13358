/*
 * Registers the roteiro feature's objects with Koin: an HTTP client, the RoteiroApi, one SQLite
 * database, one RoteiroRepository, and a list of "Add…" use cases plus GetRoteiroUseCase. Every
 * definition passes the resolving Koin scope (`this`) and the caller's parameters (`it`) to a
 * matching factory function. Those functions can resolve their own dependencies from that scope,
 * so a use case can pull in the repository, which can pull in the database and API. Koin builds
 * each definition only when something asks for it, so the order of the lines does not control
 * which object is built first. Only the two `single` entries hold shared state; everything else is
 * rebuilt on each request.
 */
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
 * Because this is a lambda with a `Module` receiver, it registers nothing until it is run on a
 * `Module`, for example by passing it to Koin's `module { }` builder. The difference between
 * `factory` and `single` decides object lifetime. Each `get<AddLoginUseCase>()` creates a new use
 * case object. Every lookup of `SQLiteDatabase` or `RoteiroRepository` in the same Koin
 * application returns the one instance built the first time. As a result, parameters given on that
 * first lookup shape the shared object, and parameters sent on later lookups are not used. Moving
 * a type between `factory` and `single` therefore changes both how many instances exist and which
 * call's parameters apply.
 */
internal val roteiroModuleModules: Module.() -> Unit = {
    factory<HttpClient> { httpClientFactory(this, it) }
    factory<RoteiroApi> { roteiroApiFactory(this, it) }

    // The database and the repository are shared for the whole application
    single<SQLiteDatabase> { SqliteDatabaseFactory(this, it) }
    single<RoteiroRepository> { RoteiroRepositoryFactory(this, it) }

    factory<GetRoteiroUseCase> { GetRoteiroUseCaseFactory(this, it) }
    factory<AddAtendimentoDetalheUseCase> { AddAtendimentoDetalheUseCaseFactory(this, it) }
    factory<AddAtendimentoUseCase> { AddAtendimentoUseCaseFactory(this, it) }
    factory<AddBandeiraCidadeUfUseCase> { AddBandeiraCidadeUfUseCaseFactory(this, it) }
    factory<AddBibliotecaUseCase> { addBibliotecaUseCaseFactory(this, it) }
    factory<AddBlackListAppUseCase> { addBlackListAppUseCaseFactory(this, it) }
    factory<AddCalendarioUseCase> { addCalendarioUseCaseFactory(this, it) }
    factory<AddCodeDataUseCase> { addCodeDataUseCaseFactory(this, it) }
    factory<AddConfiguracaoUseCase> { addConfiguracaoUseCaseFactory(this, it) }
    factory<AddDepartamentoUseCase> { addDepartamentoUseCaseFactory(this, it) }
    factory<AddFormularioPerguntasUseCase> { addFormularioPerguntasUseCaseFactory(this, it) }
    factory<AddFormularioSkuUseCase> { addFormularioSkuUseCaseFactory(this, it) }
    factory<AddFormularioUseCase> { addFormularioUseCaseFactory(this, it) }
    factory<AddJustificativaAppUseCase> { addJustificativaAppUseCaseFactory(this, it) }
    factory<AddLoginUseCase> { addLoginUseCaseFactory(this, it) }
    factory<AddProdutoUseCase> { addProdutoUseCaseFactory(this, it) }
    factory<AddVinculoShareUseCase> { AddVinculoShareUseCaseFactory(this, it) }
    factory<AddShareUseCase> { AddShareUseCaseFactory(this, it) }
    factory<AddLojaPerfeitaUseCase> { AddLojaPerfeitaUseCaseFactory(this, it) }
    factory<AddCampanhaMpdvUseCase> { AddCampanhaMpdvUseCaseFactory(this, it) }
    factory<AddContatoUseCase> { AddContatoUseCaseFactory(this, it) }
    factory<AddEfetividadeUseCase> { AddEfetividadeUseCaseFactory(this, it) }
    factory<AddEstadoCidadeUseCase> { AddEstadoCidadeUseCaseFactory(this, it) }
    factory<AddTipoOcorrenciasUseCase> { AddTipoOcorrenciasUseCaseFactory(this, it) }
    factory<AddMotivoDesafioUseCase> { AddMotivoDesafioUseCaseFactory(this, it) }
    factory<AddAprovacaoUseCase> { AddAprovacaoUseCaseFactory(this, it) }
}

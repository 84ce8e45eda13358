/*
 * Registers this feature's dependencies with Koin: a JSON serializer and a set of use-case
 * factories in one module, plus a second module filled in by an extension call and a setup object.
 * loadModules adds both modules to the running container together, and nothing is registered until
 * it is called.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddDesafioUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddMaterialMpdvUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddMobileIndicadorColetaUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddMobileMensagemLojaUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddMobileMensagemUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddPlanogramaUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddProdutoVinculoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddRedeLojaUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddRoteiroUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddTipoFotoUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddTipoPontoExtraUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddValidateMensagemJsonUseCase
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddVersaoUseCase
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module
import org.koin.dsl.module

object RoteiroModule {

    /**
     * Every entry is a factory, so each lookup builds a new instance; override = true lets a
     * definition replace an already loaded one of the same type instead of failing.
     */
    private val modules: Module = module {
        factory(override = true) {
            // KotlinJsonAdapterFactory maps Kotlin classes by reflection, and Date fields are read
            // and written as RFC 3339 strings.
            Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .add(Date::class.java, Rfc3339DateJsonAdapter())
                .build()
        }
        // Each get() resolves the single constructor argument by its declared type, so that type
        // must be registered when the use case is requested.
        factory(override = true) { AddDesafioUseCase(get()) }
        factory(override = true) { AddProdutoVinculoUseCase(get()) }
        factory(override = true) { AddRedeLojaUseCase(get()) }
        factory(override = true) { AddRoteiroUseCase(get()) }
        factory(override = true) { AddTipoFotoUseCase(get()) }
        factory(override = true) { AddVersaoUseCase(get()) }
        factory(override = true) { AddValidateMensagemJsonUseCase(get()) }
        factory(override = true) { AddMobileMensagemUseCase(get()) }
        factory(override = true) { AddMobileMensagemLojaUseCase(get()) }
        factory(override = true) { AddMaterialMpdvUseCase(get()) }
        factory(override = true) { AddMobileIndicadorColetaUseCase(get()) }
        factory(override = true) { AddTipoPontoExtraUseCase(get()) }
        factory(override = true) { AddPlanogramaUseCase(get()) }
    }

    /**
     * The declaration lambda receives the module DSL as this, so both calls can add definitions to
     * this module.
     */
    private val roteiroModule = module(moduleDeclaration = {
        this.roteiroModuleModules()
        RoteiroModuleSetup(this)
    })

    /**
     * A Koin context must already be started; both modules are loaded in one call.
     */
    fun loadModules() {
        loadKoinModules(listOf(modules, roteiroModule))
    }
}

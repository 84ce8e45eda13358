/*
 * Registers Koin definitions for background check-in/out. The API, repository and use cases are
 * factories, so every injection builds a new instance. Two view models sit in a second module, and
 * both modules take effect only when loadModules runs.
 */
package br.com.jalvetec.ambev.rx.checkinoutbackground.di

import br.com.jalvetec.ambev.rx.checkinoutbackground.api.CheckInOutBackgroundAPI
import br.com.jalvetec.ambev.rx.checkinoutbackground.api.CheckInOutBackgroundRepository
import br.com.jalvetec.ambev.rx.checkinoutbackground.usecase.PostFileUseCase
import br.com.jalvetec.ambev.rx.checkinoutbackground.usecase.PutEnviarCheckInOutUseCase
import br.com.jalvetec.ambev.rx.checkinoutbackground.viewmodel.CheckInOutBackgroundViewModel
import br.com.jalvetec.ambev.rx.checkinoutmapa.viewmodel.CheckInOutMapaViewModel
import br.com.jalvetec.ambev.rx.client.HttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object CheckInOutBackgroundModule {

    private val modules = module {

        factory<CheckInOutBackgroundAPI> {
            // Resolved at injection time, so an HttpClient definition must exist by then.
            get<HttpClient>().create(CheckInOutBackgroundAPI::class.java)
        }
        factory { CheckInOutBackgroundRepository(get()) }

        factory { PostFileUseCase(get()) }
        factory { PutEnviarCheckInOutUseCase(get()) }

    }

    private val trackerModule = module {

        // The two get() calls are resolved by parameter type, and androidContext() needs Koin
        // started with a context.
        viewModel { CheckInOutBackgroundViewModel(get(), get(), androidContext()) }

        viewModel { CheckInOutMapaViewModel(get(), get(), androidContext()) }


    }

    /**
     * Adds both modules to an already started Koin container.
     */
    fun loadModules(){
        loadKoinModules(
            listOf(
                modules,
                trackerModule
            )
        )
    }
}

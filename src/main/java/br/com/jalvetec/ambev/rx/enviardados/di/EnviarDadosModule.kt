package br.com.jalvetec.ambev.rx.enviardados.di

import android.database.sqlite.SQLiteDatabase
import br.com.jalvetec.ambev.rx.client.HttpClient
import br.com.jalvetec.ambev.rx.enviardados.api.EnviarDadosAPI
import br.com.jalvetec.ambev.rx.enviardados.api.EnviarDadosRepository
import br.com.jalvetec.ambev.rx.enviardados.usecase.PostFileUseCase
import br.com.jalvetec.ambev.rx.enviardados.usecase.PutEnviarDadosUseCase
import br.com.jalvetec.ambev.rx.enviardados.viewmodel.EnviarDadosViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object EnviarDadosModule {

    /**
     * EnviarDadosRepository is also used by the check-in/out PostFileUseCase.
     */
    private val modules = module {
        factory<EnviarDadosAPI> {
            get<HttpClient>().create(EnviarDadosAPI::class.java)
        }
        factory { EnviarDadosRepository(get()) }

        factory { PostFileUseCase(get()) }
        factory { PutEnviarDadosUseCase(get()) }
    }

    /**
     * The SQLiteDatabase is the single one declared by RoteiroModule.
     */
    private val enviarDadosModule = module {
        viewModel { EnviarDadosViewModel(get(), get(), androidContext(), get<SQLiteDatabase>()) }
    }

    /**
     * Call only after startKoin, since loadKoinModules needs a running Koin instance.
     */
    fun loadModules() {
        loadKoinModules(listOf(modules, enviarDadosModule))
    }
}

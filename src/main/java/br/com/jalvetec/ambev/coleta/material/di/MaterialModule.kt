/*
 * Koin definitions for the material collection screens: DAO helpers and the two view models,
 * registered together by loadModules.
 */
package br.com.jalvetec.ambev.coleta.material.di

import br.com.jalvetec.ambev.coleta.material.viewmodel.ColetaMaterialViewModel
import br.com.jalvetec.ambev.coleta.material.viewmodel.ListaMaterialViewModel
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.sqlite.dao.CodeDataDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaMaterialDAOHelper

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object MaterialModule {

    /**
     * A factory builds a new helper, opening the database again, on every injection.
     */
    private val module = module {
        factory { ColetaMaterialDAOHelper(SqliteDataBaseHelper.openDB(androidContext())) }
        factory { CodeDataDAOHelper(SqliteDataBaseHelper.openDB(androidContext())) }
    }

    private val viewModelModule = module {
        viewModel { ListaMaterialViewModel(get(), androidContext()) }
        // Each get() is resolved by the type of the constructor parameter, from the definitions
        // above.
        viewModel { ColetaMaterialViewModel(get(), androidContext(), get()) }
    }

    /**
     * Koin must already be started, since androidContext() reads the context given at startup.
     */
    fun loadModules() {
        loadKoinModules(listOf(module, viewModelModule))
    }

}

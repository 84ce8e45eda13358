/*
 * Registers the configuration feature with Koin: the API, repository and use cases are factories,
 * so every injection builds a fresh instance. The view model receives both use cases and the
 * Android context.
 */
package br.com.jalvetec.ambev.rx.configuracao.di

import br.com.jalvetec.ambev.rx.client.HttpClient
import br.com.jalvetec.ambev.rx.configuracao.api.ConfiguracaoAPI
import br.com.jalvetec.ambev.rx.configuracao.api.ConfiguracaoRepository
import br.com.jalvetec.ambev.rx.configuracao.usecase.GetConfiguracaoUseCase
import br.com.jalvetec.ambev.rx.configuracao.usecase.PostDbUseCase
import br.com.jalvetec.ambev.rx.configuracao.viewmodel.ConfiguracaoViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object ConfiguracaoModule {

    private val modules = module {

        factory<ConfiguracaoAPI> {
            // Resolving this needs an HttpClient binding in the container; the interface class is
            // handed to its create.
            get<HttpClient>().create(ConfiguracaoAPI::class.java)
        }

        factory<ConfiguracaoRepository> {
            ConfiguracaoRepository(get<ConfiguracaoAPI>())
        }

        factory<GetConfiguracaoUseCase> {
            GetConfiguracaoUseCase(get<ConfiguracaoRepository>())
        }

        factory<PostDbUseCase> {
            PostDbUseCase(get<ConfiguracaoRepository>())
        }
    }

    private val configuracaoModules = module {

        viewModel<ConfiguracaoViewModel> {
            ConfiguracaoViewModel(
                get<GetConfiguracaoUseCase>(),
                get<PostDbUseCase>(),
                androidContext()
            )
        }

    }

    fun loadModules() {
        // Both modules load together so the view model's use-case dependencies resolve; Koin must
        // already be started.
        loadKoinModules( listOf(modules, configuracaoModules) )
    }

}

package br.com.jalvetec.ambev.rx.atendimentonotificacao.di

import br.com.jalvetec.ambev.rx.atendimentonotificacao.api.AtendimentoNotificacaoAPI
import br.com.jalvetec.ambev.rx.atendimentonotificacao.api.AtendimentoNotificacaoRepository
import br.com.jalvetec.ambev.rx.atendimentonotificacao.usecase.GetAtendimentoUseCase
import br.com.jalvetec.ambev.rx.atendimentonotificacao.viewmodel.AtendimentoNotificacaoViewModel
import br.com.jalvetec.ambev.rx.client.HttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object AtendimentoNotificacaoModule {

    private val modules = module {
        factory<AtendimentoNotificacaoAPI> {
            get<HttpClient>().create(AtendimentoNotificacaoAPI::class.java)
        }
        factory { AtendimentoNotificacaoRepository(get()) }
        factory { GetAtendimentoUseCase(get()) }
    }

    private val atendimentoNotificacaoModule = module {
        viewModel { AtendimentoNotificacaoViewModel(get(), androidContext()) }
    }

    /**
     * Call only after startKoin, since loadKoinModules needs a running Koin instance.
     */
    fun loadModules() {
        loadKoinModules(listOf(modules, atendimentoNotificacaoModule))
    }
}

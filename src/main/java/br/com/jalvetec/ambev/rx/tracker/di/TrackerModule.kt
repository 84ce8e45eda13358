/*
 * Registers the tracker chain with Koin, so that each request for TrackerViewModel builds a
 * PostTrackerUseCase over a TrackerRepository over a TrackerAPI. loadModules must run after Koin
 * has started, because loadKoinModules adds modules to the running container.
 */
package br.com.jalvetec.ambev.rx.tracker.di

import br.com.jalvetec.ambev.rx.client.HttpClient
import br.com.jalvetec.ambev.rx.tracker.api.TrackerAPI
import br.com.jalvetec.ambev.rx.tracker.api.TrackerRepository
import br.com.jalvetec.ambev.rx.tracker.usecase.PostTrackerUseCase
import br.com.jalvetec.ambev.rx.tracker.viewmodel.TrackerViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object TrackerModule {
    private val modules = module {
        // Factory scope, so every injection asks HttpClient to create a new TrackerAPI
        // implementation.
        factory<TrackerAPI> {
            get<HttpClient>().create(TrackerAPI::class.java)
        }
        factory {
            TrackerRepository(api = get())
        }
        factory {
            PostTrackerUseCase(
                repository = get()
            )
        }
    }

    private val trackerModule = module {
        viewModel {
            // androidContext only resolves if the Koin start-up supplied an Android context.
            val context = androidContext()
            TrackerViewModel(context, get<PostTrackerUseCase>())
        }
    }

    fun loadModules() {
        loadKoinModules(
            listOf(
                modules,
                trackerModule
            )
        )
    }
}

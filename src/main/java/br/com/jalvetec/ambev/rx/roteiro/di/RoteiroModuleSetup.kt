/*
 * Registers RoteiroViewModel in a Koin module and hands its creation to RoteiroViewModelFactory.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import kotlin.jvm.functions.Function1

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object RoteiroModuleSetup : Function1<Module, Unit> {
    override operator fun invoke(module: Module) {
        // In the viewModel lambda, this is the Scope and it the DefinitionParameters, both
        // forwarded unchanged.
        module.apply{
            // RoteiroViewModel
            viewModel { RoteiroViewModelFactory(this, it) }
        }
    }
}

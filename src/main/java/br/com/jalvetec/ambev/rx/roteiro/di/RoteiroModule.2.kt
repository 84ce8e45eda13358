package br.com.jalvetec.ambev.rx.roteiro.di

import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object RoteiroModule {
    private val modules = module(moduleDeclaration = modulesDefinition)
    private val roteiroModule = module(moduleDeclaration = roteiroModuleDefinition)

    fun loadModules() {
        // Koin must already be started before this runs; both modules are added in one call.
        loadKoinModules(listOf(modules, roteiroModule))
    }
}

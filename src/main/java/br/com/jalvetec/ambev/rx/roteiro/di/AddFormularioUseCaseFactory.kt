/*
 * Builds AddFormularioUseCase for Koin, filling its only constructor argument through a
 * type-inferred scope lookup.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddFormularioUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addFormularioUseCaseFactory = { scope: Scope, _: DefinitionParameters ->
    AddFormularioUseCase(scope.get())
}

/*
 * Creates AddCodeDataUseCase, resolving its single dependency from the scope; fails if that type
 * is unregistered.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddCodeDataUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addCodeDataUseCaseFactory = { scope: Scope, _: DefinitionParameters ->
    AddCodeDataUseCase(scope.get())
}

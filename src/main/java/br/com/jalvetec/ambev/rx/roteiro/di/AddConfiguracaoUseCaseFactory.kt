/*
 * Koin factory lambda producing AddConfiguracaoUseCase with its dependency pulled from the given
 * scope at resolution time.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddConfiguracaoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addConfiguracaoUseCaseFactory = { scope: Scope, _: DefinitionParameters ->
    AddConfiguracaoUseCase(scope.get())
}

/*
 * Builds an AddBlackListAppUseCase for Koin; scope.get() infers the required type from the
 * constructor parameter.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddBlackListAppUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addBlackListAppUseCaseFactory = { scope: Scope, _: DefinitionParameters ->
    AddBlackListAppUseCase(scope.get())
}

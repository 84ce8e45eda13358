/*
 * Koin definition creating AddJustificativaAppUseCase; its dependency comes from the scope, and
 * DefinitionParameters passed in are unused.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddJustificativaAppUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addJustificativaAppUseCaseFactory = { scope: Scope, _: DefinitionParameters ->
    AddJustificativaAppUseCase(scope.get())
}

/*
 * Builds an AddBibliotecaUseCase for Koin, taking its one constructor dependency from the
 * resolving scope.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddBibliotecaUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addBibliotecaUseCaseFactory = { scope: Scope, _: DefinitionParameters ->
    AddBibliotecaUseCase(scope.get())
}

/*
 * Creates AddLoginUseCase with its one dependency resolved from the Koin scope by inferred type.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddLoginUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addLoginUseCaseFactory ={scope: Scope, _: DefinitionParameters ->
    AddLoginUseCase(scope.get())
}

/*
 * Produces an AddDepartamentoUseCase whose constructor argument is looked up in the scope by its
 * inferred type.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddDepartamentoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addDepartamentoUseCaseFactory = { scope: Scope, _: DefinitionParameters ->
    AddDepartamentoUseCase(scope.get())
}

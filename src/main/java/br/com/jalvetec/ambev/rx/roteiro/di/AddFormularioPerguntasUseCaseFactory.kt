/*
 * Koin definition for AddFormularioPerguntasUseCase; each invocation constructs a new instance
 * with a scope-resolved dependency.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddFormularioPerguntasUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addFormularioPerguntasUseCaseFactory = { scope: Scope, _: DefinitionParameters ->
    AddFormularioPerguntasUseCase(scope.get())
}

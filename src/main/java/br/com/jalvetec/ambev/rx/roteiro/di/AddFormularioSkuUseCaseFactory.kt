/*
 * Constructs AddFormularioSkuUseCase from the scope's binding for its constructor parameter type;
 * extra parameters are discarded.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddFormularioSkuUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addFormularioSkuUseCaseFactory = { scope: Scope, _: DefinitionParameters ->
    AddFormularioSkuUseCase(scope.get())
}

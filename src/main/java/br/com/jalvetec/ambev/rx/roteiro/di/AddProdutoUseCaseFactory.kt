/*
 * Builds AddProdutoUseCase, obtaining its constructor argument from the scope; resolution fails
 * when no matching definition exists.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddProdutoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addProdutoUseCaseFactory = { scope: Scope, _: DefinitionParameters ->
    AddProdutoUseCase(scope.get())
}

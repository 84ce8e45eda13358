/*
 * Creates an AddAprovacaoUseCase for Koin, filling its single constructor argument with whatever
 * the calling scope resolves for that parameter type.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddAprovacaoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddAprovacaoUseCaseFactory : (Scope, DefinitionParameters) -> AddAprovacaoUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddAprovacaoUseCase =
            AddAprovacaoUseCase(scope.get())
}

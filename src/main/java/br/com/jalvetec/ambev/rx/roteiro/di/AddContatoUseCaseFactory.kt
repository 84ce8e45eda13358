/*
 * Builds an AddContatoUseCase for Koin, resolving its only constructor argument from the given
 * scope through type inference on scope.get().
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddContatoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddContatoUseCaseFactory : (Scope, DefinitionParameters) -> AddContatoUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddContatoUseCase =
            AddContatoUseCase(scope.get())
}

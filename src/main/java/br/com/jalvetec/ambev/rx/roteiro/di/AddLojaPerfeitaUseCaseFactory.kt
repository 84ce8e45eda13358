/*
 * Koin factory for AddLojaPerfeitaUseCase: each invocation creates one instance, taking the
 * constructor's sole dependency from the scope by its declared type.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddLojaPerfeitaUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddLojaPerfeitaUseCaseFactory :
        (Scope, DefinitionParameters) -> AddLojaPerfeitaUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddLojaPerfeitaUseCase =
            AddLojaPerfeitaUseCase(scope.get())
}

/*
 * Creates an AddMotivoDesafioUseCase for Koin, with the single constructor argument supplied by
 * the calling scope according to that parameter's type.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddMotivoDesafioUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddMotivoDesafioUseCaseFactory :
        (Scope, DefinitionParameters) -> AddMotivoDesafioUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddMotivoDesafioUseCase =
            AddMotivoDesafioUseCase(scope.get())
}

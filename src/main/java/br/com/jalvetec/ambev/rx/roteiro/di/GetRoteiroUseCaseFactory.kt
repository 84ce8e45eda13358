/*
 * Creates a GetRoteiroUseCase for Koin. Its single constructor dependency is resolved from the
 * requesting scope by the constructor parameter's type.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.GetRoteiroUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetRoteiroUseCaseFactory : (Scope, DefinitionParameters) -> GetRoteiroUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): GetRoteiroUseCase =
            GetRoteiroUseCase(scope.get())
}

/*
 * Builds AddShareUseCase for Koin, taking its one constructor dependency from the requesting
 * scope, matched by the parameter's declared type.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddShareUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddShareUseCaseFactory : (Scope, DefinitionParameters) -> AddShareUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddShareUseCase =
            AddShareUseCase(scope.get())
}

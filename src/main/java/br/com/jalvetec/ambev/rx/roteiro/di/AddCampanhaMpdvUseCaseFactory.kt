/*
 * Produces AddCampanhaMpdvUseCase instances for Koin, obtaining the single constructor dependency
 * from the requesting scope by type, so that type must be registered.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddCampanhaMpdvUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddCampanhaMpdvUseCaseFactory :
        (Scope, DefinitionParameters) -> AddCampanhaMpdvUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddCampanhaMpdvUseCase =
            AddCampanhaMpdvUseCase(scope.get())
}

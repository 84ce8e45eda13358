/*
 * Koin factory for AddVinculoShareUseCase. It resolves the single constructor dependency from the
 * requesting scope by type and returns a new instance.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddVinculoShareUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddVinculoShareUseCaseFactory :
        (Scope, DefinitionParameters) -> AddVinculoShareUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddVinculoShareUseCase =
            AddVinculoShareUseCase(scope.get())
}

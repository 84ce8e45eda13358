/*
 * Constructs AddEstadoCidadeUseCase for Koin, pulling its single constructor dependency from the
 * requesting scope; resolution fails if that type has no definition.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddEstadoCidadeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddEstadoCidadeUseCaseFactory :
        (Scope, DefinitionParameters) -> AddEstadoCidadeUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddEstadoCidadeUseCase =
            AddEstadoCidadeUseCase(scope.get())
}

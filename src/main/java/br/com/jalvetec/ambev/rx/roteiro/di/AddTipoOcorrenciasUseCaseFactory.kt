/*
 * Produces AddTipoOcorrenciasUseCase for Koin, obtaining its only constructor dependency from the
 * calling scope, with the type inferred from the constructor.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddTipoOcorrenciasUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddTipoOcorrenciasUseCaseFactory :
        (Scope, DefinitionParameters) -> AddTipoOcorrenciasUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddTipoOcorrenciasUseCase =
            AddTipoOcorrenciasUseCase(scope.get())
}

/*
 * Koin-shaped factory for AddAtendimentoDetalheUseCase. Its one constructor dependency is looked
 * up in the requesting scope by the parameter's declared type on every call.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddAtendimentoDetalheUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddAtendimentoDetalheUseCaseFactory :
        (Scope, DefinitionParameters) -> AddAtendimentoDetalheUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddAtendimentoDetalheUseCase =
            AddAtendimentoDetalheUseCase(scope.get())
}

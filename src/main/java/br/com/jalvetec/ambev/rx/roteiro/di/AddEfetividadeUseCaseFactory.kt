/*
 * Supplies Koin with a new AddEfetividadeUseCase whose one dependency comes from the calling
 * scope, resolved by the constructor parameter's type.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddEfetividadeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddEfetividadeUseCaseFactory : (Scope, DefinitionParameters) -> AddEfetividadeUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): AddEfetividadeUseCase =
      AddEfetividadeUseCase(scope.get())
}

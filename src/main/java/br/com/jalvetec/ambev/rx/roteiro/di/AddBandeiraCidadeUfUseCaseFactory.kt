/*
 * Koin definition body that creates an AddBandeiraCidadeUfUseCase, wiring in the RoteiroRepository
 * that the resolving scope provides.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddBandeiraCidadeUfUseCase

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddBandeiraCidadeUfUseCaseFactory : Function2<Scope, DefinitionParameters, AddBandeiraCidadeUfUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddBandeiraCidadeUfUseCase{
        // If no RoteiroRepository definition is visible from this scope, Koin's resolution error
        // ends the call and no use case is built.
        return AddBandeiraCidadeUfUseCase(
            repository = scope.get<RoteiroRepository>()
        )
    }
}

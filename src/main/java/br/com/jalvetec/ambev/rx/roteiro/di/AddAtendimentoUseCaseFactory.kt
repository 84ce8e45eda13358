/*
 * Koin definition body that builds an AddAtendimentoUseCase from the RoteiroRepository found in
 * the scope doing the resolving.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository
import br.com.jalvetec.ambev.rx.roteiro.usecase.AddAtendimentoUseCase

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddAtendimentoUseCaseFactory : Function2<Scope, DefinitionParameters, AddAtendimentoUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddAtendimentoUseCase{
        // Each call builds a new use case; whether the repository is shared depends on how
        // RoteiroRepository itself is registered.
        return AddAtendimentoUseCase(
            repository = scope.get<RoteiroRepository>()
        )
    }
}

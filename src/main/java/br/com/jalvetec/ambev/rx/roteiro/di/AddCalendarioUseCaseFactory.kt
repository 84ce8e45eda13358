/*
 * Koin definition for AddCalendarioUseCase; the supplied DefinitionParameters are ignored, so
 * call-site parameters have no effect.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.usecase.AddCalendarioUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val addCalendarioUseCaseFactory = {scope: Scope, _: DefinitionParameters ->
    AddCalendarioUseCase(scope.get())
}

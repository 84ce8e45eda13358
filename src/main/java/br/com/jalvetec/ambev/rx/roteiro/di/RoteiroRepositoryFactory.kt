/*
 * Builds a RoteiroRepository for Koin. The first two constructor arguments are resolved from the
 * scope by their declared types, and the third is the Android context registered with Koin.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RoteiroRepositoryFactory : (Scope, DefinitionParameters) -> RoteiroRepository {
    override fun invoke(scope: Scope, params: DefinitionParameters): RoteiroRepository =
            RoteiroRepository(scope.get(), scope.get(), scope.androidContext())
}

/*
 * Builds HttpClient from the Application registered in Koin; androidApplication() throws unless
 * Koin was started with an Android context.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.client.HttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val httpClientFactory = { scope: Scope, _: DefinitionParameters ->
    HttpClient(scope.androidApplication())
}

/*
 * Supplies RoteiroApi by resolving HttpClient from the scope and delegating creation of the
 * interface to it.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import br.com.jalvetec.ambev.rx.client.HttpClient
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val roteiroApiFactory = { scope: Scope, _: DefinitionParameters ->
    val httpClient = scope.get<HttpClient>()
    httpClient.create(RoteiroApi::class.java)
}

package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew

/**
 * Forwards all five arguments in declared order and returns the use case result.
 */
internal suspend fun RoteiroViewModel.loadRoteiroResponse(
    login: String,
    senha: String,
    codPerfil: String,
    data_celular: String,
    codSubBu: String
): DadosJsonNew {
    return getRoteiroUseCase.invoke(
        login,
        senha,
        codPerfil,
        data_celular,
        codSubBu
    )
}

package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

class GetRoteiroUseCase(
    private val repository: RoteiroRepository
) {
    /**
     * Suspends, so call it from a coroutine; the arguments are forwarded unchanged.
     */
    suspend operator fun invoke(login: String, senha: String, codPerfil: String, data_celular: String, codSubBu: String): DadosJsonNew {
        return repository.getRoteiro(login, senha, codPerfil, data_celular, codSubBu)
    }
}

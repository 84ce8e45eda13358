package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.MotivoDesafio
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddMotivoDesafioUseCase(private val repository: RoteiroRepository) {
    operator fun invoke(mDesafio  : ArrayList<MotivoDesafio>?): Boolean {
        // The parameter is named mDesafio but holds MotivoDesafio items; null passes through.
        return repository.addMotivoDesafio(mDesafio)
    }
}

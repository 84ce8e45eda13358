package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.CampanhaMpdvCommand

internal suspend fun RoteiroViewModel.addCampanhaMpdvData(dadosJson: DadosJsonNew) {
    this.run(
        CampanhaMpdvCommand(
            this.addCampanhaMpdvUseCase(
                if (dadosJson.mLCampanhaMpdv.isNullOrEmpty()) {
                    // A null or empty mLCampanhaMpdv becomes an empty list, so addCampanhaMpdvUseCase is
                    // called in every case.
                    ArrayList()
                } else {
                    dadosJson.mLCampanhaMpdv!!.toCollection(ArrayList())
                }
            )
        )
    )
}

/*
 * Copies mLVinculoShare into an ArrayList, passes it through addVinculoShareUseCase and runs the
 * result as a VinculoShareCommand.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.VinculoShareCommand

internal suspend fun RoteiroViewModel.addVinculoShareData(dadosJson: DadosJsonNew) {
    this.run(
        VinculoShareCommand(
            addVinculoShareUseCase(
                if (dadosJson.mLVinculoShare.isNullOrEmpty()) {
                    // A null or empty mLVinculoShare still reaches addVinculoShareUseCase, as a
                    // new empty list.
                    ArrayList()
                } else {
                    // The !! cannot throw here because isNullOrEmpty returned false; toCollection
                    // adds each element to a fresh ArrayList.
                    dadosJson.mLVinculoShare!!.toCollection(ArrayList())
                }
            )
        )
    )
}

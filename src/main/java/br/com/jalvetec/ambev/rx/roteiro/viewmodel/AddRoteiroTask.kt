/*
 * Copies three lists from dadosJson (mLRoteiro, mLCheckInOut, mLRetornoPE) into new ArrayLists,
 * passes all three to addRoteiroUseCase, and runs its result as one RoteiroCommand.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.RoteiroCommand

internal class AddRoteiroTask(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend operator fun invoke() {
        // Each list is converted on its own, so a null mLCheckInOut still leaves a filled
        // mLRoteiro intact.
        val lista = dadosJson.mLRoteiro?.takeUnless { it.isEmpty() }?.toCollection(ArrayList()) ?: arrayListOf()
        val mlCheckInOut = dadosJson.mLCheckInOut?.takeUnless { it.isEmpty() }?.toCollection(ArrayList()) ?: arrayListOf()
        val mlRetornoPE = dadosJson.mLRetornoPE?.takeUnless { it.isEmpty() }?.toCollection(ArrayList()) ?: arrayListOf()

        // One use case call takes all three lists and yields a single command.
        viewModel.run(RoteiroCommand(viewModel.addRoteiroUseCase(lista, mlCheckInOut, mlRetornoPE)))
    }
}

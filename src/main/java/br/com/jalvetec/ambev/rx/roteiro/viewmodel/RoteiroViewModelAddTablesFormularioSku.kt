package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.FormularioSkuNew
import br.com.jalvetec.ambev.rx.roteiro.command.FormularioSkuCommand

class RoteiroViewModelAddTablesFormularioSku(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        // This call must finish before run, because its result goes into FormularioSkuCommand. A
        // null or empty mLFormularioSku still leads to a call with an empty list.
        val lastFormularioSkuCommand = viewModel.addFormularioSkuUseCase(
            mFormularioSku = if (dadosJson.mLFormularioSku.isNullOrEmpty()){
                ArrayList<FormularioSkuNew>()
            } else {
                ArrayList(dadosJson.mLFormularioSku!!)
            }
        )

        viewModel.run(FormularioSkuCommand(lastFormularioSkuCommand))
    }
}

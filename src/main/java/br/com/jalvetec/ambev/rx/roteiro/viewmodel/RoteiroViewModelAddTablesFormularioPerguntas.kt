/*
 * Hands the mLFormularioPerguntas list from a DadosJsonNew to
 * viewModel.addFormularioPerguntasUseCase, then wraps the returned value in a
 * FormularioPerguntasCommand for viewModel.run.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.regras.model.rx.Formulario_PerguntasNew
import br.com.jalvetec.ambev.rx.roteiro.command.FormularioPerguntasCommand

class RoteiroViewModelAddTablesFormularioPerguntas(
    private val viewModel: RoteiroViewModel,
    private val dadosJson: DadosJsonNew
) {
    suspend fun execute() {
        val lastFormularioPerguntasCommand = viewModel.addFormularioPerguntasUseCase(
            mFormularioPerguntas = if (dadosJson.mLFormularioPerguntas.isNullOrEmpty()){
                // A null or empty list still calls the use case, with a new empty ArrayList.
                ArrayList<Formulario_PerguntasNew>()
            } else {
                ArrayList(dadosJson.mLFormularioPerguntas!!)
            }
        )

        viewModel.run(FormularioPerguntasCommand(lastFormularioPerguntasCommand))
    }
}

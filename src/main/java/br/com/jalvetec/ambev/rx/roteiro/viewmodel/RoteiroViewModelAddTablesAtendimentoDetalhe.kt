/*
 * Sends mLAtendimentoChamadoDetalhe to addAtendimentoDetalheUseCase and runs an
 * AtendimentoDetalheCommand wrapping the result.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.AtendimentoChamadoDetalheNew
import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.AtendimentoDetalheCommand

/**
 * toCollection copies the elements into a new ArrayList, and a null list becomes an empty one, so
 * the command still runs.
 */
suspend fun RoteiroViewModel.addTablesAtendimentoDetalhe(dadosJson: DadosJsonNew) {

    // Includes AtendimentoDetalheCommand
    addAtendimentoDetalheUseCase(dadosJson.mLAtendimentoChamadoDetalhe?.toCollection(ArrayList<AtendimentoChamadoDetalheNew>()) ?: arrayListOf()).apply {
        run(AtendimentoDetalheCommand(this))
    }
}

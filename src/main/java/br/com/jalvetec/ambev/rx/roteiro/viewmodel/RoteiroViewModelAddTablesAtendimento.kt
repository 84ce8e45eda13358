/*
 * Sends mLAtendimentoChamado to addAtendimentoUseCase and runs an AtendimentoCommand wrapping the
 * result.
 */
package br.com.jalvetec.ambev.rx.roteiro.viewmodel

import br.com.jalvetec.ambev.regras.model.rx.AtendimentoChamadoNew
import br.com.jalvetec.ambev.regras.model.rx.DadosJsonNew
import br.com.jalvetec.ambev.rx.roteiro.command.AtendimentoCommand

/**
 * A null list becomes an empty ArrayList, so the use case and command still run.
 */
suspend fun RoteiroViewModel.addTablesAtendimento(dadosJson: DadosJsonNew) {

    // Includes AtendimentoCommand
    addAtendimentoUseCase(dadosJson.mLAtendimentoChamado?.toCollection(ArrayList<AtendimentoChamadoNew>()) ?: arrayListOf()).apply {
        run(AtendimentoCommand(this))
    }
}

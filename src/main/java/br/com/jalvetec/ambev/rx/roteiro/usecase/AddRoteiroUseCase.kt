/*
 * Saves route records together with their check-in/out and extra-point collection lists through a
 * single repository call, returning its Boolean result.
 */
package br.com.jalvetec.ambev.rx.roteiro.usecase

import br.com.jalvetec.ambev.regras.model.rx.Check_In_OutNew
import br.com.jalvetec.ambev.regras.model.rx.ColetaPontoExtraNew
import br.com.jalvetec.ambev.regras.model.rx.RoteiroNew
import br.com.jalvetec.ambev.rx.roteiro.api.RoteiroRepository

import java.util.ArrayList

class AddRoteiroUseCase(
    private val repository: RoteiroRepository
) {
    /**
     * Each list is forced non-null with !! in argument order, so any null throws
     * NullPointerException before the repository runs.
     */
    operator fun invoke(mRoteiro: ArrayList<RoteiroNew>?,
                        mLCheckInOut: ArrayList<Check_In_OutNew>?,
                        mLRetornoPE: ArrayList<ColetaPontoExtraNew>?): Boolean = repository.addRoteiro(mRoteiro!!, mLCheckInOut!!, mLRetornoPE!!)
}

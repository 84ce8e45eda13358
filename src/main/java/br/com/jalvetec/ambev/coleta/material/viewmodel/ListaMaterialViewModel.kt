package br.com.jalvetec.ambev.coleta.material.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import br.com.jalvetec.ambev.regras.model.ColetaMaterial
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaMaterialDAOHelper

class ListaMaterialViewModel : ViewModel {

    private val context: Context
    private val coletaMaterialDAOHelper: ColetaMaterialDAOHelper

    constructor(coletaMaterialDAOHelper: ColetaMaterialDAOHelper, context: Context) : super() {

        this.context = context
        this.coletaMaterialDAOHelper = coletaMaterialDAOHelper
    }

    /**
     * Throws when no current Pesquisa is stored or its id or codLoja is null. The list covers only
     * that visit and store: the material types at level 0, the materials of codTipoMaterial below.
     */
    fun loadMaterial(nivel: Int, codTipoMaterial: Int): ArrayList<ColetaMaterial> {

        val atendimento = Pesquisa().retornar(context)!!

        if (nivel == 0) return coletaMaterialDAOHelper.select(atendimento.id!!, atendimento.codLoja!!)
        return coletaMaterialDAOHelper.selectMaterial(atendimento.id!!, atendimento.codLoja!!).filterTo(arrayListOf()) { it.codTipoMaterial == codTipoMaterial }
    }

}

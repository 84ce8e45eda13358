/*
 * Loads the reason codes for material collection and saves a collected material through the DAO
 * helper, blanking its photo beforehand when positivar is 0.
 */
package br.com.jalvetec.ambev.coleta.material.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.ColetaMaterial
import br.com.jalvetec.ambev.util.sqlite.dao.CodeDataDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaMaterialDAOHelper

class ColetaMaterialViewModel : ViewModel {

    private val context: Context
    private val coletaMaterialDAOHelper: ColetaMaterialDAOHelper
    private val codeDataDAOHelper: CodeDataDAOHelper

    constructor(coletaMaterialDAOHelper: ColetaMaterialDAOHelper, context: Context, codeDataDAOHelper: CodeDataDAOHelper) : super() {

        this.context = context
        this.coletaMaterialDAOHelper = coletaMaterialDAOHelper
        this.codeDataDAOHelper = codeDataDAOHelper
    }

    /**
     * Each read runs a new query for the codes stored under the MOTIVO_MATERIAL key.
     */
    val motivos: ArrayList<CodeData>
        get() = codeDataDAOHelper.select("MOTIVO_MATERIAL")

    /**
     * Throws when positivar is null; the caller's object is changed in place before it is
     * inserted.
     */
    fun insertColeta(coletaMaterial: ColetaMaterial) {

        // Without positivation no photo is stored
        if (coletaMaterial.positivar!! == 0) coletaMaterial.foto = ""

        coletaMaterialDAOHelper.insertColeta(coletaMaterial)
    }

}

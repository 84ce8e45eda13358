/*
 * Edits one ColetaMaterial taken from the arguments, together with its position in the host list.
 * setUpComponents binds the toolbar, switch, photo and bottom bar to that object, and each widget
 * callback writes its value back into it. Saving validates the photo, stores the object through
 * ColetaMaterialViewModel and marks it with status 2. It then hands the object to the host's
 * refreshListItem and dismisses. Cancel only dismisses.
 */
package br.com.jalvetec.ambev.coleta.material.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.material.customviews.bottom.ColetaMaterialBottom
import br.com.jalvetec.ambev.coleta.material.customviews.foto.FotoMaterial
import br.com.jalvetec.ambev.coleta.material.customviews.spinner.SpinnerMotivo
import br.com.jalvetec.ambev.coleta.material.customviews.switchmaterial.SwitchPositivar
import br.com.jalvetec.ambev.coleta.material.customviews.toolbar.MaterialColetaToolbar
import br.com.jalvetec.ambev.coleta.material.viewmodel.ColetaMaterialViewModel
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.ColetaMaterial
import br.com.jalvetec.ambev.util.LogTrace
import org.koin.android.ext.android.inject

class FragmentColetaMaterial : FragmentoAppProjeto(), SwitchPositivar.onCheckPositivar, ColetaMaterialBottom.onClickMaterial, SpinnerMotivo.onSelectMotivo, FotoMaterial.onTakePicture {

    /**
     * Assigned in setUpComponents, and every callback below assumes it is already set.
     */
    lateinit var coletaMaterial: ColetaMaterial
    private val viewmodel by inject<ColetaMaterialViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coleta_material, container);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception during setup, such as a null field hit by a !! check, is logged through
        // LogTrace instead of crashing the view.
        try {
            setUpComponents()
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    companion object {
        /**
         * Argument keys for the Serializable ColetaMaterial and for its index in the host
         * activity's list.
         */
        const val COLETA_MATERIAL = "COLETA_MATERIAL"
        const val POSICAO_MATERIAL = "POSICAO_MATERIAL"
    }

    private fun setUpComponents() {
        coletaMaterial = getColeta()
        requireView().findViewById<MaterialColetaToolbar>(R.id.ToolBarMaterial).setUpToolbar(coletaMaterial.desMaterial!!)
        // The switch starts checked when positivar is above zero, for example 1.
        requireView().findViewById<SwitchPositivar>(R.id.Positivar).setSwitch(coletaMaterial.positivar!! > 0, this)
        requireView().findViewById<FotoMaterial>(R.id.FotoMaterial).setUpFoto(this, coletaMaterial.foto!!)
        requireView().findViewById<ColetaMaterialBottom>(R.id.BottomMaterial).setUpBottom(this)
    }

    override fun onCheck(isChecked: Boolean) {
        // Stored as 1 or 0. Hiding the photo view also removes the photo requirement in
        // onSaveMaterial.
        coletaMaterial.positivar = if (isChecked) 1 else 0
        requireView().findViewById<FotoMaterial>(R.id.FotoMaterial).visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    /**
     * Without arguments a new ColetaMaterial is used, and getPosition likewise falls back to 0.
     */
    private fun getColeta() = if (arguments != null) arguments!!.getSerializable(COLETA_MATERIAL) as ColetaMaterial else ColetaMaterial()

    private fun getPosition() = if (arguments != null) arguments!!.getInt(POSICAO_MATERIAL, 0) else 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the activity result to FotoMaterial together with the current photo value.
        requireView().findViewById<FotoMaterial>(R.id.FotoMaterial).onGetPhoto(resultCode, requestCode, coletaMaterial.foto!!)
    }

    override fun onCancelMaterial() {
        dismiss()
    }

    override fun onSaveMaterial() {
        // The photo is validated as required only while its view is visible, which is when
        // positivar is checked.
        if (requireView().findViewById<FotoMaterial>(R.id.FotoMaterial).validateFoto(requireView().findViewById<FotoMaterial>(R.id.FotoMaterial).visibility == View.VISIBLE)) {
            viewmodel.insertColeta(coletaMaterial)
            // Status 2 is set after the insert call and before the object goes back to the
            // activity, so the refreshed row shows it.
            coletaMaterial.status = 2
            closeFrag()
        }
    }

    fun closeFrag() {
        (activity!! as refreshListItem).onRefresh(coletaMaterial, getPosition())//Mandando atualizar na tela
        dismiss()
    }

    override fun onSelect(codMotivo: Int) {
        coletaMaterial.codMotivo = codMotivo
    }

    override fun onTake(foto: String) {
        coletaMaterial.foto = foto
    }

    /**
     * Implemented by the host activity to copy the saved values into the row at the given
     * position.
     */
    interface refreshListItem {

        fun onRefresh(coletaMaterial: ColetaMaterial, position: Int)
    }
}

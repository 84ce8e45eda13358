/*
 * Custom view wrapping a reason spinner: it fills the spinner with CodeData entries, preselects a
 * stored code, and passes each chosen code to the host DialogFragment, which must implement
 * onSelectMotivo. setUpSpinner has to run first, because onItemSelected reads the fragment it
 * stores. validaSpinner rejects code zero and then marks the shown item in red.
 */
package br.com.jalvetec.ambev.coleta.material.customviews.spinner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterCodeData
import br.com.jalvetec.ambev.regras.model.CodeData

import kotlinx.android.synthetic.main.componente_spiner_motivo.view.*

class SpinnerMotivo(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) , AdapterView.OnItemSelectedListener {

    init {
        inflate(context, R.layout.componente_spiner_motivo, this)
    }

    private lateinit var fragmento: DialogFragment

    fun setUpSpinner(listaMotivo: ArrayList<CodeData>, codMotivoColeta: Int, fragment: DialogFragment) {
        fragmento = fragment
        spnMotivo.onItemSelectedListener = this
        spnMotivo.adapter = AdapterCodeData(context, listaMotivo)
        // Selects the first entry whose codigo matches. A code of 0 or less, or one that matches
        // no entry, keeps the default position; for example, code 7 among codes 0, 3 and 7 selects
        // index 2.
        if (codMotivoColeta > 0) {
            for (i in listaMotivo.indices) {
                if (listaMotivo[i].codigo == codMotivoColeta) {
                    spnMotivo.setSelection(i)
                    break
                }
            }
        }
    }

    private fun getMotivo(): CodeData {
        return spnMotivo.selectedItem as CodeData
    }

    fun validaSpinner(isVisible: Boolean): Boolean {

        // A hidden field always passes. A visible one passes only with a code above 0, and a code
        // of exactly 0 also shows the error.
        if(isVisible){
            val motivo = getMotivo()
            if(motivo.codigo == 0) {
                addErrorSpinner()
            }
            return motivo.codigo!! > 0
        }
        return true
    }

    private fun addErrorSpinner() {

        val layout = spnMotivo.getChildAt(0)

        // The spinner's first child is the shown item's view; only a LinearLayout gets the
        // message, written into its first child as a TextView.
        if(layout is LinearLayout) {
            val txtView = layout.getChildAt(0) as TextView
            txtView.error = context.resources.getString(R.string.msg_campo_obrigatorio)
            txtView.setTextColor(Color.RED)
            txtView.text = context.resources.getString(R.string.msg_campo_obrigatorio)
        }

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (fragmento as onSelectMotivo).onSelect(getMotivo().codigo!!)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    interface onSelectMotivo {
        fun onSelect(codMotivo: Int)
    }
}

/*
 * One row of the material list. loadItem shows the type description at level 0 and the material
 * description otherwise, and colors the row by status. A tap on a level 0 row reports the type to
 * the host through onClickMaterial. A tap on any other row opens FragmentColetaMaterial with the
 * item and its position. The context must implement onClickMaterial for level 0 rows and be an
 * ActivityListaMaterial for all other rows.
 */
package br.com.jalvetec.ambev.coleta.material.customviews.recycler

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.material.view.ActivityListaMaterial
import br.com.jalvetec.ambev.coleta.material.view.fragment.FragmentColetaMaterial
import br.com.jalvetec.ambev.regras.model.ColetaMaterial
import kotlinx.android.synthetic.main.componente_material.view.*

class ItemMaterial(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    // Bundle keys under which openFragment passes the item and its row position.
    companion object {
        const val COLETA_MATERIAL = "COLETA_MATERIAL"
        const val POSICAO_MATERIAL = "POSICAO_MATERIAL"
    }

    // Set by each loadItem, so a reused row sends its latest position as POSICAO_MATERIAL.
    private var posicao: Int = 0
    private var TAG = "MATERIAL"

    init {inflate(context, R.layout.componente_material, this)}

    fun loadItem(coletaMaterial: ColetaMaterial, context: Context, position: Int, nivel: Int) {
        posicao = position
        txt_material.text = if (nivel == 0) coletaMaterial.desTipoMaterial else coletaMaterial.desMaterial
        // status must be non-null, or the !! throws.
        setUpStatus(coletaMaterial.status!!,context)
        // A type (level 0) opens its materials; a material opens its collection.
        mrowMaterial.setOnClickListener {
            if (nivel == 0) (context as onClickMaterial).onClick(coletaMaterial.codTipoMaterial!!, coletaMaterial.desTipoMaterial!!)
            else openFragment(context,coletaMaterial)
        }
    }

    // 0, 1 and 2 pick the vermelho, laranja and verde colors; any other value leaves earlier
    // colors, which a reused row may still carry.
    private fun setUpStatus(status: Int, context: Context) {
        when(status) {
            0-> {
                ln_status.setBackgroundColor(ContextCompat.getColor(context, R.color.vermelho))
                txt_material.setTextColor(ContextCompat.getColor(context, R.color.vermelho))}
            1-> {
                ln_status.setBackgroundColor(ContextCompat.getColor(context, R.color.laranja))
                txt_material.setTextColor(ContextCompat.getColor(context, R.color.laranja))}
            2-> {
                ln_status.setBackgroundColor(ContextCompat.getColor(context, R.color.verde))
                txt_material.setTextColor(ContextCompat.getColor(context, R.color.verde))}
        }
    }

    private fun openFragment(context: Context, coletaMaterial: ColetaMaterial) {
        val args = Bundle()
        // The item travels as a Serializable, so ColetaMaterial must be serializable.
        args.putSerializable(COLETA_MATERIAL,coletaMaterial)
        args.putInt(POSICAO_MATERIAL,posicao)
        val fragment = FragmentColetaMaterial()
        // Not cancelable, so the back key or an outside tap does not close it.
        fragment.isCancelable = false
        fragment.arguments = args
        fragment.show((context as ActivityListaMaterial).supportFragmentManager,TAG)
    }

    interface onClickMaterial {fun onClick (codTipoMaterial: Int, desTipoMaterial: String)}

}

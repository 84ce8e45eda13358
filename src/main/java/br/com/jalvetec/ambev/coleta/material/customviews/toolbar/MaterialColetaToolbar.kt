/*
 * Custom header view that inflates its layout when created and shows a material description as its
 * title text through setUpToolbar.
 */
package br.com.jalvetec.ambev.coleta.material.customviews.toolbar

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import br.com.jalvetec.ambev.R

import kotlinx.android.synthetic.main.layout_material_coleta_toolbar.view.*

class MaterialColetaToolbar(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.layout_material_coleta_toolbar, this)
    }

    fun setUpToolbar(desMaterial: String) {
        txt_titulo_material.text = desMaterial
    }
}

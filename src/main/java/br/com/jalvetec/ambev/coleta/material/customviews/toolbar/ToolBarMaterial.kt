/*
 * Custom toolbar view whose back icon, once setUpToolbar is called, makes the given activity
 * handle a back press as if the system back button had been used.
 */
package br.com.jalvetec.ambev.coleta.material.customviews.toolbar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import br.com.jalvetec.ambev.R

import kotlinx.android.synthetic.main.layout_material_toolbar.view.*

class ToolBarMaterial(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.layout_material_toolbar, this)
    }

    fun setUpToolbar(activity: Activity, titulo: String) {
        ivVoltar.setOnClickListener {
            activity.onBackPressed()
        }
    }
}

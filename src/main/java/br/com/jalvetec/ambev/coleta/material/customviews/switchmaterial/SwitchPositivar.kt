/*
 * Custom view holding a switch whose state changes go to the host DialogFragment, which must
 * implement onCheckPositivar.
 */
package br.com.jalvetec.ambev.coleta.material.customviews.switchmaterial

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import br.com.jalvetec.ambev.R

import kotlinx.android.synthetic.main.componente_switch_positivar.view.*

class SwitchPositivar(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.componente_switch_positivar, this)
    }

    fun setSwitch(isChecked: Boolean, fragment: DialogFragment) {


        s_positivar.setOnCheckedChangeListener { _, checked ->
            (fragment as onCheckPositivar).onCheck(checked)
        }
        // This is set after the listener, so a value that differs from the current state calls
        // onCheck at once.
        s_positivar.isChecked = isChecked
    }

    interface onCheckPositivar {
        fun onCheck(isChecked: Boolean)
    }
}

/*
 * Bottom bar view that inflates cancel and save buttons and, once setUpBottom has run, passes
 * their clicks to the hosting dialog fragment.
 */
package br.com.jalvetec.ambev.coleta.material.customviews.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import br.com.jalvetec.ambev.R

class ColetaMaterialBottom(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {

	/**
	 * Objeto que notifica ao Fragment
	 * sobre quais ações tomar
	 * */
	interface onClickMaterial{
		fun onSaveMaterial()
		fun onCancelMaterial()
	}

	init {
		View.inflate(context, R.layout.layout_lista_material_coleta_bottom, this)
	}

	fun setUpBottom(fragment: DialogFragment){
		// The fragment must implement onClickMaterial, or this cast throws; until this method
		// runs, the buttons do nothing.
		val listener = fragment as onClickMaterial
		findViewById<Button>(R.id.btnShareCancelar).setOnClickListener {
			listener.onCancelMaterial()
		}

		findViewById<Button>(R.id.btnShareGravar).setOnClickListener {
			listener.onSaveMaterial()
		}
	}
}

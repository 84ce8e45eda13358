/*
 * Shows a dialog where the user sets two on/off flags for the current survey and saves them as a
 * ColetaManutencaoOrganizacao row. show() remembers the view that opened the dialog and adds the
 * fragment. onCreateDialog builds the AlertDialog, and onCreateView, which needs that dialog
 * already built, inflates the layout into it. onShow then takes over both buttons, so onClick
 * alone decides when the dialog closes. Saving opens the database, inserts the row and closes the
 * database, then dismisses the dialog and calls the host's onRetorno.
 */
package br.com.jalvetec.ambev.coleta.manutencao.fragmento

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.ColetaManutencaoOrganizacao
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaManutencaoDAOHelper

class FragmentoDialogoManutencao : FragmentoAppProjeto(), DialogInterface.OnShowListener,
	View.OnClickListener {

	private lateinit var mAlertDialog: AlertDialog
	private lateinit var btnFechar: Button
	private lateinit var btnSalvar: Button
	/**
	 * View that opened the dialog; it is made clickable again whenever either button closes the
	 * dialog.
	 */
	private var vButton: View? = null
	private var TAG = "FRAGMENTO_MANUTENCAO"
	private lateinit var mView: View

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val builder = AlertDialog.Builder(requireActivity(), R.style.MyAlertDialogStyle_FragmentoDialogo)
			.setIcon(null)
			.setNegativeButton(resources.getString(R.string.btn_cancelar), null)
			.setPositiveButton(resources.getString(R.string.btn_salvar), null)
			.setTitle(resources.getString(R.string.manutencao))
		mAlertDialog = builder.create()
		mAlertDialog.setOnShowListener(this)
		return mAlertDialog
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		mView = inflater.inflate(R.layout.layout_fragmento_manutencao, container, false)
		mAlertDialog.setView(mView)
		return mView
	}

	fun show(manager: FragmentManager, v: View) {
		try {
			vButton = v
			val ft = manager.beginTransaction()
			// Added with a tag and no container, so it is shown as a dialog;
			// commitAllowingStateLoss still commits after the activity saved its state.
			ft.add(this, TAG)
			ft.commitAllowingStateLoss()
		} catch (e: Exception) {
			LogTrace.logCatch(v.context, v.context.javaClass, e, true)
		}
	}

	override fun onShow(dialog: DialogInterface?) {
		// Buttons exist only once the dialog is shown; replacing their listeners stops AlertDialog
		// from dismissing on click.
		btnSalvar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
		btnSalvar.setOnClickListener(this)
		btnFechar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
		btnFechar.setOnClickListener(this)
	}

	override fun onClick(v: View?) {
		try {
			if (v == btnFechar) {
				vButton?.isClickable = true
				mAlertDialog.dismiss()
			} else if (v == btnSalvar) {
				val db = SqliteDataBaseHelper.openDB(requireContext())
				try {
				val dao = ColetaManutencaoDAOHelper(db)

				// With no current survey this throws, the outer catch logs it and the dialog stays
				// open.
				val pesquisa = Pesquisa().retornar(requireContext())!!
				val organizacao = ColetaManutencaoOrganizacao()

				organizacao.codPesquisa = pesquisa.id
				organizacao.flPontoNatural = if (requireView().findViewById<Switch>(R.id.s_ponto_natural).isChecked) 1 else 0
				organizacao.flPontoExtra = if (requireView().findViewById<Switch>(R.id.s_ponto_extra).isChecked) 1 else 0

				dao.insert(organizacao)
				} finally {
					SqliteDataBaseHelper.closeDB(db)
				}

				vButton?.isClickable = true
				mAlertDialog.dismiss()
				(requireContext() as CallBack_Projeto).onRetorno()
			}
		} catch (e: Exception) {
			LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
		}
	}
}

/*
 * Shows a dialog listing the Formulario rows read from the local SQLite database for the
 * configuration returned by Pesquisa and the form passed in the arguments. show(manager, v) adds
 * the fragment. onCreateDialog builds an AlertDialog with a cancel button, and onCreateView puts
 * the list layout into it. onActivityCreated then sets up the RecyclerView and starts Task. Task
 * clears the shared list and shows the progress wheel on the calling thread, queries in the
 * background, and then fills the list and calls onRetorno.
 */
package br.com.jalvetec.ambev.coleta.formulario.fragmento

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.recycle.RecycleDialogListaFormulario
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

class FragmentoDialogoFormulario : FragmentoAppProjeto() {
	
	private var TAG: String = "FRAGMENTO_CHAMADO"
	/**
	 * View passed to show(manager, v); its clickability is restored when the dialog is closed.
	 */
	private var vButton: View? = null
	private lateinit var mAlertDialog: AlertDialog
	private lateinit var mView: View
	private lateinit var btnFechar: Button
	
	/**
	 * The same list instance is handed to the adapter, so Task edits it in place and the adapter
	 * only needs notifyDataSetChanged.
	 */
	private var lista_formulario: ArrayList<Formulario> = ArrayList()
	private var mRecycle: RecycleDialogListaFormulario? = null
	
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		mAlertDialog = AlertDialog.Builder(requireActivity(), R.style.MyAlertDialogStyle_FragmentoDialogo)
			.setIcon(null)
			.setNegativeButton(requireActivity().resources.getString(R.string.btn_cancelar), null)
			.setTitle(requireActivity().resources.getString(R.string.coleta_formulario))
			.create()
		
		// onShow must run before any click is handled, because it is what wires the negative
		// button to onClick.
		mAlertDialog.setOnShowListener(this)
		
		return mAlertDialog
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		mView = inflater.inflate(R.layout.fragmento_dialog_lista_formulario, container, false)
		// Depends on onCreateDialog having already set mAlertDialog; otherwise reading the
		// lateinit field throws.
		mAlertDialog.setView(mView)
		return mView
	}
	
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		
		// Any failure in controles is logged instead of rethrown, so the dialog stays open with an
		// empty list.
		try {
			controles()
		} catch (e: Exception) {
			LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
		}
	}
	
	private fun controles() {
		val bd = requireArguments()
		// Throws if the "formulario" argument is missing or is not a Formulario; the error is
		// caught in onActivityCreated.
		val formulario = bd.getSerializable("formulario") as Formulario
		
		val config = Pesquisa().retornar(requireContext())!!
		
		val recyclerView = mView.findViewById<RecyclerView>(R.id.recycleview)
		recyclerView.setHasFixedSize(true)
		recyclerView.layoutManager = LinearLayoutManager(requireContext())
		recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
		
		// The adapter must exist before Task is created, because Task's init dereferences mRecycle
		// with !!.
		mRecycle = RecycleDialogListaFormulario(requireContext(), lista_formulario)
		recyclerView.adapter = mRecycle
		
		// The four values reach selectM in this order: id, store code, form code and 1.
		Task(this).execute(config.id, config.codLoja, formulario.codFormulario, 1)
	}
	
	fun show(manager: FragmentManager, v: View) {
		try {
			this.vButton = v
			val ft: FragmentTransaction = manager.beginTransaction()
			// Added with a tag and no container, so it lives only as a dialog.
			// commitAllowingStateLoss does not throw after state is saved, but the add can then be
			// lost.
			ft.add(this, TAG)
			ft.commitAllowingStateLoss()
		} catch (e: Exception) {
			LogTrace.logCatch(v.context, v.context.javaClass, e, true)
		}
	}
	
	
	override fun onShow(dialog: DialogInterface?) {
		// The button exists only once the dialog is shown. Its own listener replaces the default
		// dismiss, so onClick has to dismiss explicitly.
		btnFechar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
		btnFechar.setOnClickListener(this)
	}
	
	override fun onClick(v: View?) {
		try {
			if (v == btnFechar) {
				this.vButton?.isClickable = true
				mAlertDialog.dismiss()
			}
		} catch (e: Exception) {
			LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
		}
	}
	
	
	/**
	 * Called from Task's init: hides the not-found text and shows the wheel while the query runs.
	 */
	fun show() {
		val txtnotfound = mView.findViewById<TextView>(R.id.txtnotfound)
		val mprogress = mView.findViewById<ProgressWheel>(R.id.mprogress)
		txtnotfound.visibility = View.GONE
		mprogress.visibility = View.VISIBLE
	}
	
	fun hide() {
		mView.findViewById<ProgressWheel>(R.id.mprogress).visibility = View.GONE
	}
	
	/**
	 * The not-found text stays visible unless aBoolean is true. For example, a query with zero
	 * rows makes doInBackground return false, and the text shows.
	 */
	override fun onRetorno(aBoolean: Boolean, mensagem: String) {
		val txtnotfound = mView.findViewById<TextView>(R.id.txtnotfound)
		txtnotfound.visibility = View.VISIBLE
		
		if (aBoolean)
			txtnotfound.visibility = View.GONE
		
		mRecycle!!.notifyDataSetChanged()
	}
	
	
	@SuppressLint("StaticFieldLeak")
	class Task(private var context: FragmentoDialogoFormulario) : AsyncTask<Int, Void, Boolean>() {
		private val calback: CallBack_Projeto
		/**
		 * Filled on the background thread and copied into the shared list only in onPostExecute,
		 * on the main thread.
		 */
		private val resultado: ArrayList<Formulario> = ArrayList()
		
		/**
		 * Runs on the calling thread before execute(): the list is emptied and the adapter told
		 * before the result refills it, so old rows never stay on screen. The cast throws if this
		 * fragment is not a CallBack_Projeto.
		 */
		init {
			context.show()
			context.lista_formulario.clear()
			context.mRecycle!!.notifyDataSetChanged()
			
			calback = context as CallBack_Projeto
		}
		
		override fun doInBackground(vararg params: Int?): Boolean {
			try {
				val db = SqliteDataBaseHelper.openDB(context.requireContext())
				
				try {
					// A null parameter throws at !!, which is caught below and yields false.
					resultado.addAll(FormularioDAOHelper(db).selectM(params[0]!!, params[1]!!, params[2]!!, params[3]!!))
				} finally {
					// Closes the database even when the query throws.
					SqliteDataBaseHelper.closeDB(db)
				}
				
				if (resultado.isNotEmpty()) return true
			} catch (e: Exception) {
				LogTrace.logCatch(context.requireContext(), this.javaClass, e, false)
			}
			
			return false
		}
		
		override fun onPostExecute(result: Boolean) {
			super.onPostExecute(result)
			
			context.lista_formulario.addAll(resultado)
			context.hide()
			calback.onRetorno(result, "")
		}
		
		/**
		 * Only hides the wheel; onRetorno is not called, so the list stays empty and the not-found
		 * text stays hidden.
		 */
		override fun onCancelled() {
			super.onCancelled()
			context.hide()
		}
	}
	
}

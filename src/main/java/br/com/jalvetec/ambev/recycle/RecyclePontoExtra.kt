/*
 * Shows the collected extra points (ColetaPontoExtra) as rows. Each row has a status colour, HTML
 * text from get_string and a nested horizontal list of its photos. Tapping a row opens one of two
 * flows, chosen by flRetorno. Items with flRetorno null or non-zero open the return dialog. Items
 * with flRetorno 0 get an edit/delete/cancel alert. Deleting removes the record from SQLite and
 * from mLista, then rebinds all rows. When the list becomes empty it calls the host's onRetorno.
 * The context must be an ActivityListaPontoExtra that also implements CallBack_Projeto, and
 * Activity casts are made on it.
 */
package br.com.jalvetec.ambev.recycle

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.pontoextra.ActivityColetaPontoExtra
import br.com.jalvetec.ambev.coleta.pontoextra.ActivityListaPontoExtra
import br.com.jalvetec.ambev.coleta.pontoextra.fragmento.FragmentoDialogoPontoExtraRetorno
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtra
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPontoExtraDAOHelper
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class RecyclePontoExtra(internal val mContext: Context, private val mLista: ArrayList<ColetaPontoExtra>) : RecyclerView.Adapter<RecyclePontoExtra.ViewHolder>()
{
	/**
	 * Only the latest photo adapter is kept: every row bind replaces it with the adapter of the
	 * row just bound.
	 */
	internal var mRecycle: RecyclePontoExtraFotos? = null

	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
		val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_lista_pe, viewGroup, false)
		return ViewHolder(v)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		try {
			val pontoextra = mLista[position]
			// Status 1 gives yellow, 2 gives green, and any other value, such as 0 or 3, gives
			// red.
			when (pontoextra.status) {
				1 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
				2 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
				else -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
			}
			holder.nome.text = HtmlCompat.fromHtml(pontoextra.get_string(mContext), HtmlCompat.FROM_HTML_MODE_COMPACT)
			holder.mRow.setOnClickListener(mClick(position))
			// Each bind builds a new photo adapter for the nested RecyclerView, so a recycled row
			// never keeps the previous item's photos.
			chama_task(pontoextra, holder.recycle)
		} catch (e: Exception) {
			LogTrace.logCatch(mContext, mContext.javaClass, e, true)
		}
	}

	private fun chama_task(coletapontoextra: ColetaPontoExtra, recycle: RecyclerView)
	{
		// All the work sits inside uiThread, so the nested list is set up on the main thread once
		// the background block hands back.
		doAsync {
			uiThread {
				try
				{
					recycle.setHasFixedSize(true)
					recycle.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
					// If listafotos is null, !! throws, the catch logs it, and the row's photo
					// list is not replaced.
					mRecycle = RecyclePontoExtraFotos(mContext, coletapontoextra.listafotos!!)
					recycle.adapter = mRecycle
				}
				catch (e: Exception)
				{
					LogTrace.logCatch(mContext, mContext.javaClass, e, false)
				}
			}
		}
	}

	private fun mClick(position: Int): View.OnClickListener
	{
		return View.OnClickListener {
			try {
				val pontoextra = mLista[position]
				// Example: flRetorno = 1 or null opens the return dialog, and flRetorno = 0 takes
				// the edit/delete branch.
				if (pontoextra.flRetorno == null || pontoextra.flRetorno != 0) {
					it.isClickable = false
					(mContext as ActivityListaPontoExtra)
					val bundle = Bundle()
					bundle.putSerializable("ponto_extra_retorno", pontoextra)
					bundle.putInt("posicao", position)
					val retorno_fragment = FragmentoDialogoPontoExtraRetorno()
					retorno_fragment.arguments = bundle
					retorno_fragment.isCancelable = false
					retorno_fragment.show(mContext.supportFragmentManager, it)
				}
				else
				{
					//pergunta: editar ou excluir?
					val title = mContext.resources.getString(R.string.msg_editar_excluir)
					val msg = mContext.resources.getString(R.string.msg_o_que_deseja)
					val text_positivo = mContext.resources.getString(R.string.btn_editar)
					val listener_positivo = DialogInterface.OnClickListener{ d, _ ->
						val bundle = Bundle()
						bundle.putSerializable("coletapontoextra", pontoextra)
						// Edit sends the item to ActivityColetaPontoExtra with the
						// slide_from_right transition.
						SendIntent.with()!!
							.mClassFrom(mContext as Activity)
							.mClassTo(ActivityColetaPontoExtra::class.java)
							.mBundle(bundle)
							.mType(R.integer.slide_from_right)
							.go()
					}
					val text_negativo = mContext.resources.getString(R.string.btn_excluir)
					val listener_negativo = DialogInterface.OnClickListener { dialog, _ ->
						try {
							val database = SqliteDataBaseHelper.openDB(mContext)
							// The finally block closes the database even if the delete or the list
							// update throws.
							try {
								ColetaPontoExtraDAOHelper(database).deletar(pontoextra.id!!)
								// The position comes from the bind, and notifyDataSetChanged
								// rebinds every row, so the remaining listeners pick up their
								// shifted positions.
								mLista.removeAt(position)
								notifyDataSetChanged()
							} finally {
								SqliteDataBaseHelper.closeDB(database)
							}
							//_____ AVISA SE ESVAZIAR A LISTA ______//
							if (mLista.isEmpty())
								(mContext as CallBack_Projeto).onRetorno(false, "")
							(mContext as ActivityListaPontoExtra).findViewById<FloatingActionButton>(R.id.fab_adicionar).visibility = View.VISIBLE
							// The dialog is dismissed here only when every step above succeeded.
							dialog.dismiss()
						} catch (e: Exception) {
							LogTrace.logCatch(mContext, mContext.javaClass, e, true)
						}
					}
					val text_negativo_negativo = mContext.resources.getString(R.string.btn_cancelar)
					val listener_cancel = DialogInterface.OnClickListener { d, _ -> d.dismiss() }
					Alerta.show(mContext, title, msg, text_positivo, listener_positivo, text_negativo, listener_negativo, text_negativo_negativo, listener_cancel, false)
				}
			} catch (e: Exception) {
				LogTrace.logCatch(it.context, it.context.javaClass, e, true)
				// If the click fails, the row takes taps again, since it may have been made
				// unclickable above.
				it.isClickable = true
			}
		}
	}

	override fun getItemCount(): Int {
		return mLista.size
	}

	class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
	{
		internal var nome: TextView = v.findViewById(R.id.txt_dados)
		internal var circle: ImageView = v.findViewById(R.id.circle)
		internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
		internal var lnStatus: LinearLayout = v.findViewById(R.id.lnStatus)
		internal var recycle: RecyclerView = v.findViewById(R.id.recycle)
	}
}

/*
 * Adapter that shows a list of AtendimentoChamadoDetalhe entries as a chat thread. getItemViewType
 * compares each entry's codPessoa with the codPessoa of the stored login to pick the sent or
 * received layout. onCreateViewHolder inflates that layout, and onBindViewHolder fills the shared
 * ViewHolder with the message, time, a stacked date, the sender name and an attachment icon. Both
 * methods read the login through Login().retornar on every call, and they log exceptions through
 * LogTrace instead of throwing.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.AtendimentoChamadoDetalhe
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import java.text.SimpleDateFormat
import java.util.Date

class RecycleChamadoDetalhe(private val mContext: Context,
							private val mLista : ArrayList<AtendimentoChamadoDetalhe>)
								: RecyclerView.Adapter<RecycleChamadoDetalhe.ViewHolder>() {
	/**
	 * Returned by getItemViewType and passed back to onCreateViewHolder as viewType.
	 */
	private val VIEW_TYPE_MESSAGE_SENT = 1
	private val VIEW_TYPE_MESSAGE_RECEIVED = 2

	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
		val view: View
		// Any viewType other than 1 gets the received layout, and both layouts must hold every id
		// that ViewHolder looks up.
		if (viewType == VIEW_TYPE_MESSAGE_SENT) {
			view = LayoutInflater.from(viewGroup.context)
								 .inflate(R.layout.recycle_chamado_send, viewGroup, false)
		} else {
			view = LayoutInflater.from(viewGroup.context)
								 .inflate(R.layout.recycle_chamado_received, viewGroup, false)
		}
		return ViewHolder(view)
	}

	override fun getItemViewType(position: Int): Int {
		try {
			val detalhe = this.mLista[position]

			val login = Login().retornar(mContext)
			// A null login makes the !! throw, and the catch below then treats the item as sent.
			return if (detalhe.codPessoa == login!!.codPessoa) {
				VIEW_TYPE_MESSAGE_SENT
			} else {
				VIEW_TYPE_MESSAGE_RECEIVED
			}
		} catch (e: Exception) {
			LogTrace.logCatch(mContext, mContext.javaClass, e,true)
			// On any failure the item is drawn with the sent layout.
			return VIEW_TYPE_MESSAGE_SENT
		}
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		try {
			val detalhe = this.mLista[position]
			// kk is the 1–24 hour field, and a data string that does not match this pattern goes
			// straight to the catch.
			val format = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
			val current = format.parse(detalhe.data) as Date

			// The parsed date is formatted back into the same pattern before each getCalendar call
			// with SQL_2.
			val dia = FormataData.get(FormataData.getCalendar(
				format.format(current),FormataData.SQL_2), FormataData.Dia)
			val mesNome = FormataData.get(FormataData.getCalendar(
				format.format(current),FormataData.SQL_2)
				, FormataData.MesNome)
			val ano = FormataData.get(FormataData.getCalendar(
				format.format(current),FormataData.SQL_2), FormataData.Ano)
			val hora = FormataData.get(FormataData.getCalendar(
				format.format(current),FormataData.SQL_2), FormataData.HoraMin)

			val mensagem = String.format("%s",detalhe.descricao)
			holder.mensagem.text = "" + mensagem
			holder.hora.text = hora

			// The <br/> tags stack month name, day and year on three lines.
			holder.data.text = Html.fromHtml(
				String.format("%s<br/>%s<br/>%s",mesNome,dia,ano))

			val login = Login().retornar(mContext)
			// The name is shown only on other people's messages.
			holder.nome.visibility = if (login!!.codPessoa != detalhe.codPessoa) View.VISIBLE else View.GONE
			holder.nome.text = if (login.codPessoa != detalhe.codPessoa) detalhe.nomPessoa else ""

			// tipoAnexo must equal one of these lowercase extensions exactly, and any other value
			// leaves the icon visible with whatever drawable it already had.
			if (!detalhe.tipoAnexo.isNullOrEmpty()) {
				holder.imgAttach.visibility = View.VISIBLE

				if (arrayListOf("jpeg","jpg","png").contains(detalhe.tipoAnexo.toString()))
					holder.imgAttach.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_imagem))
				else if (arrayListOf("xlsx","xls").contains(detalhe.tipoAnexo.toString()))
					holder.imgAttach.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_excel))
				else if (arrayListOf("docx","doc").contains(detalhe.tipoAnexo.toString()))
					holder.imgAttach.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_word))
				else if (arrayListOf("pdf").contains(detalhe.tipoAnexo.toString()))
					holder.imgAttach.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_pdf_preto))
			} else {
				holder.imgAttach.visibility = View.GONE
			}
		} catch (e: java.lang.Exception) {
			LogTrace.logCatch(mContext, mContext.javaClass, e,true)
		}
	}

	override fun getItemCount(): Int {
		return mLista.size
	}

	private fun mClick(position: Int): View.OnClickListener = View.OnClickListener { }

	/**
	 * Views are looked up once per inflated row and reused when the row is rebound.
	 */
	class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
		internal var nome: TextView = v.findViewById(R.id.nome)
		internal var mensagem: TextView = v.findViewById(R.id.mensagem)
		internal var data: TextView = v.findViewById(R.id.dtConfirmacao)
		internal var hora: TextView = v.findViewById(R.id.hora)
		internal var imgAttach: ImageView = v.findViewById(R.id.imgattach)
	}
}

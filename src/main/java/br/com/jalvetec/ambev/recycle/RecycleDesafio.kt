/*
 * Lists Desafio records, colouring each row by status and showing its type and comentario. Tapping
 * the row opens ActivityColetaDesafio in update mode with that Desafio, and tapping the info area
 * shows comentario in an alert. onBindViewHolder picks the colours, builds the HTML text and
 * installs both click listeners, which run later on user taps. mContext serves both for resources
 * and as the Activity that starts the next screen, so the adapter expects an Activity context.
 * Errors in binding and clicks are logged through LogTrace rather than thrown.
 */
package br.com.jalvetec.ambev.recycle

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.desafio.ActivityColetaDesafio
import br.com.jalvetec.ambev.regras.model.Desafio
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import java.util.ArrayList

class RecycleDesafio(private val mContext: Context, private val mLista: ArrayList<Desafio>) :
    RecyclerView.Adapter<RecycleDesafio.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.recycle_desafio, viewGroup, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val desafio = mLista[position]

            // Filled by the when below with a colour string resource that is later placed inside a
            // font tag, so that resource must hold a value the HTML font parser accepts.
            var color : String

            // status 0 = vermelho, 1 = amarelo, demais = verde
            when (desafio.status) {
                0 -> {
                    color = mContext.resources.getString(R.string.chamado_vermelho)
                }
                1 -> {
                    color = mContext.resources.getString(R.string.chamado_amarelo)
                }
                else -> {
                    color = mContext.resources.getString(R.string.chamado_verde)
                }
            }

            // The label is wrapped in a red font tag and followed by the type. For example, label
            // L and type T give "<font color='red'>L</font>: T" before parsing.
            holder.tvTipoDesafio.text = HtmlCompat.fromHtml(
                String.format(
                    "<font color='red'>%s</font>: %s",
                    mContext.resources.getString(R.string.lista_tipo_desafio), desafio.desTipoDesafio
                ),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )

            val txtdados = StringBuilder()
            // With status 1, color holds the chamado_amarelo string, and comentario is wrapped as
            // bold text in that colour.
            txtdados.append(
                String.format(
                    "<b><font color='$color'>%s</font></b>",
                    desafio.comentario
                )
            )

            // As with the text color, any status other than 0 and 1 gets the green background.
            when(desafio.status) {
                0 -> {
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                }
                1 -> {
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                }
                else -> {
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
                }
            }

            // toString() on the parsed Spanned keeps only its characters, so the row shows
            // comentario with HTML entities decoded but without spans.
            holder.comentario.text =
                HtmlCompat.fromHtml(txtdados.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
                    .toString()

            // The row listener captures the Desafio object itself, while the info listener reads
            // mLista again by position when tapped.
            holder.mRow.setOnClickListener(mClick(desafio))
            holder.rowImgDesafio.setOnClickListener(mClickInformation(position))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext::class.java, e, true)
        }
    }

    private fun mClick(desafio: Desafio): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                val bundle = Bundle()
                // The keys are plain strings, so they must match the names the opened screen
                // reads.
                bundle.putParcelable("Desafio", desafio)
                bundle.putBoolean("isUpdate", true)
                // The cast throws ClassCastException, which is caught below, when the adapter was
                // built with a non-Activity context.
                SendIntent.with()
                .mClassFrom(mContext as Activity)
                .mClassTo(ActivityColetaDesafio::class.java)
                .mBundle(bundle)
                .mType(R.integer.slide_from_right)
                .go()
            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context::class.java, e, true)
            }
        }
    }

    private fun mClickInformation(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                val desafio = mLista[position]
                // A null comentario throws here, and the error is logged instead of the alert
                // being shown.
                Alerta.show(
                    mContext, mContext.resources.getString(
                        R.string.lista_comentario_desafio
                    ), desafio.comentario!!, false
                )
            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context::class.java, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvTipoDesafio: TextView = v.findViewById(R.id.tvTipoDesafio)
        internal var comentario: TextView = v.findViewById(R.id.txt_dados)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var lnStatus: LinearLayout = v.findViewById(R.id.lnStatus)
        internal var rowImgDesafio: CoordinatorLayout = v.findViewById(R.id.rowImgDesafio)
    }
}

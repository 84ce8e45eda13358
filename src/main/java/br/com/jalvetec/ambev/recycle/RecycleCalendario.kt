/*
 * Builds the rows of a weekly calendar list from CalendarioSemana items, choosing each row's HTML
 * text by the item's nivel. A nivel of 0 gives a bold weekday heading, and a nivel of 1 gives a
 * store visit with its order, network, name and address. Only heading rows react to taps; a tap
 * passes the week code to the hosting fragment through CallBack_Projeto. Errors while binding or
 * clicking are logged through LogTrace rather than thrown.
 */
package br.com.jalvetec.ambev.recycle

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.calendario.FragmentoDialogoCalendario
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.CalendarioSemana
import br.com.jalvetec.ambev.util.LogTrace

class RecycleCalendario(private val mContext: FragmentoDialogoCalendario, private val mLista: ArrayList<CalendarioSemana>) : RecyclerView.Adapter<RecycleCalendario.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_generic, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val `object` = mLista[position]
            var texto: String

            // The status strip is hidden on every row, so rows reused from the pool never show it.
            holder.lnStatus.visibility = View.GONE
            val mBuilder = StringBuilder()
            // A null nivel, or any value other than 0 or 1, matches no branch and leaves the
            // builder empty, so the row shows blank text.
            when {
                `object`.nivel == null -> {
                }
                `object`.nivel!! == 0 -> {
                    texto = String.format("<b>%s</b>", `object`.diaSemana)
                    mBuilder.append(texto)
                }
                `object`.nivel!! == 1 -> {
                    // The order number is the adapter position plus one, counting every row in the
                    // list. For example, a store at index 3 is labelled "4º" even if heading rows
                    // come before it.
                    texto = String.format("<b>%sº - %s</b>", position + 1, mContext.resources.getString(R.string.roteiro_ordem_visita))
                    mBuilder.append(texto)
                    texto = String.format("<br/><b>%s</b>", `object`.desRede)
                    mBuilder.append(texto)
                    texto = String.format("<br/><b>%s</b>", `object`.nomLoja)
                    mBuilder.append(texto)
                    // A missing or "0" store number is replaced by a localized placeholder. For
                    // example, "Rua X, 0 - Cidade" is shown with the placeholder in place of the
                    // 0.
                    texto = String.format("<br/>%s, %s - %s",
                            `object`.endLoja,
                            if (`object`.numLoja.isNullOrEmpty() || `object`.numLoja == "0")
                                mContext.resources.getString(R.string.roteiro_recycle_sem_numero)
                            else `object`.numLoja,
                            `object`.desCidade)
                    mBuilder.append(texto)
                }
            }

            // The HTML tags built above are turned into styled text here; without this step the
            // tags would show as literal text.
            holder.nome.text = Html.fromHtml(mBuilder.toString())
            // Every row gets a listener, but the listener checks nivel itself and ignores rows
            // that are not headings.
            holder.mRow.setOnClickListener(mClick(position))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext.context!!, mContext.javaClass, e, true)
        }

    }

    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { view ->
            try {
                // The host fragment must implement CallBack_Projeto, and heading rows must carry a
                // codSemana. Otherwise the cast or the !! throws, and the catch block logs it.
                if (mLista[position].nivel == 0){
                    (mContext as CallBack_Projeto).onRetorno(1, mLista[position].codSemana!!)
                }
            } catch (e: Exception) {
                LogTrace.logCatch(view.context, view.context.javaClass, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var nome: TextView = v.findViewById(R.id.txt_dados)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var lnStatus: LinearLayout = v.findViewById(R.id.ln_status)
    }

}

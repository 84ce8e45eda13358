/*
 * Shows read-only rows for RoteiroPendenteEnvio items, each with store details, the route date and
 * any recorded survey, check-in or check-out dates. Each row also has a status bar colored by
 * flColeta. The list is fixed at construction, and there is no filter or click handling. Any
 * exception while binding is logged through LogTrace, and the row's text is not set for that bind.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.RoteiroPendenteEnvio
import br.com.jalvetec.ambev.util.LogTrace

class RecycleRoteiroPendenteEnvio(private val mContext: Context, private val mLista: ArrayList<RoteiroPendenteEnvio>) :
        RecyclerView.Adapter<RecycleRoteiroPendenteEnvio.ViewHolder>(){

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)  {
        internal var nome: TextView
        internal var mRow: LinearLayout
        internal var lnStatus: LinearLayout
        init {
            nome = v.findViewById(R.id.txt_dados)
            mRow = v.findViewById(R.id.mrow)
            lnStatus = v.findViewById(R.id.ln_status)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.recycle_generic, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        try {
            val holder = viewHolder as ViewHolder
            val model = mLista[i]

            // Builds the same store block as the add-store list: network, name and address in
            // small text, with a non-empty numLoja appended to the address line.
            val s = StringBuilder()
            s.append(String.format("<small>%s", model.desRede))
            s.append(String.format("<br/>%s", model.nomLoja))
            s.append(String.format("<br/>%s</small>", model.endLoja))

            if (model.numLoja != null && model.numLoja!!.isNotEmpty())
                s.append(String.format("<small>, %s</small>", model.numLoja))

            // Each date goes on its own line after a red label.
            s.append(String.format("<br/><small><font color='red'>Data Roteiro:</font> %s</small>", model.dataVisita))

            // A flColeta of 0 gives a red bar, and 1 or any other value gives yellow.
            when (model.flColeta) {
                0 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                1 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                else -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
            }


            // The survey line is added only when pesquisa exists, and its date comes from
            // get_data_formatada.
            if (model.pesquisa!=null){
                s.append(String.format("<br/><small><font color='red'>Data Pesquisa:</font> %s</small>", model.pesquisa!!.get_data_formatada()))
            }

            if (model.check_in_out!=null){
                // Entries add lines in list order. Tipo 1 adds a check-in date, tipo 2 adds a
                // check-out date, and any other tipo or null adds nothing, so two check-ins add
                // two lines.
                for (ci in model.check_in_out!!) {
                    if ( ci.tipo != null && ci.tipo == 1)
                        s.append(String.format("<br/><small><font color='red'>Data CheckIn:</font> %s</small>", ci._data_formatada))

                    if (ci.tipo == 2)
                        s.append(String.format("<br/><small><font color='red'>Data CheckOut:</font> %s</small>", ci._data_formatada))

                }
            }

            holder.nome.text = Html.fromHtml(s.toString())

        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    override fun getItemCount(): Int {
        // Always the full list given at construction.
        return mLista.size
    }
}

/*
 * Shows Roteiro stores as rows with a colored status bar that marks whether each store is
 * selected. Tapping a row toggles its selection, and a text filter narrows the list. mLista is
 * what the RecyclerView displays, and lista_temp keeps the list passed in. The filter always
 * searches lista_temp and swaps the resulting list into mLista before notifyDataSetChanged.
 * Filtered lists hold the same Roteiro objects, so a selection toggled while filtered stays set on
 * the full list.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.util.LogTrace

class RecycleRoteiroAddLoja(private val mContext: Context, var mLista: ArrayList<Roteiro>) :
        RecyclerView.Adapter<RecycleRoteiroAddLoja.ViewHolder>(), Filterable {

    /**
     * Full list used as the search source. It starts as the same object passed in as mLista, so an
     * empty or null query puts that object back into mLista.
     */
    internal var lista_temp: ArrayList<Roteiro>? = mLista

    /**
     * Holds the row's text, its clickable container and the status bar from recycle_generic.
     */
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

    override fun getItemCount(): Int {
        // Counts the current, possibly filtered list, not lista_temp.
        return mLista.size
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

            // Builds HTML for Html.fromHtml with the network, store name and address on three
            // small lines. A null field is formatted as the text null.
            val s = StringBuilder()
            s.append(String.format("<small>%s", model.desRede))
            s.append(String.format("<br/>%s", model.nomLoja))
            s.append(String.format("<br/>%s</small>", model.endLoja))

            // A non-empty number joins the address line, so address Rua A with numLoja 120 shows
            // as Rua A, 120.
            if (model.numLoja != null && model.numLoja!!.isNotEmpty())
                s.append(String.format("<small>, %s</small>", model.numLoja))

            // Red means unselected and green means selected. The color is set on every bind
            // because holders are reused for other rows.
            if (!model.isSelected) {
                holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                holder.lnStatus.invalidate()
            } else if (model.isSelected) {
                holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
                holder.lnStatus.invalidate()
            }

            holder.nome.text = Html.fromHtml(s.toString())

            // A new listener is set on each bind so a recycled row toggles the item it now shows,
            // not the one it showed before.
            holder.mRow.setOnClickListener(mClick(i))

        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    private fun mClick(position: Int): View.OnClickListener {
        // Flips isSelected on the item at the captured position and rebinds only that row, so its
        // bar changes color.
        return View.OnClickListener { view ->
                try {
                    mLista[position].isSelected = !mLista[position].isSelected
                    notifyItemChanged(position)
                } catch (e: Exception) {
                    LogTrace.logCatch(view.context, view.context.javaClass, e, true)
                }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val results = FilterResults()
                try {
                    // Runs off the UI thread. A null or empty query returns the whole lista_temp,
                    // and any other text returns a new list of matches.
                    if (charSequence != null) {
                        if (charSequence.isNotEmpty()) {
                            val filterString = charSequence.toString().toLowerCase()
                            val filterList = ArrayList<Roteiro>()
                            for (result in lista_temp!!) {
                                // Case-insensitive substring match on store name, address or
                                // number. For example, "12" matches numLoja "120". A null store
                                // number does not match; if the name or address is null, the call
                                // throws, and the catch below returns results with no values.
                                if (result.nomLoja!!.toLowerCase().contains(filterString) || result.endLoja!!.toLowerCase().contains(filterString) || result.numLoja?.toLowerCase()?.contains(filterString) == true) {
                                    filterList.add(result)
                                }
                            }
                            results.count = filterList.size
                            results.values = filterList
                        } else {
                            results.count = lista_temp!!.size
                            results.values = lista_temp
                        }
                    } else {
                        results.count = lista_temp!!.size
                        results.values = lista_temp
                    }
                } catch (e: Exception) {
                    LogTrace.logCatch(mContext, javaClass, e, false)
                }

                return results
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                try {
                    // values is null when performFiltering failed, so the cast throws and the
                    // catch leaves mLista as it was.
                    mLista = filterResults.values as ArrayList<Roteiro>
                    notifyDataSetChanged()
                } catch (e: Exception) {
                    LogTrace.logCatch(mContext, javaClass, e, true)
                }

            }
        }
    }

}

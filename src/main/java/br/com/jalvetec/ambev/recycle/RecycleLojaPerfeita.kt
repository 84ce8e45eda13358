/*
 * Turns a list of LojaPerfeita results into RecyclerView rows inflated from
 * recycle_resultado_loja_perfeita. The ViewHolder caches an indicator image, a visit-date field
 * and a title for the first column. For each of columns two to five it also caches a container, a
 * title, a note title and a value. Binding does no formatting itself: it hands every cached view
 * to the item's get_texto, which decides what the row shows. Exceptions during binding and in the
 * click listener are logged through LogTrace.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.LojaPerfeita
import br.com.jalvetec.ambev.util.LogTrace

class RecycleLojaPerfeita(
    private val mContext: Context,
    private val mLista: ArrayList<LojaPerfeita>,

    ) : RecyclerView.Adapter<RecycleLojaPerfeita.ViewHolder>(){

    /**
     * The fields are nullable because findViewById returns null when an id is absent from the
     * inflated layout, and binding asserts them non-null later.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        var imgIndicador : ImageView?
        var data_visita: TextView?

        var valCol2 : TextView?
        var valCol3 : TextView?
        var valCol4 : TextView?
        var valCol5 : TextView?

        var tilCol1 : TextView?

        var tilCol2 : TextView?
        var lnCol2    : LinearLayout?
        var tilCol2_Nota : TextView?

        var tilCol3 : TextView?
        var lnCol3    : LinearLayout?
        var tilCol3_Nota : TextView?

        var tilCol4 : TextView?
        var lnCol4    : LinearLayout?
        var tilCol4_Nota : TextView?

        var tilCol5 : TextView?
        var lnCol5    : LinearLayout?
        var tilCol5_Nota : TextView?

        init {
            imgIndicador = v.findViewById(R.id.imgIndicador)
            data_visita = v.findViewById(R.id.data_visita)
            valCol2 = v.findViewById(R.id.valCol2)
            valCol3 = v.findViewById(R.id.valCol3)
            valCol4 = v.findViewById(R.id.valCol4)
            valCol5 = v.findViewById(R.id.valCol5)

            tilCol1 = v.findViewById(R.id.tilCol1)
            tilCol2 = v.findViewById(R.id.tilCol2)
            tilCol2_Nota = v.findViewById(R.id.tilCol2_Nota)
            tilCol3 = v.findViewById(R.id.tilCol3)
            tilCol3_Nota = v.findViewById(R.id.tilCol3_Nota)
            tilCol4 = v.findViewById(R.id.tilCol4)
            tilCol4_Nota = v.findViewById(R.id.tilCol4_Nota)
            tilCol5 = v.findViewById(R.id.tilCol5)
            tilCol5_Nota = v.findViewById(R.id.tilCol5_Nota)

            lnCol2    = v.findViewById(R.id.lnCol2)
            lnCol3    = v.findViewById(R.id.lnCol3)
            lnCol4    = v.findViewById(R.id.lnCol4)
            lnCol5    = v.findViewById(R.id.lnCol5)
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder( viewGroup: ViewGroup, viewType: Int): ViewHolder {

        val v = LayoutInflater.from(viewGroup.context!!)
            .inflate(R.layout.recycle_resultado_loja_perfeita, viewGroup, false)
        return ViewHolder(v)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder( holder: ViewHolder, position: Int) {
        try {
            val mLp = mLista[position]


            // The argument order must match get_texto's parameters: indicator, first-column title,
            // then a group of container, title, note title and value for each of columns two to
            // five, then the visit date. If a view is missing from the layout, its !! throws
            // before get_texto runs, and the catch below logs the error, so that row is left
            // unfilled.
            mLp.get_texto(mContext,
                holder.imgIndicador!!,

                holder.tilCol1!!,
                holder.lnCol2!!, holder.tilCol2!!, holder.tilCol2_Nota!!, holder.valCol2!!,
                holder.lnCol3!!, holder.tilCol3!!, holder.tilCol3_Nota!!, holder.valCol3!!,
                holder.lnCol4!!, holder.tilCol4!!, holder.tilCol4_Nota!!, holder.valCol4!!,
                holder.lnCol5!!, holder.tilCol5!!, holder.tilCol5_Nota!!, holder.valCol5!!,

                holder.data_visita!!,
            )
        } catch (ex: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, ex, true)
        }
    }

    /**
     * The position is captured when the listener is built, so a click reads whatever item sits at
     * that index at click time. An index past the end of the list is caught and logged with the
     * clicked view's context.
     */
    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener {
            try {
                val mLp = mLista[position]
            } catch (ex: Exception) {
                LogTrace.logCatch(it.context, it.context.javaClass, ex, true)
            }
        }
    }

    /**
     * The adapter keeps the caller's list object, so this count follows changes made to it, which
     * RecyclerView picks up only after a notify call.
     */
    override fun getItemCount(): Int {
        return mLista.size
    }
}

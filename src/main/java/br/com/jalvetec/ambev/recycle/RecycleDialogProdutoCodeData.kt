/*
 * Shows CodeData entries as a selectable list, using the same row layout as the product dialog and
 * labeling each row with its descricao. A tap flips isSelected on the item in the list passed to
 * the constructor and calls notifyItemChanged for that position, and the rebind paints the row
 * green when selected and white otherwise. The selection lives on the items rather than on the
 * view holders, so it survives scrolling and can be read from the same list.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.util.LogTrace

class RecycleDialogProdutoCodeData(private val mContext: Context, private val mLista: ArrayList<CodeData>) : RecyclerView.Adapter<RecycleDialogProdutoCodeData.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.recycle_dialog_produto, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {

        try {
            val data = mLista[i]

            holder.nome.text = data.descricao
            // Both colors are set explicitly on each bind, so a recycled row always shows the
            // state of the item now bound to it.
            holder.mRow.setBackgroundColor(if (data.isSelected) mContext.resources.getColor(R.color.verde) else mContext.resources.getColor(R.color.branco))
            holder.mRow.setOnClickListener(mClick(i))

        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    private fun mClick(pos: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                // Tapping the same row twice returns the item to its first state.
                mLista[pos].isSelected = !mLista[pos].isSelected
                notifyItemChanged(pos)
            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var nome: TextView = v.findViewById(R.id.txt_dados)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
    }
}

/*
 * Turns a list of Contato items into RecyclerView rows built from the recycle_generic layout, with
 * one row per item. onCreateViewHolder inflates a row, and ViewHolder caches its views.
 * onBindViewHolder then writes the contact's name and colours a status strip by the read flag. Any
 * exception while binding is logged through LogTrace rather than propagated.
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
import br.com.jalvetec.ambev.regras.model.Contato
import br.com.jalvetec.ambev.util.LogTrace

class RecycleListaMensagem(val mContext: Context, val mLista: ArrayList<Contato>) : RecyclerView.Adapter<RecycleListaMensagem.ViewHolder>() {

    /**
     * Looks up the row's views once, when the holder is created, so rebinding a recycled row needs
     * no further findViewById calls.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var txtDados: TextView
        var lnStatus: LinearLayout
        var mRow: LinearLayout

        init {
            mRow = v.findViewById(R.id.mrow)
            txtDados = v.findViewById(R.id.txt_dados)
            lnStatus = v.findViewById(R.id.lnStatus)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent gives the row its layout params, and attachToRoot is false
        // because RecyclerView attaches the view itself.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_generic, viewGroup, false)
        return ViewHolder(v)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder( holder: ViewHolder, position: Int) {
        try {
            val mMensagem: Contato = mLista[position]


            var mtxtDados = String.format("%s", mMensagem.nome)

            mtxtDados = "" + mtxtDados
            // The name is parsed as HTML, so markup in it renders as formatting rather than as
            // literal text.
            holder.txtDados.setText(Html.fromHtml(mtxtDados))


            // Red while unread, green once read
            if (mMensagem.lido != null) {

                // Only lido equal to 1 turns the strip green; lido = 0, lido = 2 or null all leave
                // it red.
                if (mMensagem.lido == null || mMensagem.lido != 1) {
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                    holder.lnStatus.invalidate()
                } else {
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
                    holder.lnStatus.invalidate()
                }
            } else {
                holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                holder.lnStatus.invalidate()
            }
        } catch (ex: Exception) {
            // A failure while binding, such as a position beyond the list, is logged here. Any
            // view not yet updated keeps what its recycled row last showed.
            if (mContext != null) {
                LogTrace.logCatch(mContext, mContext.javaClass, ex, true)
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return mLista.size
    }



}

/*
 * Shows a list of Planograma items in a RecyclerView, one row per item, each inflated from
 * recycle_planograma. Binding hands the row's status bar and its two text views to the item's own
 * get_texto, so the item decides what text and colours the row shows. Tapping a row opens a
 * non-cancelable FragmentoDialogoPlanograma carrying the item and its list position. The adapter's
 * context must be an ActivityListaPlanograma, because the dialog is shown through that activity's
 * supportFragmentManager.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.planograma.ActivityListaPlanograma
import br.com.jalvetec.ambev.coleta.planograma.fragmento.FragmentoDialogoPlanograma
import br.com.jalvetec.ambev.regras.model.Planograma
import br.com.jalvetec.ambev.util.LogTrace

class RecyclePlanograma(private val mContext: Context, private val mLista: ArrayList<Planograma>) : RecyclerView.Adapter<RecyclePlanograma.ViewHolder>()
{
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_planograma, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        try
        {
            val planograma = mLista[position]
            // The adapter only passes the views along; get_texto fills nome, resposta and the
            // status bar itself.
            planograma.get_texto(mContext, holder.lnStatus, holder.nome, holder.resposta)
            // The listener keeps the position it was bound with, so a list change only reaches it
            // after a rebind.
            holder.mRow.setOnClickListener(mClick(position))
        } catch (e: Exception) {
            // Any bind failure is logged and leaves the row with whatever the recycled holder
            // showed before.
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }

    private fun mClick(position: Int): View.OnClickListener
    {
        return View.OnClickListener {
            try {
                val planograma = mLista[position]
                // The row stops taking taps before the dialog opens, so quick repeat taps do not
                // open a second dialog.
                it.isClickable = false
                val bundle = Bundle()
                bundle.putSerializable("planograma", planograma)
                // The dialog gets the position so it can refer back to this row.
                bundle.putInt("posicao", position)
                val dialogFragment = FragmentoDialogoPlanograma()
                dialogFragment.isCancelable = false
                dialogFragment.arguments = bundle
                // A context that is not an ActivityListaPlanograma throws ClassCastException here,
                // which the catch below logs.
                dialogFragment.show((mContext as ActivityListaPlanograma).supportFragmentManager, it)
            } catch (e: Exception) {
                LogTrace.logCatch(it.context, it.context.javaClass, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
    {
        internal var nome: TextView
        internal var resposta: TextView
        internal var mRow: LinearLayout
	    internal var lnStatus: LinearLayout
        init
        {
            nome = v.findViewById(R.id.txt_dados)
            resposta = v.findViewById(R.id.txt_resposta)
            mRow = v.findViewById(R.id.mrow)
	        lnStatus = v.findViewById(R.id.pl_status)
        }
    }
}

/*
 * Lists approval entries, each with HTML text, a status colour bar and, once its nivel is above
 * zero, a nested horizontal list of its photos. Tapping a row takes one of two paths. An entry at
 * nivel 0 is bumped to 1 and handed back to the hosting context through
 * CallBack_Projeto.onRetorno. An entry already past nivel 0 whose status is not 2 opens
 * FragmentoDialogoAprovacao with the entry and its position. The adapter therefore relies on its
 * context being both a CallBack_Projeto and an ActivityAprovacaoFotos, and it logs failures
 * through LogTrace.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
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
import br.com.jalvetec.ambev.principal.aprovacaofotos.ActivityAprovacaoFotos
import br.com.jalvetec.ambev.principal.aprovacaofotos.fragmento.FragmentoDialogoAprovacao
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.rx.AprovacaoFotosNew
import br.com.jalvetec.ambev.regras.model.rx.AprovacaoNew
import br.com.jalvetec.ambev.util.LogTrace
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.ArrayList

class RecycleAprovacao(val mContext: Context, private val mLista: ArrayList<AprovacaoNew>) : RecyclerView.Adapter<RecycleAprovacao.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_lista_aprovacao, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val aprovacao = mLista[position]
            holder.nome.text = HtmlCompat.fromHtml(aprovacao.text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Rows are recycled, so the nested list is hidden first; otherwise a holder that last
            // showed photos would keep them for an entry at nivel 0.
            holder.recycle.visibility = View.GONE

            if (aprovacao.nivel > 0) {
                aprovacao.fotos?.isNotEmpty()
                holder.recycle.visibility = View.VISIBLE

                chama_task(aprovacao.fotos!!, holder.recycle)

            }

            // Status 0, 1 and 2 select the vermelho, amarelo and verde colours. Any other value
            // leaves the bar's previous background, which may come from a recycled row.
            when (aprovacao.status) {
                0 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                1 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                2 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
            }

            holder.mRow.setOnClickListener(mClick(position))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext::class.java, e, true)
        }
    }

    // Sets up the nested horizontal photo list on the UI thread
    private fun chama_task(fotos: List<AprovacaoFotosNew>, recycle: RecyclerView) {
        // The setup is posted through doAsync and then uiThread, so it runs on the main thread
        // after onBindViewHolder returns rather than inline. A new RecycleAprovacaoFotos is
        // created each time the row is bound.
        doAsync {
            uiThread {
                try {
                    recycle.setHasFixedSize(true)
                    // The photos scroll horizontally inside the vertical approval list.
                    val mLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    recycle.layoutManager = mLayoutManager
                    recycle.adapter = RecycleAprovacaoFotos(mContext, fotos)

                } catch (e: Exception) {
                    LogTrace.logCatch(mContext, mContext::class.java, e, false)
                }
            }
        }
    }

    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { view ->

            view?.isClickable = false

            try {

                val aprovacao = mLista[position]

                // For an entry with nivel 0 and status 1, the first tap sets nivel to 1 and calls
                // onRetorno, and the second tap opens the dialog because the status is not 2. An
                // entry with status 2 and nivel above 0 does nothing further on tap.
                if (aprovacao.nivel == 0) {

                    // The increment changes the entry object held in mLista itself, so the change
                    // shows up on the next bind.
                    aprovacao.nivel++
                    (view.context as CallBack_Projeto).onRetorno(aprovacao)
                } else if (aprovacao.status != 2) {

                    onAbreFragmento(view, position, aprovacao)

                }

            } catch (e: Exception) {
                LogTrace.logCatch(view.context, view.context::class.java, e, true)
            }
        }
    }

    /**
     * Exceptions raised here, such as a failed cast of mContext, propagate to the catch block in
     * mClick.
     */
    @Throws(Exception::class)
    private fun onAbreFragmento(v: View, posicao: Int, aprovacao: AprovacaoNew) {
        v.isClickable = false

        val args = Bundle()
        // The dialog receives the entry and its list position under the keys aprovacao and
        // posicao.
        args.putSerializable("aprovacao", aprovacao)
        args.putSerializable("posicao", posicao)

        val mDialogo = FragmentoDialogoAprovacao()
        // Because the dialog is not cancelable, it cannot be dismissed with the back button or by
        // tapping outside it.
        mDialogo.isCancelable = false
        mDialogo.arguments = args

        // The context must be an ActivityAprovacaoFotos to supply its supportFragmentManager. The
        // tapped view is passed to FragmentoDialogoAprovacao's own show overload.
        mDialogo.show((mContext as ActivityAprovacaoFotos).supportFragmentManager, v)
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * Caches the row's views from recycle_lista_aprovacao, including the nested RecyclerView that
     * shows the photos.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        internal var nome: TextView = v.findViewById(R.id.txt_dados)
        internal var circle: ImageView = v.findViewById(R.id.circle)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var lnStatus: LinearLayout = v.findViewById(R.id.ln_status)
        internal var recycle: RecyclerView = v.findViewById(R.id.recycle)

    }
}

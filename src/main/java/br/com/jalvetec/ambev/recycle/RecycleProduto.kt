/*
 * Shows Produto rows in a list that drills down by nivel, inside an ActivityListaProduto host.
 * Each bind builds the row text from Produto.get_texto as HTML and also sets the host's action bar
 * title and subtitle. A row tap either sends the next level to the host through
 * CallBack_Projeto.onRetorno or opens FragmentoDialogoProduto at level 2. A tap on the image area
 * opens a gallery for urlProduto. The host context must be both ActivityListaProduto and
 * CallBack_Projeto, because both casts are made without checks.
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

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.produto.ActivityListaProduto
import br.com.jalvetec.ambev.coleta.produto.fragmento.FragmentoDialogoProduto
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Produto
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util

class RecycleProduto(private val mContext: Context, private val mLista: ArrayList<Produto>) :
    RecyclerView.Adapter<RecycleProduto.ViewHolder>() {

    private var acttivity: ActivityListaProduto? = null

    init {
        // The cast is unchecked, so a context that is not an ActivityListaProduto throws
        // ClassCastException when the adapter is built. Once construction succeeds, the nullable
        // field holds that activity.
        this.acttivity = mContext as ActivityListaProduto
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {

        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recycle_produto, viewGroup, false)

        return ViewHolder(v)

    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        internal var nome: TextView = v.findViewById(R.id.txt_dados) as TextView
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow) as LinearLayout
        internal var lnStatus: LinearLayout = v.findViewById(R.id.lnstatus) as LinearLayout
        internal var mRowProduto: CoordinatorLayout = v.findViewById(R.id.mrowproduto) as CoordinatorLayout
        internal var imgProduto: ImageView = v.findViewById(R.id.imgproduto) as ImageView

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        try {

            val produto = mLista[position]

            // This runs on every bind, so the action bar keeps the title and subtitle of whichever
            // row was bound last.
            acttivity?.supportActionBar?.setTitle(produto.get_title(mContext))
            acttivity?.supportActionBar?.setSubtitle(produto.get_sub_title(mContext))

            // The holder's status, image and image-row views are passed into get_texto along with
            // the context. The string it returns is parsed as HTML in compact mode.
            holder.nome
                .setText(
                    HtmlCompat
                        .fromHtml(
                            produto
                                .get_texto(
                                    mContext,
                                    holder.lnStatus,
                                    holder.imgProduto,
                                    holder.mRowProduto
                                ),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                )

            holder.mRow.setOnClickListener(mClick(position))

            holder.mRowProduto.setOnClickListener(
                mRowImg(
                    position,
                    holder.imgProduto
                )
            )

        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    private fun mClick(position: Int): View.OnClickListener {

        return View.OnClickListener { v ->

            try {

                val produto = mLista[position]
                // The host must implement CallBack_Projeto, or this cast throws and the catch
                // below only logs it.
                val projeto = mContext as CallBack_Projeto

                var proximoNivel = produto.nivel
                var bret = true

                // Levels 0 and 1 drill down to the next level; level 2 opens the product dialog
                if (proximoNivel == 0 || proximoNivel == 1) {
                    proximoNivel = proximoNivel!! + 1
                } else if (proximoNivel == 2) {
                    bret = false
                }

                if (bret) {

                    // Example: a level-0 row with codCategoria 5 and a null codSubCategoria sends
                    // (1, 5, 0). A nivel outside 0..2 is sent unchanged.
                    projeto.onRetorno(
                        *intArrayOf(
                            proximoNivel!!,
                            produto.codCategoria ?: 0,
                            produto.codSubCategoria ?: 0
                        )
                    )

                } else {

                    // This blocks repeat taps while the dialog opens. The next bind makes the row
                    // clickable again, because setOnClickListener sets the view clickable.
                    v.isClickable = false

                    // The dialog receives the whole Produto under the key "produto" and the
                    // adapter index under "posicao".
                    val b = Bundle()
                    b.putSerializable("produto", produto)
                    b.putInt("posicao", position)

                    val fragmentoDialogoProduto = FragmentoDialogoProduto()
                    fragmentoDialogoProduto
                        .setCancelable(false)
                    fragmentoDialogoProduto
                        .setArguments(b)
                    fragmentoDialogoProduto
                        .show(
                            (mContext as ActivityListaProduto)
                                .supportFragmentManager,
                            v
                        )

                }

            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, e, true)
            }

        }

    }

    private fun mRowImg(position: Int, view: ImageView): View.OnClickListener {

        return View.OnClickListener { v ->

            try {

                val produto = mLista[position]
                // A null urlProduto throws at the !! after the row is already unclickable. The
                // error is logged and the row is made clickable again.
                v.isClickable = false

                Util.showImageGallery(v.context, produto.urlProduto!!, v)

            } catch (e: Exception) {
                v.isClickable = true
                LogTrace.logCatch(v.context, v.context.javaClass, e, true)
            }

        }

    }

    override fun getItemCount(): Int {
        // The count comes straight from the shared list, so the host must notify the adapter after
        // changing mLista.
        return mLista.size
    }
}

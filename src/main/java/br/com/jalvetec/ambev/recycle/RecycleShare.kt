/*
 * Binds a list of Share records into rows of a drill-down screen whose level is chosen per record
 * by nivel: 0 shows the category, 1 the local and 2 the brand. Binding picks the row label and the
 * optional value for that level, colours a status strip from status and rewrites the hosting
 * ActivityListaShare's action bar subtitle. A tap on a row either asks the host, through
 * CallBack_Projeto, to reload at another level or opens FragmentoDialogoShare with the record, its
 * position and the whole list. The context must be an ActivityListaShare that implements
 * CallBack_Projeto, because binding and clicks cast it to both.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.share.ActivityListaShare
import br.com.jalvetec.ambev.coleta.share.fragmento.FragmentoDialogoShare
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Share
import br.com.jalvetec.ambev.util.LogTrace
import java.io.Serializable

/**
 * mLista is indexed by adapter position both when binding and inside the click listeners, so
 * positions must stay in step with the list contents.
 */
class RecycleShare(private val mContext: Context, private val mLista: ArrayList<Share>) :
    RecyclerView.Adapter<RecycleShare.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        val v =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_lista_share, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {
            val share = mLista[i]
            var nome = StringBuilder()
            var perc = 0f
            // Holders are recycled, so both optional sections are hidden first; otherwise a reused
            // row could keep showing a value and edit button from an earlier record.
            holder.lnEditar.visibility = View.GONE
            holder.lnValor.visibility = View.GONE
            // A nivel outside 0..2 leaves the label empty and the subtitle unchanged.
            when (share.nivel) {
                0 -> {
                    nome.append(String.format("%s", share.desCategoria))
                    (mContext as ActivityListaShare).supportActionBar!!.subtitle =
                        (mContext as ActivityListaShare).resources.getString(R.string.categoria)
                }
                1 -> {
                    nome.append(String.format("%s", share.desLocal))
                    (mContext as ActivityListaShare).supportActionBar!!.subtitle = share.desCategoria
                    // The value and edit button appear only once a category total exists, and the
                    // value is shown as the raw quantity.
                    if (share.sharecategoria != null) {
                        holder.lnEditar.visibility = View.VISIBLE
                        holder.lnValor.visibility = View.VISIBLE
                        holder.valor.text = String.format("%s", share.sharecategoria!!.quantidade)
                    }
                }
                2 -> {
                    nome.append(String.format("%s", share.desMarca))
                    (mContext as ActivityListaShare).supportActionBar!!.subtitle =
                        String.format("%s - %s", share.desCategoria, share.desLocal)
                    if (share.sharemarca != null) {
                        holder.lnEditar.visibility = View.VISIBLE
                        holder.lnValor.visibility = View.VISIBLE
                        // The brand quantity is shown as a percentage of the category total, for
                        // example 30 over 120 gives 25.0 and displays "25.0%".
                        perc =
                            100f * share.sharemarca!!.quantidade!!.toFloat() / share.sharecategoria!!.quantidade!!.toFloat()
                        holder.valor.text =
                            String.format("%.1f%%", perc.takeIf { !it.isNaN() } ?: 0.0)
                    }
                }
            }
            // Status 0, 1 and 2 map to the vermelho, amarelo and verde colour resources; any other
            // value sets no colour.
            when (share.status) {
                0 -> {
                    holder.imgStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                    holder.imgStatus.invalidate()
                }
                1 -> {
                    holder.imgStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                    holder.imgStatus.invalidate()
                }
                2 -> {
                    holder.imgStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
                    holder.imgStatus.invalidate()
                }
            }
            // Converting through fromHtml and back to a string drops markup and decodes entities,
            // leaving plain text in the label.
            holder.nome.text = Html.fromHtml(nome.toString()).toString()
            // Both listeners capture the bind-time position i; a rebind replaces them.
            holder.mRow.setOnClickListener(mClick(i))
            holder.lnEditar.setOnClickListener(mClickEdit(i))
        } catch (e: Exception) {
            // Any failure during binding is logged and leaves the row partly filled instead of
            // crashing the list.
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }

    /**
     * A level-0 tap always moves to level 1, and a level-1 tap moves to level 2 only when a
     * category total exists. A level-2 tap with brand data does nothing, and a tap with no data at
     * level 1 or 2 opens the collection dialog.
     */
    private fun mClick(posicao: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                val share = mLista[posicao]
                val projeto = mContext as CallBack_Projeto
                var atualizaNivel = false
                var retorno = false
                var nivel = share.nivel
                // Avança para o próximo nível ou abre o diálogo de coleta quando não há dado coletado
                when (share.nivel) {
                    0 -> {
                        atualizaNivel = true
                        nivel = nivel!! + 1
                    }
                    1 -> {
                        if (share.sharecategoria != null) {
                            atualizaNivel = true
                            nivel = nivel!! + 1
                        }
                    }
                    2 -> {
                        retorno = share.sharemarca != null
                        if (retorno) {
                            atualizaNivel = true
                        }
                    }
                    else -> {
                        atualizaNivel = true
                    }
                }
                // For example, a level-0 tap with codCategoria null and codLocal 5 calls
                // onRetorno(1, 0, 5), because null codes are sent as 0.
                if (atualizaNivel && !retorno) {
                    projeto.onRetorno(
                        *intArrayOf(
                            nivel!!,
                            if (share.codCategoria == null) 0 else share.codCategoria!!,
                            if (share.codLocal == null) 0 else share.codLocal!!
                        )
                    )
                } else if (!atualizaNivel && !retorno) {
                    // The tapped view stops accepting clicks while the dialog opens, so a quick
                    // second tap cannot show another one; rebinding calls setOnClickListener
                    // again, which makes it clickable again.
                    v.isClickable = false
                    val b = Bundle()
                    // The dialog receives the record under "share", its index under "posicao" and
                    // the full list under "lista_share".
                    b.putSerializable("share", share as Serializable)
                    b.putInt("posicao", posicao)
                    b.putSerializable("lista_share", mLista as Serializable)
                    val dialogo = FragmentoDialogoShare()
                    dialogo.isCancelable = false
                    dialogo.arguments = b
                    dialogo.show((mContext as ActivityListaShare).supportFragmentManager, v)
                }
            } catch (e: Exception) {
                LogTrace.logCatch(v!!.context, v.context.javaClass, e, true)
            }
        }
    }

    /**
     * The edit button opens the same dialog as an empty row, whatever the level, so existing
     * values can be changed.
     */
    private fun mClickEdit(posicao: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                v.isClickable = false
                val share = mLista[posicao]
                val b = Bundle()
                b.putSerializable("share", share as Serializable)
                b.putInt("posicao", posicao)
                b.putSerializable("lista_share", mLista as Serializable)
                val dialogo = FragmentoDialogoShare()
                dialogo.isCancelable = false
                dialogo.arguments = b
                dialogo.show((mContext as ActivityListaShare).supportFragmentManager, v)
            } catch (e: Exception) {
                LogTrace.logCatch(v!!.context, v.context.javaClass, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * Looks up each row's views once at inflation so that binding does not search the layout
     * again.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var nome: TextView = v.findViewById(R.id.nome)
        internal var valor: TextView = v.findViewById(R.id.valor)
        internal var imgStatus: LinearLayout = v.findViewById(R.id.imgstatus)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var lnEditar: LinearLayout = v.findViewById(R.id.lneditar)
        internal var lnValor: LinearLayout = v.findViewById(R.id.lnvalor)
        internal var imgEditar: ImageView = v.findViewById(R.id.imgeditar)
    }
}

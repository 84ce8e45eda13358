/*
 * Shows stock entries in a RecyclerView at one of three depths chosen by nivel: categories,
 * subcategories, or SKUs with an editable quantity. At levels 0 and 1 a row tap passes the item's
 * category and subcategory codes to the host through onClickRow. At deeper levels a TextEstoque
 * watcher reports each typed quantity through onColetar, and a SKU tag on the EditText lets only
 * the watcher for the row now shown report. The host is cast to both interfaces, so it must
 * implement them.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.estoque.ActivityListaEstoque
import br.com.jalvetec.ambev.regras.model.rx.CategoriaEstoque
import br.com.jalvetec.ambev.util.LogTrace

/**
 * nivel picks the row content: 0 shows desCategoria, 1 shows desSubCategoria, 2 or more shows
 * desSku with a quantity field; refreshLista changes mLista items in place.
 */
class RecycleCategoriaEstoque(private val mContext: ActivityListaEstoque, private var mLista: ArrayList<CategoriaEstoque>, val nivel: Int) : RecyclerView.Adapter<RecycleCategoriaEstoque.ViewHolder>() {

    // aqui infla o layout que utilizaremos na recy
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): ViewHolder {
        /*** Inflando nosso layout */
        val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_estoque_categoria, viewGroup, false)

        return ViewHolder(v)
    }

    /*** RESPONSÁVEL POR PEGAR CADA ITEM E EXIBIR NA TELA
     * A variável [i] é a posição do item na lista
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {
            /*** Resgatando a posição i do item */
            val item = mLista[i]

            // Only statuses 0, 1 and 2 set a colour; any other value leaves whatever background
            // the recycled view had.
            when (item.status) {
                0 -> {
                    holder.ln_status.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                }
                1 -> {
                    holder.ln_status.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                }
                2 -> {
                    holder.ln_status.setBackgroundColor(mContext.resources.getColor(R.color.verde))
                }
            }

            // The status strip shows only at levels 0 and 1.
            holder.ln_status.visibility = if(nivel > 1) View.GONE else View.VISIBLE

            when(nivel) {
                0 -> {
                    holder.txtCategoria.text = HtmlCompat.fromHtml("" + String.format("<b>%s</b>", item.desCategoria), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    holder.edtEstoque.visibility = View.GONE
                }
                1 -> {
                    holder.txtCategoria.text = HtmlCompat.fromHtml("" + String.format("<b>%s</b>", item.desSubCategoria), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    holder.edtEstoque.visibility = View.GONE
                }
                else -> {
                    holder.edtEstoque.visibility = View.VISIBLE
                    holder.txtCategoria.text = HtmlCompat.fromHtml("" + String.format("<b>%s</b>", item.desSku), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    Log.e("VALOR_ESTOQUE", item.qtdEstoqueCategoria.toString())
                    // The tag is set before setText because setText still fires the previous row's
                    // watcher; that watcher then finds the new SKU and stays silent, e.g. a view
                    // moved from SKU 10 to SKU 20 does not report 20's quantity as SKU 10.
                    holder.edtEstoque.setTag(R.id.id_edt_estoque, item.codSku)
                    // -1 marks no count and shows an empty field; the watcher maps empty text back
                    // to -1.
                    holder.edtEstoque.setText(if(item.qtdEstoqueCategoria != -1) item.qtdEstoqueCategoria.toString() else "")
                    // The listener from the previous bind is removed, so the EditText keeps only
                    // the one for the row bound now.
                    holder.textEstoque?.let { holder.edtEstoque.removeTextChangedListener(it) }
                    // The new watcher is attached only after setText, so loading the stored
                    // quantity is not reported back by it.
                    val textEstoque = TextEstoque(i, holder.edtEstoque, mContext, item.codSku)
                    holder.edtEstoque.addTextChangedListener(textEstoque)
                    holder.textEstoque = textEstoque
                }
            }

            // The listener is replaced on every bind; at level 2 and above the tap does nothing.
            holder.lnEstoque.setOnClickListener{
                if(nivel < 2)
                    (mContext as onClickRow).onSelect(item.codCategoria, item.codSubCategoria)
            }
        }catch (e: Exception) {
            // Any failure while binding is passed to LogTrace.logCatch instead of propagating, so
            // that row may stay partly bound.
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }

    // aqui retornamos o tamanho da lista
    override fun getItemCount(): Int {
        return mLista.size
    }

    // inicializando os itens do nosso layout
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        internal var edtEstoque: EditText = v.findViewById(R.id.edtEstoque)
        internal var txtCategoria: TextView = v.findViewById(R.id.txtCategoria)
        internal var lnEstoque: CardView = v.findViewById(R.id.lnEstoque)
        internal var ln_status: LinearLayout = v.findViewById(R.id.ln_status)
        /**
         * The watcher attached on the last bind, kept so the next bind can remove it.
         */
        internal var textEstoque: TextEstoque? = null

    }

    /**
     * Sets qtd on every item with a matching codSku without notifying the adapter, so visible rows
     * change only when they are bound again.
     */
    fun refreshLista(codSku: Int, qtd: Int) {
        for(i in mLista) {

            if(i.codSku == codSku)
                i.qtdEstoqueCategoria = qtd

        }

    }

    interface onClickRow {
        fun onSelect(codCategoria: Int, codSubCategoria: Int);
    }

    /**
     * position is used only for logging; sku is compared with the EditText's tag to decide whether
     * to report.
     */
    class TextEstoque(private val position: Int, private val editText: EditText, private val context: Context, private val sku: Int) : TextWatcher {

        interface onColetar {
            fun onColetarEstoque(qtd: Int, codSku: Int);
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }


        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Only a listener whose SKU matches the current tag reports.
            val uNomeSql = editText.getTag(R.id.id_edt_estoque) as Int

            // The tag must already hold an Int, or the cast above throws. Null or empty text
            // reports -1; other text goes through parseInt, which throws on non-numeric input.
            if (uNomeSql == sku) {
                (context as onColetar).onColetarEstoque(if (s == null || s.isEmpty()) -1 else Integer.parseInt(s.toString()), sku)
                Log.e("posicao", position.toString())
                Log.e("sku", sku.toString())
            }

        }

        override fun afterTextChanged(s: Editable?) {
        }

    }
}

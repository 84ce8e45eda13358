/*
 * Lists service tickets in a RecyclerView, building each row as a single HTML string whose text
 * colour and side strip follow the ticket's status. onBindViewHolder assembles department, type,
 * optional store name, reformatted date, first comment and unread count, then renders them in one
 * TextView. Tapping a row serializes that ticket into a Bundle under "atendimento" and opens
 * ActivityChamadoDetalhe through SendIntent.
 */
package br.com.jalvetec.ambev.recycle

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.chamado.ActivityChamadoDetalhe
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import java.text.SimpleDateFormat

/**
 * mContext supplies resources and, on tap, is cast to Activity to start the detail screen.
 */
class RecycleChamado(private val mContext: Context, private val mLista: ArrayList<AtendimentoChamado>) : RecyclerView.Adapter<RecycleChamado.ViewHolder>() {

    // aqui infla o layout que utilizaremos na recy
    override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            i: Int
    ): ViewHolder {
        /*** Inflando nosso layout */
        val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.recycle_generic, viewGroup, false)

        return ViewHolder(v)
    }

    /*** RESPONSÁVEL POR PEGAR CADA ITEM E EXIBIR NA TELA
     * A variável [i] é a posição do item na lista
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {
            /*** Resgatando a posição i do item */
            val item = mLista[i]

            // Collects the row's HTML; each part after the first begins with <br/>, so the parts
            // render as stacked lines.
            val str = StringBuilder()

            /*** Cor do texto conforme o status */
            val corDados = when (item.flStatus) {
                // Status 0 picks the red colour string, 1 the yellow one, and any other value the
                // green one.
                0 -> mContext.getResources().getString(R.string.chamado_vermelho)
                1 -> mContext.getResources().getString(R.string.chamado_amarelo)
                else -> mContext.getResources().getString(R.string.chamado_verde)
            }

            str.append(String.format("<font color='%s'>%s</font>", corDados, item.desDepartamento))
            str.append(String.format("<br/><font color='%s'>%s</font>", corDados, item.desTipoDepartamento))

            // Only a codLoja of exactly 0 hides the store name; null or any other code, e.g. 5,
            // shows it.
            if(item.codLoja == null || item.codLoja != 0) {
                str.append(String.format("<br/><small><i>%s</i></small>", item.nomeLoja))
            }

            // The date is parsed and reformatted with the same pattern before FormataData reads it
            // as SQL_2; a date that does not parse throws, and the catch skips the rest of this
            // bind.
            val sdf = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
            val dt = sdf.parse(item.data)
            val data = sdf.format(dt)
            val dataFormat = FormataData.get(FormataData.getCalendar(data, FormataData.SQL_2), FormataData.Completo)
            str.append(String.format("<br/><small><i>%s</i></small>", dataFormat))
            str.append(String.format("<br/><small><i>%s</i></small>", item.primeiroComentario))

            // The unread line appears only when the count is neither null nor 0.
            if(item.qtdFlNaoLida != null && item.qtdFlNaoLida != 0) {
                str.append(String.format("<br/><small><i>%s: <font color='red'>%s</font></i></small>", mContext.resources.getString(R.string.atendimento_nao_lido), item.qtdFlNaoLida))
            }

            // Only statuses 0, 1 and 2 set the strip; other values keep the recycled view's
            // colour.
            when (item.flStatus) {
                0 -> {
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                }
                1 -> {
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                }
                2 -> {
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
                }
            }

            holder.nome.text = HtmlCompat.fromHtml("" + str, HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Each bind installs a listener capturing this position, replacing the one left by the
            // view's previous row.
            holder.mRow.setOnClickListener(mClick(i))
        }catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }

    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { view ->
            try {
                val b = Bundle()
                // putSerializable requires AtendimentoChamado to be Serializable; the item is read
                // from the position captured at bind time.
                b.putSerializable("atendimento", mLista[position])

                // If mContext is not an Activity the cast throws and the catch below logs it.
                SendIntent
                        .with()
                        .mClassFrom(mContext as Activity)
                        .mClassTo(ActivityChamadoDetalhe::class.java)
                        .mType(R.integer.slide_from_right)
                        .mBundle(b)
                        .go()
            }catch (e: Exception) {
                // Logs with the tapped view's context, not mContext.
                LogTrace.logCatch(view.context, view.context.javaClass, e, true)
            }
        }
    }

    // aqui retornamos o tamanho da lista
    override fun getItemCount(): Int {
        return mLista.size
    }

    // inicializando os itens do nosso layout
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        /*** Váriaveis que receberão as propriedades identificadas no Layout */
        internal var nome: TextView = v.findViewById(R.id.txt_dados)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow) //Aplicação do Toque da tela do objeto
        internal var lnStatus: LinearLayout = v.findViewById(R.id.ln_status)

    }
}

/*
 * Binds a list of Formulario rows into a RecyclerView, coloring each title and a status strip from
 * the row's status and showing a counter row for multi-answer forms that already have collected
 * entries. Tapping the main row opens the database, reads the current Pesquisa and starts either a
 * collection screen or an SKU list screen, depending on the form type. Tapping the multi-answer
 * row shows a non-cancelable dialog fragment that carries the form. Exceptions from binding and
 * from clicks are logged through LogTrace instead of being thrown.
 */
package br.com.jalvetec.ambev.recycle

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
import br.com.jalvetec.ambev.coleta.formulario.ActivityColetaFormulario
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormulario
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormularioSku
import br.com.jalvetec.ambev.coleta.formulario.fragmento.FragmentoDialogoFormulario
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFormularioDAOHelper

/**
 * Listeners index mLista with the position captured at bind time, so they read whatever item sits
 * at that index when clicked.
 */
class RecycleFormulario(private val mContext: Context, private val mLista: ArrayList<Formulario>) : RecyclerView.Adapter<RecycleFormulario.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_lista_formulario, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val formulario = mLista[position]
            // The status is forced to 2 before the text color and background below are picked
            // from it.
            formulario.status = if(formulario.flMultiplasRespostas != null && formulario.flMultiplasRespostas == 1 && (formulario.contadorColeta ?: 0) > 0) 2 else formulario.status

            // Status 0 picks the red string, 1 the yellow one, and any other value, including the
            // forced 2, the green one; the string is placed in the font color attribute below.
            val corFundoVencim: String?

            when (formulario.status) {
                0 -> {        // VERMELHO
                    corFundoVencim = mContext.resources.getString(R.string.chamado_vermelho)
                }

                1 -> {        // AMARELO
                    corFundoVencim = mContext.resources.getString(R.string.chamado_amarelo)
                }

                else -> {
                    corFundoVencim = mContext.resources.getString(R.string.chamado_verde)
                }
            }

            val str = StringBuilder()
            // For example, status 1 and title "Coleta" give a bold "Coleta" in the yellow color; a
            // null title is formatted as the text "null".
            str.append(String.format("<b><font color='$corFundoVencim'>%s</font></b>", formulario.desFormulario))
            // A null contadorColeta counts as zero, so a multi-answer row without a counter binds
            // like a single-answer row.
            holder.txtcontador.text = if(formulario.flMultiplasRespostas != null && formulario.flMultiplasRespostas == 1 && (formulario.contadorColeta ?: 0) > 0) formulario.contadorColeta.toString() else  ""

            // A status outside 0 to 2 sets no color here, so a recycled strip keeps its previous
            // background.
            when (formulario.status) {
                0 -> {        // VERMELHO
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                }
                1 -> { // AMARELO
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                }
                2 -> { // VERDE
                    holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
                }
            }

            // Example: flMultiplasRespostas 1 and contadorColeta 3 give counter "3", a visible
            // multi row and a green status; contadorColeta 0 hides the row.
            holder.mRowM.visibility = if(formulario.flMultiplasRespostas != null && formulario.flMultiplasRespostas == 1 && (formulario.contadorColeta ?: 0) > 0) View.VISIBLE else View.GONE

            holder.nome.text = HtmlCompat.fromHtml(str.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)

            // Listeners are replaced on every bind so a recycled holder acts on its current
            // position.
            holder.mRow.setOnClickListener(mClick(position))
            holder.mRowMult.setOnClickListener(mClickMult(position))

        }catch (ex: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, ex, true)
        }
    }

    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                // The finally block closes this connection even when a lookup or the screen start
                // throws.
                val db = SqliteDataBaseHelper.openDB(mContext)
                try {
                val pesquisa = Pesquisa().retornar(mContext)!!
                val formulario = mLista[position]
                val dao = ColetaFormularioDAOHelper(db)
                // A null or non-4 type reloads the form through the DAO using the current
                // Pesquisa's store and id; type 4 passes the row's own Formulario to the SKU list.
                if(formulario.codTipoFormulario == null || formulario.codTipoFormulario != 4) {
                    // A null codLoja, id, codFormulario or DAO result throws at the !! and is
                    // logged by the outer catch.
                    val obj = dao.select(pesquisa.codLoja!!, pesquisa.id!!, formulario.codFormulario!!, 1, 0)
                    Formulario().iniciar(mContext, obj!!, true, ActivityColetaFormulario::class.java, ActivityListaFormulario::class.java)
                } else Formulario().iniciar(mContext, formulario, true, ActivityListaFormularioSku::class.java, null)

                } finally {
                    SqliteDataBaseHelper.closeDB(db)
                }
            } catch (ex: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, ex, true)
            }
        }
    }

    private fun mClickMult(position: Int): View.OnClickListener {
        return View.OnClickListener {v ->
            try {
                val formulario = mLista[position]

                // Clickability is turned off before the dialog opens, and the same view is handed
                // to show.
                v.isClickable = false

                val bundle = Bundle()
                bundle.putSerializable("formulario", formulario)
                val df = FragmentoDialogoFormulario()
                // A non-cancelable dialog is not dismissed by back presses or outside taps.
                df.isCancelable = false
                // The context is then cast to ActivityListaFormulario for its fragment manager;
                // any other context throws ClassCastException, which the catch logs.
                df.arguments = bundle

                (mContext as ActivityListaFormulario).supportFragmentManager.also { manager ->
                    df.show(manager, v)
                }
            } catch (ex: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, ex, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * Caches the row's views: mRow takes the main click, mRowMult the multi-answer click, and
     * mRowM is the container shown or hidden by the counter rule.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var nome: TextView = v.findViewById(R.id.nome)
        internal var txtcontador: TextView = v.findViewById(R.id.txtcontador)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var mRowM: LinearLayout = v.findViewById(R.id.mrowmultiplos)
        internal var mRowMult: LinearLayout = v.findViewById(R.id.mrowm)
        internal var lnStatus: LinearLayout = v.findViewById(R.id.ln_status)
    }
}

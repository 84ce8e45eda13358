/*
 * An adapter that lists FormularioSku items as RecyclerView rows, each with an HTML title, a
 * status colour bar and an optional multiple-answer counter, and that filters the rows by text.
 * Binding works out what each row shows from status, flMultiplasRespostas and contadorColeta, then
 * attaches two click handlers. One handler loads the matching Formulario from SQLite and starts
 * the collection screen; the other opens a dialog fragment for the item. The filter always
 * searches lista_temp and puts its matches into mLista, so counting and binding read the filtered
 * list.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.formulario.ActivityColetaFormulario
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormularioSku
import br.com.jalvetec.ambev.coleta.formulario.fragmento.FragmentoDialogoFormularioSku
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.FormularioSku
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFormularioDAOHelper

import java.util.ArrayList
import java.util.Locale

class RecycleFormularioSku(
    private val mContext: Context,
    var mLista: ArrayList<FormularioSku> //passo a lista
) : RecyclerView.Adapter<RecycleFormularioSku.ViewHolder>(), Filterable {

    /**
     * Keeps the list passed to the constructor while the filter replaces mLista, so clearing the
     * search brings back every item; assigning mLista from outside does not change it.
     */
    internal var lista_temp: java.util.ArrayList<FormularioSku>? = mLista

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.recycle_lista_formulario,
            viewGroup,
            false
        )
        return ViewHolder(view)
    }

    /**
     * The whole bind sits inside one try, so an exception is logged and leaves the holder only
     * partly updated.
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {

            // Pegando a Instancia da lista
            val formularioSKU: FormularioSku = mLista[i]
            // The status is forced to 2 before the text and bar colours below are picked from it.
            formularioSKU.status = if (formularioSKU.flMultiplasRespostas == 1 && (formularioSKU.contadorColeta ?: 0) > 0) {
                2
            } else {
                formularioSKU.status
            }
            // Starts as green; status 0 gives red and 1 gives yellow, and any other status stays
            // green. The colour is used for the "Sku:" and "Categoria:" labels.
            var cor = mContext.resources.getString(R.string.chamado_verde)
            when (formularioSKU.status) {
                0 -> cor = mContext.resources.getString(R.string.chamado_vermelho)
                1 -> cor = mContext.resources.getString(R.string.chamado_amarelo)
            }
            // Builds one small bold HTML block with the SKU on the first line and the category on
            // the second, which is rendered at the holder.nome assignment.
            val l = StringBuilder()
            l.append(
                String.format(
                    "<small><b><font color='$cor'>Sku: </font>%s",
                    formularioSKU.desSku
                )
            )
            l.append(
                String.format(
                    "<br/><font color='$cor'>Categoria: </font>%s</b></small>",
                    formularioSKU.desCategoria
                )
            )

            // A null contadorColeta counts as zero, so a multi-answer row without a counter binds
            // like a single-answer row.
            holder.txtcontador.text =
                if (formularioSKU.flMultiplasRespostas == 1 && (formularioSKU.contadorColeta ?: 0) > 0) {
                    formularioSKU.contadorColeta.toString()
                } else {
                    ""
                }


            // Status values outside 0 to 2 set no bar colour, so a recycled view keeps the colour
            // from the row it last showed.
            when (formularioSKU.status) {

                0 -> { // Indicador do status vermelho

                    holder.lnStatus.setBackgroundColor(
                        mContext.resources.getColor(R.color.vermelho)
                    )
                }
                1 -> { // Indicador do status amarelo

                    holder.lnStatus.setBackgroundColor(
                        mContext.resources.getColor(R.color.amarelo)
                    )
                }
                2 -> { // Indicador do status verde

                    holder.lnStatus.setBackgroundColor(
                        mContext.resources.getColor(R.color.verde)
                    )
                }
            }

            // Uses the same test as the counter. With flag 1 and counter 3, the row shows "3", the
            // status becomes 2 and the row is visible. With flag 1 and counter 0, the counter is
            // empty, the row is gone and the status is not changed.
            holder.mRowM.visibility =
                if (formularioSKU.flMultiplasRespostas == 1 && (formularioSKU.contadorColeta ?: 0) > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // Setando valores
            holder.nome.text = HtmlCompat.fromHtml(l.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)

            // The listeners capture the bind-time index i into the current mLista. After
            // filtering, notifyDataSetChanged rebinds the rows, so these indexes again match the
            // filtered list.
            holder.mRow.setOnClickListener(mClick(i))
            holder.mRowMult.setOnClickListener(mClickMult(i))


        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }

    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { v: View? ->
            try {
                // A database handle is opened for each click, and the finally block closes it even
                // when the lookup or the screen start throws.
                val dbCatalogo: SQLiteDatabase = SqliteDataBaseHelper.openDB(mContext)
                try {
                val pesq = Pesquisa().retornar(mContext)!!
                val mFS: FormularioSku = mLista[position]

                val coletasDAO = ColetaFormularioDAOHelper(dbCatalogo)

                // The lookup uses the store and survey id from the current Pesquisa plus the form
                // and SKU codes of the clicked item. Any of these being null, or the lookup
                // returning null, throws, and the outer catch logs it.
                val mForm: Formulario? = coletasDAO.select(
                        pesq.codLoja!!,
                        pesq.id!!,
                        mFS.codFormulario!!,
                        4,
                        mFS.codSku!!
                )
                // The clicked SKU is attached to the loaded form before the form is handed to
                // iniciar.
                mForm!!.formulariosku = mFS

                Formulario().iniciar(
                    mContext,
                    mForm, true,
                        ActivityColetaFormulario::class.java,
                        ActivityListaFormularioSku::class.java
                )

                // The clicked position is saved only after iniciar returns without throwing. It is
                // the index in the list as it was filtered at that moment.
                val editor = mContext.getSharedPreferences(
                    "prefs_form_position", Context.MODE_PRIVATE
                ).edit()
                editor.putInt("prefs_form_position_dados", position)
                editor.apply()

                } finally {
                    SqliteDataBaseHelper.closeDB(dbCatalogo)
                }

            } catch (e: Exception) {
                LogTrace.logCatch(v!!.context, v.context.javaClass, e, true)
            }
        }
    }

    private fun mClickMult(position: Int): View.OnClickListener {
        return View.OnClickListener { v: View? ->
            try {

                val mFormularioSKU: FormularioSku = mLista[position]

                // The tapped view is made unclickable before the dialog opens so repeated taps
                // cannot stack dialogs. Nothing in this adapter makes it clickable again.
                v!!.isClickable = false
                val b = Bundle()
                b.putSerializable("formulariosku", mFormularioSKU)
                val mDialogo = FragmentoDialogoFormularioSku()
                mDialogo.isCancelable = false
                mDialogo.arguments = b
                // The cast requires the adapter's context to be an ActivityListaFormularioSku; any
                // other context throws, and the catch logs it.
                mDialogo.show((mContext as ActivityListaFormularioSku).supportFragmentManager, v)

            } catch (e: Exception) {
                LogTrace.logCatch(v!!.context, v.context.javaClass, e, true)
            }
        }
    }

    /**
     * Counts the current list, which is the filtered one after a search.
     */
    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * Finds the six row views once per holder. mRow takes the form click, mRowMult takes the
     * multiple-answer click, and mRowM is shown or hidden.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        internal var nome: TextView = v.findViewById(R.id.nome)
        internal var txtcontador: TextView = v.findViewById(R.id.txtcontador)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var mRowM: LinearLayout = v.findViewById(R.id.mrowmultiplos)
        internal var mRowMult: LinearLayout = v.findViewById(R.id.mrowm)
        internal var lnStatus: LinearLayout = v.findViewById(R.id.lnStatus)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()

                try {
                    // A null or empty constraint returns the full list. Otherwise the match is a
                    // case-insensitive substring in the default locale on the SKU or category
                    // text, so "cer" matches "Cerveja".
                    if (constraint != null && constraint.length > 0) {
                        val constraintString = constraint.toString().lowercase(Locale.getDefault())
                        val filterred = ArrayList<FormularioSku>()
                        for (ma in lista_temp!!) {
                            if (ma.desSku!!.lowercase(Locale.getDefault()).contains(constraintString) ||
                                ma.desCategoria!!.lowercase(Locale.getDefault())
                                    .contains(constraintString)
                            ) {
                                filterred.add(ma)
                            }
                        }
                        results.count = filterred.size
                        results.values = filterred
                    } else {
                        results.count = lista_temp!!.size
                        results.values = lista_temp
                    }
                } catch (e: Exception) {
                    // If an exception occurs, results keeps no values. The cast in publishResults
                    // then throws and is logged, so the displayed list stays as it was.
                    LogTrace.logCatch(mContext, javaClass, e, false)
                }
                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                try {
                    // Replaces the displayed list with the results and redraws every row.
                    mLista = results.values as ArrayList<FormularioSku>
                    notifyDataSetChanged()
                } catch (e: Exception) {
                    LogTrace.logCatch(mContext, javaClass, e, true)
                }
            }
        }
    }


}

/*
 * Binds a list of Formulario records to RecyclerView rows, each showing an HTML label, a response
 * counter and a colored status strip. Each row gets two click handlers. The main row loads the
 * form's saved answers from SQLite for the current Pesquisa and opens the collection screen. The
 * multiple-response row opens a non-cancelable dialog fragment with the form as a serializable
 * argument. Binding and both handlers catch their exceptions and pass them to LogTrace, and the
 * dialog path needs the context to be an ActivityListaFormularioPromotor.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.formulario.ActivityColetaFormulario
import br.com.jalvetec.ambev.principal.formulariopromotor.ActivityListaFormularioPromotor
import br.com.jalvetec.ambev.principal.formulariopromotor.fragmento.FragmentoDialogoFormularioPromotor
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFormularioDAOHelper

class RecycleFormularioPromotor(
    private val mContext: Context,
    private val mLista: ArrayList<Formulario>
) : RecyclerView.Adapter<RecycleFormularioPromotor.ViewHolder>() {

    /**
     * Finds the six row views once per holder; a cast throws if the inflated layout lacks an id.
     * The field mRowM comes from id mrowmultiplos and mRowMult from id mrowm.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
         internal var nome: TextView = v.findViewById(R.id.nome) as TextView
         internal var txtcontador: TextView = v.findViewById(R.id.txtcontador) as TextView
         internal var mRow: LinearLayout = v.findViewById(R.id.mrow) as LinearLayout
         internal var mRowM: LinearLayout = v.findViewById(R.id.mrowmultiplos) as LinearLayout
         internal var mRowMult: LinearLayout = v.findViewById(R.id.mrowm) as LinearLayout
         internal var lnStatus: LinearLayout = v.findViewById(R.id.ln_status) as LinearLayout
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_lista_formulario, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Nesta é setada as informações
     * @param holder
     * @param i
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {

            val formularioAdapter = mLista[i]

            // The label starts with the description in small text, and a warning line may be
            // appended below it.
            val sb = StringBuilder()
            sb.append(String.format("<small>%s</small>", formularioAdapter.desFormulario))
            // When flMultiplasRespostas is 1, a null contadorColeta counts as 0. A count of 3 shows "3",
            // and 0 shows an empty string.
            holder.txtcontador.text =
                if ((formularioAdapter.flMultiplasRespostas != null && formularioAdapter.flMultiplasRespostas == 1 && (formularioAdapter.contadorColeta ?: 0) > 0)) formularioAdapter.contadorColeta.toString() else ""

            //se for múltiplas respostas mostra o contador.
            holder.mRowM.visibility = if ((formularioAdapter.flMultiplasRespostas != null
                                && formularioAdapter.flMultiplasRespostas == 1
                                && (formularioAdapter.contadorColeta ?: 0) > 0)
            ) View.VISIBLE else View.GONE

            // The red warning is added only for single-response forms (flMultiplasRespostas 0)
            // whose flEnviado is 0; a null in either flag skips it.
            if (formularioAdapter.flMultiplasRespostas != null && formularioAdapter.flMultiplasRespostas == 0 && formularioAdapter.flEnviado != null && formularioAdapter.flEnviado == 0) {
                sb.append("<br/>")
                sb.append(String.format("<small><font color='red'>%s</font></small>", "Formulário não enviado"))
            }

            // Status 1 gives amarelo, 2 gives verde, and any other value gives vermelho.
            when (formularioAdapter.status) {
                1 -> holder.lnStatus.setBackgroundColor(
                    mContext.resources.getColor(
                        R.color.amarelo
                    )
                )
                2 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
                else -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
            }
            Log.e("FORM_STATUS", formularioAdapter.status.toString())

            // fromHtml renders the small and font tags, and desFormulario is inserted without
            // escaping, so any markup in it is rendered too.
            holder.nome.text = Html.fromHtml(sb.toString())

            // Both listeners capture the position from this bind and later read mLista at that
            // index.
            holder.mRow.setOnClickListener(mClick(i))
            holder.mRowMult.setOnClickListener(mClickMult(i))

        } catch (ex: Exception) {
            // If a step throws, the rest of the row keeps whatever a previous bind of this
            // recycled holder left.
            LogTrace.logCatch(mContext, mContext.javaClass, ex, true)
        }

    }


    /**
     * Este é a ação que ao clicar no item.
     * @param position
     * @return
     */
    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                // The database is opened on each click, and the finally block closes it even when
                // a lookup or a !! throws.
                val database = SqliteDataBaseHelper.openDB(mContext)
                try {
                    // A null Pesquisa or null key becomes an exception that the outer catch logs,
                    // so nothing opens.
                    val pesquisa = Pesquisa().retornar(mContext)!!
                    val formulario = mLista[position]
                    val daoHelper = ColetaFormularioDAOHelper(database)
                    // Selects the saved collection by store code, survey id, form code and form
                    // type, with 0 as the last argument. It then passes that collection to iniciar
                    // along with the collection and list activity classes.
                    Formulario().iniciar(
                        mContext,
                        daoHelper.select(
                            pesquisa.codLoja!!,
                            pesquisa.id!!,
                            formulario.codFormulario!!,
                            formulario.codTipoFormulario!!,
                            0
                        )!!, true, ActivityColetaFormulario::class.java, ActivityListaFormularioPromotor::class.java
                    )
                } finally {
                    SqliteDataBaseHelper.closeDB(database)
                }
            } catch (ex: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, ex, true)
            }
        }
    }

    private fun mClickMult(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                val formulario = mLista[position]
                // Further taps on this row are ignored while it stays unclickable, and the same
                // view is handed to show.
                v.isClickable = false
                val bundle = Bundle()
                bundle.putSerializable("formulario", formulario)
                val dialogFragment = FragmentoDialogoFormularioPromotor()
                // Back presses and outside touches do not dismiss the dialog.
                dialogFragment.isCancelable = false
                dialogFragment.arguments = bundle

                // The cast throws if the adapter was built with any other context, and the catch
                // below logs it.
                dialogFragment.show(
                    (mContext as ActivityListaFormularioPromotor).supportFragmentManager,
                    v
                )
            } catch (ex: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, ex, true)
            }
        }
    }

    override fun getItemCount(): Int {
        // The count reads the shared list directly, so whoever changes the list must notify the
        // adapter.
        return mLista.size
    }

}

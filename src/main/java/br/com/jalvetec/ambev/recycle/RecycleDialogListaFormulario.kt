/*
 * Shows a list of Formulario rows in a RecyclerView, each with its description, its one-based
 * position plus a resource text, and a colour bar set from its status. Tapping a row opens the
 * database, loads the current Pesquisa, queries the matching multiple-answer records through
 * ColetaFormularioDAOHelper and hands them to Formulario.iniciar. Binding and click errors are
 * caught and sent to LogTrace, so a bad row never crashes the list.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.formulario.ActivityColetaFormulario
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormulario
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFormularioDAOHelper
import java.util.ArrayList

/**
 * mLista is read by index both when binding and when a row is clicked, so it must not shrink
 * between the two without notifying the adapter.
 */
class RecycleDialogListaFormulario(private val mContext: Context, private val mLista: ArrayList<Formulario>) :
    RecyclerView.Adapter<RecycleDialogListaFormulario.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_dialogo_lista_formulario, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {
            val f = mLista[i]
            val sb = StringBuilder()
            sb.append(String.format("%s", f.desFormulario))
            // The counter is one-based: the row at index 2 shows "3" directly followed by the
            // resource text, with no separator added.
            sb.append(String.format("<br/><small><i>%s%s</i></small>",
                i + 1, mContext.resources.getString(R.string.coleta_formulario_resposta)))

            // Only statuses 0, 1 and 2 set a colour; any other value leaves whatever background
            // the recycled row already had.
            when (f.status) {
                0 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                1 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                2 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
            }

            // Converting the Spanned back to a String keeps the line break but drops the small and
            // italic styling.
            holder.nome.text = Html.fromHtml(sb.toString()).toString()
            // The listener captures the index at bind time, not the holder's current adapter
            // position.
            holder.mRow.setOnClickListener(mClick(i))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }

    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { view ->
            try {
                // A fresh connection is opened on each tap and closed in the finally block even
                // when the lookup throws.
                val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(mContext)
                try {
                // Any null here, in the Pesquisa or in a Formulario field, throws through !! and
                // ends up logged by the outer catch.
                val p = Pesquisa().retornar(mContext)!!
                val f = mLista[position]
                val dao = ColetaFormularioDAOHelper(db)
                val c = Formulario()
                // The query is keyed by the store code and Pesquisa id together with the tapped
                // row's form code, header id and form type; ActivityListaFormulario is passed as
                // the second activity class.
                c.iniciar(mContext, dao.selectMultiplos(p.codLoja!!, p.id!!, f.codFormulario!!,
                        f.idCabecalhoMultiplos!!, f.codTipoFormulario!!)!!,
                        true, ActivityColetaFormulario::class.java, ActivityListaFormulario::class.java)

                } finally {
                    SqliteDataBaseHelper.closeDB(db)
                }
            } catch (e: Exception) {
                LogTrace.logCatch(view.context, view.context.javaClass, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * The three views are looked up once per holder and reused on every bind.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var nome: TextView
        internal var mRow: LinearLayout
        internal var lnStatus: LinearLayout

        init {
            nome = v.findViewById(R.id.nome) as TextView
            mRow = v.findViewById(R.id.mrow) as LinearLayout
            lnStatus = v.findViewById(R.id.imgstatus) as LinearLayout
        }
    }
}

/*
 * Lists FormularioSku entries in a RecyclerView, each row showing the SKU, category and form names
 * as small HTML with red labels, a numbered answer line and a status strip colored by the item's
 * status. Tapping a row opens the SQLite database, reads the current Pesquisa, loads the matching
 * Formulario through ColetaFormularioDAOHelper.selectMultiplos, attaches the tapped FormularioSku
 * to it and passes it to Formulario().iniciar together with ActivityColetaFormulario and
 * ActivityListaFormularioSku. The adapter holds only the context and the list it was given.
 * Exceptions raised while binding or clicking are passed to LogTrace.logCatch instead of
 * propagating.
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
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormularioSku
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.FormularioSku
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFormularioDAOHelper

class RecycleDialogListaFormularioSku(
    private val mContext: Context,
    private val mLista: ArrayList<FormularioSku>
) :
    RecyclerView.Adapter<RecycleDialogListaFormularioSku.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recycle_dialogo_lista_formulario, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Builds one HTML string per row; the first part opens a small block that the third part
     * closes, and the fourth adds its own small italic line, so the parts must stay in this order
     * for the tags to pair up.
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {

            val formularioSku = mLista[i]
            val franguia = StringBuilder()
            franguia.append(
                String.format(
                    "<small><font color='red'>%s: </font>%s", mContext.resources
                        .getString(R.string.coleta_formulario_sku), formularioSku.desSku
                )
            )
            franguia.append(
                String.format(
                    "<br><font color='red'>%s: </font>%s", mContext.resources
                        .getString(R.string.coleta_formulario_categoria), formularioSku.desCategoria
                )
            )
            franguia.append(
                String.format(
                    "<br><font color='red'>%s: </font>%s</small>", mContext.resources
                        .getString(R.string.coleta_formulario), formularioSku.desFormulario
                )
            )

            // Prefixes the answer label with the 1-based row position: for i = 2 the line reads 3
            // followed directly by the coleta_formulario_resposta text.
            franguia.append(
                String.format(
                    "<br/><small><i>%s%s</i></small>",
                    i + 1,
                    mContext.resources.getString(R.string.coleta_formulario_resposta)
                )
            )

            // Status 0, 1 and 2 map to red, yellow and green; any other value sets no color on the
            // strip.
            when (formularioSku.status) {
                0 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                1 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                2 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
            }

            holder.nome.text = Html.fromHtml(franguia.toString())
            // The listener captures the position i of this bind, and each rebind installs a new
            // one.
            holder.mRow.setOnClickListener(mClick(i))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    /**
     * All lookups sit inside one try, so a null Pesquisa, store code, id, form code or header id,
     * or a null DAO result, each forced with !!, ends as a logged exception instead of a crash.
     */
    private fun mClick(pos: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            var db: SQLiteDatabase? = null
            try {
                db = SqliteDataBaseHelper.openDB(mContext)

                val pesquisa = Pesquisa().retornar(mContext)!!

                val formularioSku = mLista[pos]

                val daoHelper = ColetaFormularioDAOHelper(db)
                // The store code and id come from the current Pesquisa, while the form code and
                // header id come from the tapped item; the last argument 4 is passed as it stands.
                val formulario = daoHelper.selectMultiplos(
                    pesquisa.codLoja!!,
                    pesquisa.id!!,
                    formularioSku.codFormulario!!,
			        formularioSku.idCabecalhoMultiplos!!, 4
                )!!

                // The tapped SKU is attached to the loaded form before the form is handed on, so
                // iniciar receives both together.
                formulario.formulariosku = formularioSku
                Formulario().iniciar(
                    mContext,
                    formulario,
                    true,
                    ActivityColetaFormulario::class.java,
                    ActivityListaFormularioSku::class.java
                )

            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, e, true)
            } finally {
                // Runs whether or not the steps above succeed.
                if (db != null) SqliteDataBaseHelper.closeDB(db)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * Looks up the row's views once per inflated layout so each bind reuses them.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var nome: TextView = v.findViewById(R.id.nome)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var lnStatus: LinearLayout = v.findViewById(R.id.imgstatus)

    }
}

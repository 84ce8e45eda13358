/*
 * Works like the plain form list adapter but keeps the HTML styling in the row text and flags
 * answers not yet sent. Each row shows its description in small text, a red "Resposta não enviada"
 * line when flEnviado is 0, the one-based position with a resource text, and a status colour bar.
 * A tap opens the database, looks up the current Pesquisa, fetches the multiple-answer records for
 * that form and passes them to Formulario.iniciar with ActivityListaFormularioPromotor as the
 * second activity class. Exceptions in binding or clicking are only logged.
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
import br.com.jalvetec.ambev.principal.formulariopromotor.ActivityListaFormularioPromotor
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFormularioDAOHelper
import java.util.ArrayList

class RecycleDialogListaFormularioPromotor(private val mContext: Context, private val mLista: ArrayList<Formulario>) : RecyclerView.Adapter<RecycleDialogListaFormularioPromotor.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_dialogo_lista_formulario, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {
            val f = mLista[i]
            val sb = StringBuilder()
            sb.append(String.format("<small>%s", f.desFormulario))

            // A null flEnviado is treated like any nonzero value: no warning line is shown.
            if (f.flEnviado != null && f.flEnviado == 0) {
                sb.append(String.format("<br/><font color='red'>%s</font>", "Resposta não enviada"))
            }

            // This closes the <small> tag opened with the description, so the warning and counter
            // are small too; index 0 shows "1".
            sb.append(String.format("<br/><i>%s%s</i></small>",
                i + 1, mContext.resources.getString(R.string.coleta_formulario_resposta)))

            // Statuses other than 0, 1 or 2 keep the previous background of the recycled row.
            when (f.status) {
                0 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                1 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                2 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
            }

            // The Spanned is assigned directly, so the red colour, italics and small size stay
            // visible.
            holder.nome.text = Html.fromHtml(sb.toString())
            // The index is fixed when the row is bound.
            holder.mRow.setOnClickListener(mClick(i))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }

    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { view ->
            try {
                // The connection lives only for this tap; the finally block closes it even if the
                // query or iniciar throws.
                val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(mContext)
                try {
                    // A missing Pesquisa or a null form field throws through !!, and the outer
                    // catch logs it with the view's context.
                    val p = Pesquisa().retornar(mContext)!!
                    val f = mLista[position]
                    val dao = ColetaFormularioDAOHelper(db)
                    val c = Formulario()
                    // Records are selected by store code, Pesquisa id, form code, header id and
                    // form type; true and both activity classes are passed on unchanged.
                    c.iniciar(mContext, dao.selectMultiplos(p.codLoja!!, p.id!!, f.codFormulario!!,
                            f.idCabecalhoMultiplos!!, f.codTipoFormulario!!)!!,
                            true,
                            ActivityColetaFormulario::class.java,
                            ActivityListaFormularioPromotor::class.java)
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
     * Views are found once when the holder is created and then reused.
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

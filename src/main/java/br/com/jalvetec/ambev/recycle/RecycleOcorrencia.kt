/*
 * Lists ColetaOcorrencia records as green rows labelled with desTipoOcorrencia, and a tap opens an
 * edit/delete/cancel dialog. Edit passes the record with isUpdate set to ActivityColetaOcorrencia.
 * Delete removes the record from the database and from lista. Once lista is empty, delete reports
 * it through CallBack_Projeto.onRetorno(false, ""). The context must be an Activity that also
 * implements CallBack_Projeto.
 */
package br.com.jalvetec.ambev.recycle

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ocorrencias.ActivityColetaOcorrencia
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.ColetaOcorrencia
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.OcorrenciaDAOHelper

import java.util.ArrayList

class RecycleOcorrencia(private val mContext: Context, private val lista: ArrayList<ColetaOcorrencia>) : RecyclerView.Adapter<RecycleOcorrencia.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_generic, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {

            val coletaOcorrencia = lista[position]

            // The color from R.string.chamado_verde is joined into the format pattern, and
            // desTipoOcorrencia fills %s; a type named X ends up as " X", with a leading space,
            // inside the font tag that Html.fromHtml renders below.
            val mStatus = String.format("<font color='" + mContext.resources.getString(R.string.chamado_verde) + "'> %s</b></font></small>", coletaOcorrencia.desTipoOcorrencia)
            // Every row gets the same green background, whatever the record holds.
            holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))

            holder.nome.text = Html.fromHtml("" + mStatus)

            // The listener keeps this record and its bind-time position for the delete branch.
            holder.mRow.setOnClickListener(mClick(coletaOcorrencia, position))

        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    private fun mClick(coletaOcorrencia: ColetaOcorrencia, position: Int): View.OnClickListener {
        return View.OnClickListener { view ->
            try {

                Alerta.show(mContext, mContext.resources.getString(R.string.msg_editar_excluir), mContext.resources.getString(R.string.msg_o_que_deseja), mContext.resources.getString(R.string.btn_editar), DialogInterface.OnClickListener { dialog, which ->

                    val bundle = Bundle()
                    // The keys are the exact strings "ColetaOcorrencia" and "isUpdate", and the
                    // record travels as a Serializable.
                    bundle.putSerializable("ColetaOcorrencia", coletaOcorrencia)
                    bundle.putBoolean("isUpdate", true)

                    SendIntent.with().mClassFrom(mContext as Activity).mClassTo(ActivityColetaOcorrencia::class.java).mBundle(bundle).mType(R.integer.slide_from_right).go()

                }, mContext.resources.getString(R.string.btn_excluir), DialogInterface.OnClickListener { dialog, which ->
                    try {

                        val db = SqliteDataBaseHelper.openDB(mContext)
                        val storesFilter = OcorrenciaDAOHelper(db)
                        // The database delete comes first, so a null id throws here and the inner
                        // catch logs it before lista is touched.
                        storesFilter.deletarColetaOcorrencia(coletaOcorrencia.id!!)

                        // Removal uses the captured position, which is why the whole set is
                        // refreshed next: rebinding every row gives each listener its new, shifted
                        // position.
                        this@RecycleOcorrencia.lista.removeAt(position)
                        notifyDataSetChanged()

                        SqliteDataBaseHelper.closeDB(db)

                        // An emptied list is reported to the host with false and an empty message.
                        if (this@RecycleOcorrencia.lista.isEmpty()) {
                            (mContext as CallBack_Projeto).onRetorno(false, "")
                        }

                        // The dialog is dismissed only when the delete path completes without an
                        // exception.
                        dialog.dismiss()
                    } catch (e: Exception) {
                        LogTrace.logCatch(mContext, mContext.javaClass, e, true)
                    }

                }, mContext.resources.getString(R.string.btn_cancelar), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, false)

            } catch (e: Exception) {
                LogTrace.logCatch(view.context, view.context.javaClass, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return lista.size
    }

    /**
     * Holds the txt_dados label, the clickable mrow row and the ln_status strip of
     * recycle_generic.
     */
    class ViewHolder  (v: View) : RecyclerView.ViewHolder(v) {
        internal var nome: TextView
        internal var mRow: LinearLayout
        internal var lnStatus: LinearLayout

        init {
            nome = v.findViewById(R.id.txt_dados)
            mRow = v.findViewById(R.id.mrow)
            lnStatus = v.findViewById(R.id.ln_status)
        }
    }

}

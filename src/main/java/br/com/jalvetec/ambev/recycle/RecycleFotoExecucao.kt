/*
 * Lists photo-execution collection records as numbered rows whose colors follow each record's
 * status, and lets the user edit or delete a record from a dialog. onBindViewHolder renders a row
 * and attaches a click listener tied to that row's position. The listener opens a three-button
 * alert: the edit branch sends the record to ActivityColetaFotoExecucao, and the delete branch
 * removes it from the database and from the shared mLista. The adapter's context is cast to
 * Activity for navigation and to CallBack_Projeto when the list empties, so the host must be both.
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
import br.com.jalvetec.ambev.coleta.foto_execucao.ActivityColetaFotoExecucao
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucao
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFotoExecucaoDAOHelper

import java.io.Serializable
import java.util.ArrayList

/**
 * mLista is changed in place by the delete action, so whoever passed this list sees the removals
 * through the same object.
 */
class RecycleFotoExecucao(private val mContext: Context,
                          private val mLista: ArrayList<ColetaFotoExecucao>) : RecyclerView.Adapter<RecycleFotoExecucao.ViewHolder>(){

    override fun getItemCount(): Int = mLista.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recycle_generic, viewGroup, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val modelo = mLista[position]
            var corFundo = ""
            // Status 0 gives the red text color, while 1 and every other value give green.
            when (modelo.status) {
                0 -> corFundo = mContext.resources.getString(R.string.chamado_vermelho)
                1 -> corFundo = mContext.resources.getString(R.string.chamado_verde)
                else -> corFundo = mContext.resources.getString(R.string.chamado_verde)
            }

            // Position 0 yields the ordinal "1º". The ordinal and the "Tipo:" label share the
            // status color, and desTipo follows in the default color, all inside one bold small
            // span.
            val texto = ("<small><b><font color='" + corFundo + "'>" + String.format("%sº", position.plus(1))
                    + "<br/>Tipo:</font> "+ String.format("%s</b></small>", modelo.desTipo))

            // Only status 0 and 1 set a background, and any other status leaves whatever
            // background the recycled view already had.
            if (modelo.status == 0){
                holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
            } else if (modelo.status == 1){
                holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
            }

            holder.nome.text = Html.fromHtml(texto)
            // The listener captures the bind-time index. It stays correct because every removal
            // calls notifyDataSetChanged, which rebinds all rows with their new indexes.
            holder.mRow.setOnClickListener(mClick(position))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }
    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                val modelo = mLista[position]
                val positiveReplyListener = DialogInterface.OnClickListener { dialog, which ->
                    val bundle = Bundle()
                    // The record is handed to the next screen by serialization under the key
                    // "coletafotoexecucao".
                    bundle.putSerializable("coletafotoexecucao", modelo as Serializable)
                    SendIntent.with()
                        .mClassFrom(mContext as Activity)
                        .mClassTo(ActivityColetaFotoExecucao::class.java)
                        .mBundle(bundle)
                        .mType(R.integer.slide_from_right)
                        .go()
                }
                val neutralReplyListener = DialogInterface.OnClickListener { dialog, which ->
                    try {
                        val db = SqliteDataBaseHelper.openDB(mContext)
                        try {
                            // The database row is deleted by id before the list is touched, so a
                            // failure here leaves mLista unchanged. A null id throws and is logged
                            // by the catch below.
                            ColetaFotoExecucaoDAOHelper(db).deletar(modelo.id!!)
                            mLista.removeAt(position)
                            notifyDataSetChanged()
                        } finally {
                            // The database is closed even when the delete or the list update
                            // throws.
                            SqliteDataBaseHelper.closeDB(db)
                        }
                        // When the last record is gone, the host is notified through
                        // onRetorno(false, "") before the dialog closes.
                        if (mLista.isEmpty())
                            (mContext as CallBack_Projeto).onRetorno(false , "")
                        dialog.dismiss()
                    } catch (e: Exception) {
                        LogTrace.logCatch(mContext, mContext.javaClass, e, true)
                    }
                }
                val negativeReplyListener = DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                Alerta.show(mContext,
                    mContext.resources.getString(R.string.msg_editar_excluir),
                    mContext.resources.getString(R.string.msg_o_que_deseja),
                    mContext.resources.getString(R.string.btn_editar),
                    positiveReplyListener,
                    mContext.resources.getString(R.string.btn_excluir),
                    neutralReplyListener,
                    mContext.resources.getString(R.string.btn_cancelar),
                    negativeReplyListener, false)
            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, e, true)
            }
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var nome: TextView = v.findViewById(R.id.txt_dados)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var lnStatus: LinearLayout = v.findViewById(R.id.lnStatus)
    }
}

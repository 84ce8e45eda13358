/*
 * Shows a list of maintenance collections in a RecyclerView and lets the user edit or delete each
 * one from a dialog. Binding gives each row's text and status view to the item's own get_texto,
 * and attaches a click listener that captures the row position. Editing sends the item to
 * ActivityColetaManutencao. Deleting removes the item from SQLite and from the shared list, then
 * redraws the list. The Context passed in must be an Activity that also implements
 * CallBack_Projeto, because the dialog actions cast it to both types.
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

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.manutencao.ActivityColetaManutencao
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.ColetaManutencao
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaManutencaoDAOHelper

import java.util.ArrayList

/**
 * The adapter holds mLista itself, not a copy, so deleting a row here also changes the caller's
 * list.
 */
class RecycleManutencao(private val mContext: Context, private val mLista: ArrayList<ColetaManutencao>) : RecyclerView.Adapter<RecycleManutencao.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        internal var nome = v.findViewById<View>(R.id.txt_dados) as TextView
        internal var mRow = v.findViewById<View>(R.id.mrow) as LinearLayout
        internal var lnStatus = v.findViewById<View>(R.id.ln_status) as LinearLayout
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_generic, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Any exception while binding is logged through LogTrace, and the row is left partly bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {

        try {

            val m = mLista[i]

            // The item fills the status view and the text view itself, so this adapter sets no
            // text or colour of its own.
            m!!.get_texto(mContext, holder.lnStatus, holder.nome)

            // The listener stores the position it had at bind time, so it only stays correct while
            // every row is bound again after any removal.
            holder.mRow.setOnClickListener(mClick(i))

        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    /**
     * A click shows a three-button dialog: Edit opens the editor with this item, Delete removes it
     * for good, and Cancel only closes the dialog.
     */
    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { view ->
            try {

                val mColetaManutencao = mLista[position]

                val mTitulo = mContext.resources.getString(R.string.msg_editar_excluir)
                val mMensagem = mContext.resources.getString(R.string.msg_o_que_deseja)
                val mButtonEditar = mContext.resources.getString(R.string.btn_editar)
                val mButtonExcluir = mContext.resources.getString(R.string.btn_excluir)
                val mCancelar = mContext.resources.getString(R.string.btn_cancelar)

                Alerta.show(mContext, mTitulo, mMensagem, mButtonEditar, { dialogInterface, i ->

                    val mBundle = Bundle()
                    // ActivityColetaManutencao receives the item as a serialized copy under this
                    // key.
                    mBundle.putSerializable("coletamanutencao", mColetaManutencao)

                    SendIntent.with().mClassFrom(mContext as Activity).mClassTo(ActivityColetaManutencao::class.java)
                            .mBundle(mBundle).mType(R.integer.slide_from_right).go()

                }, mButtonExcluir, { dialogInterface, i ->

                    try {

                        // A new database connection is opened for each delete and closed again
                        // after the list is updated.
                        val dbLite = SqliteDataBaseHelper.openDB(mContext)
                        val dao = ColetaManutencaoDAOHelper(dbLite)

                        /** Excluir**/
                        dao.deletar(mColetaManutencao.id!!)
                        // Every row is redrawn here, not just the removed one. That rebinds all
                        // click listeners, so the positions they captured match the shortened
                        // list.
                        mLista.removeAt(position)
                        notifyDataSetChanged()

                        SqliteDataBaseHelper.closeDB(dbLite)

                        // When the last item is deleted, the hosting activity is told through
                        // onRetorno(false, "") so it can react to the empty list.
                        if (mLista.isEmpty()) {
                            (mContext as CallBack_Projeto).onRetorno(false, "")
                        }

                        dialogInterface.dismiss()

                    } catch (e: Exception) {
                        LogTrace.logCatch(mContext, mContext.javaClass, e, true)
                    }

                }, mCancelar, { dialogInterface, i -> dialogInterface.dismiss() }, false)

            } catch (e: Exception) {
                LogTrace.logCatch(view.context, view.context.javaClass, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }
}

/*
 * Adapter that shows each campaign collection as a row, with its description in bold, its material
 * count, a green status strip and a nested horizontal list of its photos. Binding a row fills the
 * text, attaches a click handler for that position and then builds the nested photo list on the UI
 * thread through anko's doAsync and uiThread. Clicking a row opens an edit, delete or cancel
 * dialog. Editing sends the item to ActivityColetaCampanhaMpdv, while deleting removes its
 * database record and the list entry, and reports an emptied list to the host.
 */
package br.com.jalvetec.ambev.recycle

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.campanha.ActivityColetaCampanhaMpdv
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Biblioteca
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdv
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaCampanhaMpdvDAOHelper

import java.io.File

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class RecycleColetaCampanhaMpdv(val mContext: Context, private val mLista: ArrayList<ColetaCampanhaMpdv>) : RecyclerView.Adapter<RecycleColetaCampanhaMpdv.ViewHolder>() {

    /**
     * Each bind overwrites this with a new photo adapter, so it refers only to the adapter of the
     * row bound last.
     */
    var mRecycle: RecycleListaCampanhaMpdvFotos? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_lista_campanha_mpdv, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {

            val item = mLista[i]

            // An item whose listamateriais is null or empty shows "Qtd Materiais: 0", and one with
            // three materials shows 3. The string is parsed as HTML in compact mode.
            val text = "<strong>${item.desCampanha}</strong>" +
                    "<br/>Qtd Materiais: ${if (item.listamateriais.isNullOrEmpty()) "0" else item.listamateriais!!.size}"

            holder.nome.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
            holder.lnStatus.setBackgroundColor(Color.GREEN)
            holder.lnStatus.invalidate()
            // The listener keeps the position from bind time. After a delete, notifyDataSetChanged
            // rebinds every row, so the kept positions match the list again.
            holder.mRow.setOnClickListener(mClick(i))

            // Runs after the text is set, so an error while building the photo list cannot leave
            // the row without its text.
            chama_task(item, holder.recycle)
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }

    /**
     * doAsync goes to a background thread and uiThread posts straight back, so the nested list is
     * attached later, after this bind has returned.
     */
    private fun chama_task(campanhampdv: ColetaCampanhaMpdv, recycle: RecyclerView) {
        doAsync {
            uiThread {
                try {
                    recycle.setHasFixedSize(true)
                    val llm = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    recycle.layoutManager = llm
                    // If listafotos is null, `!!` throws, and the catch below logs it, leaving the
                    // row without photos.
                    mRecycle = RecycleListaCampanhaMpdvFotos(mContext, campanhampdv.listafotos!!)
                    recycle.adapter = mRecycle

                } catch (e: Exception) {
                    LogTrace.logCatch(mContext, mContext.javaClass, e, false)
                }
            }
        }
    }

    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {

                val item = mLista[position]

                val title: String? = mContext.resources.getString(R.string.msg_editar_excluir)
                val text = mContext.resources.getString(R.string.msg_o_que_deseja)
                val btn_editar = mContext.resources.getString(R.string.btn_editar)

                val editar: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, which ->
                    val mBundle = Bundle()
                    // The receiving activity reads the item under this key.
                    mBundle.putSerializable("coletacampanhampdv", item)
                    SendIntent.with()
                            .mClassFrom(mContext as Activity)
                            .mClassTo(ActivityColetaCampanhaMpdv::class.java)
                            .mBundle(mBundle)
                            .mType(R.integer.slide_from_right)
                            .go()
                }

                val btn_excluir = mContext.resources.getString(R.string.btn_excluir)

                val excluir: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, which ->
                    try {
                        val database = SqliteDataBaseHelper.openDB(mContext)
                        // A null id throws here, before the list changes. The catch then logs it,
                        // and the row and the dialog stay.
                        ColetaCampanhaMpdvDAOHelper(database).deletar(item.id!!.toInt())
                        // The list entry is removed only after the database delete returns, so the
                        // screen never drops a row that is still stored.
                        mLista.removeAt(position)
                        notifyDataSetChanged()
                        SqliteDataBaseHelper.closeDB(database)
                        // When the last row is gone, the host, cast to CallBack_Projeto, gets
                        // onRetorno(false, "").
                        if (mLista.isEmpty()) {
                            (mContext as CallBack_Projeto).onRetorno(false, "")
                        }
                        // The dialog is dismissed only when every step above has succeeded.
                        dialog.dismiss()
                    } catch (e: java.lang.Exception) {
                        LogTrace.logCatch(mContext, mContext.javaClass, e, true)
                    }
                }

                val btn_cancelar = mContext.resources.getString(R.string.btn_cancelar)

                Alerta.show(mContext, title!!, text, btn_editar, editar, btn_excluir, excluir, btn_cancelar, DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                }, false)

            } catch (e: Exception) {
                // Any failure while building the dialog shows a warning alert in place of the menu
                // and is logged.
                val title = mContext.resources.getString(R.string.msg_atencao)
                val text = mContext.resources.getString(R.string.biblioteca_download_arquivo_erro_abrir)
                Alerta.show(mContext, title, text, false)
                LogTrace.logCatch(mContext, mContext.javaClass, e, false)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * Looks up the row's views once per holder, so rebinding does not search the layout again.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var nome: TextView = v.findViewById(R.id.txt_dados) as TextView
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var lnStatus: LinearLayout = v.findViewById(R.id.ln_status)
        internal var recycle: RecyclerView = v.findViewById(R.id.recycle)
    }

    /**
     * Gives every view passed the same visibility, for example View.GONE for all of them.
     */
    private fun inativeView(type: Int, vararg v: View) {
        for (view in v) {
            view.visibility = type
        }
    }

    /**
     * Returns true only when the name is a regular file in the app's external files directory, and
     * the library's download exists and has progress exactly 100.
     */
    private fun validaArquivo(nomeArquivo: String, biblioteca: Biblioteca): Boolean {
        val arquivo = File(mContext.getExternalFilesDir(null), nomeArquivo)
        return arquivo.isFile && biblioteca.download_arquivo != null && biblioteca.download_arquivo!!.progress == 100
    }

}

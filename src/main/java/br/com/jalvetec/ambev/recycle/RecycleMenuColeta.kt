/*
 * Shows one image button per MenuColeta item and routes each tap to the screen that item names.
 * onBindViewHolder picks the normal or the done image from coleta_ok and attaches a listener from
 * mClick. The "Ocorrência" item asks a yes/no question and rewrites the survey's occurrence data
 * before navigating. Any other item passes through validaColeta and then opens its class_to.
 * Navigation casts mContext to Activity, so the adapter must be built with an Activity.
 */
package br.com.jalvetec.ambev.recycle

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.regras.model.ColetaOcorrencia
import br.com.jalvetec.ambev.regras.model.MenuColeta
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFotoExecucaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.OcorrenciaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper

import java.util.ArrayList

class RecycleMenuColeta(private val mContext: Context, private val mLista: ArrayList<MenuColeta>) : RecyclerView.Adapter<RecycleMenuColeta.ViewHolder>() {

    /**
     * Alert text for an item that validaColeta refuses; it starts empty, and an empty value means
     * mClick shows no alert.
     */
    private var mensagem = ""

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_menu_coleta, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val menuColeta = mLista[position]

            with(holder) {

                // The button takes the item's id as its view id; a null id, image or coleta_ok
                // throws, and the catch only logs it, leaving the row unchanged.
                fabMenuColeta.id = menuColeta.id!!
                // The normal image is set first, so a recycled holder that last showed a done item
                // is reset when this item is not done.
                fabMenuColeta.setImageResource(menuColeta.img_normal!!)

                if (menuColeta.coleta_ok!!) {
                    fabMenuColeta.setImageResource(menuColeta.img_ok!!)
                }

                // The listener captures the bind-time position, and mClick reads mLista at that
                // index when the button is tapped.
                fabMenuColeta.setOnClickListener(mClick(position))
            }
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { view ->
            try {

                view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.anim_click_imageview))

                val menuColeta = mLista[position]

                val dabase = SqliteDataBaseHelper.openDB(mContext)
                val coletaFotoExecucaoHelper = ColetaFotoExecucaoDAOHelper(dabase)

                // A null result from retornar throws here and lands in the outer catch, so no
                // dialog or navigation follows.
                val pesquisa = Pesquisa().retornar(mContext)!!
                val roteiro = Roteiro().retornar(mContext)!!

                if (menuColeta.indicador == "Ocorrência") {
                    val pesquisaHelper = PesquisaDAOHelper(dabase)

                    // Each callback opens and closes its own connection rather than using dabase,
                    // which this handler closes once Alerta.show returns.
                    Alerta.show(mContext,
                            mContext.getString(R.string.ocorrencia),
                            mContext.getString(R.string.existe_ocorrencia),
                            mContext.getString(R.string.btn_sim), DialogInterface.OnClickListener { dialog, which ->
                        val dbOcorrencia = SqliteDataBaseHelper.openDB(mContext)
                        val storesFilter = OcorrenciaDAOHelper(dbOcorrencia)
                        // Yes: deletaTudoZero is called with the survey id, then the user goes on
                        // to this item's own class_to screen.
                        storesFilter.deletaTudoZero(pesquisa.id!!)
                        dbOcorrencia.close()

                        SendIntent.with().mClassFrom(mContext as Activity)
                                .mClassTo(menuColeta.class_to!!)
                                .mType(R.integer.slide_from_right)
                                .go()
                    }, mContext.getString(R.string.btn_nao), DialogInterface.OnClickListener { dialog, which ->
                        val coletaOcorrencia = ColetaOcorrencia()
                        // No: a placeholder occurrence is built for the current survey with type 0
                        // and an empty detalhe.
                        coletaOcorrencia.codPesquisa = pesquisa.id!!
                        coletaOcorrencia.codTipoOcorrencia = 0
                        coletaOcorrencia.detalhe = ""
                        val dbOcorrencia = SqliteDataBaseHelper.openDB(mContext)
                        val ocorrenciaDAOHelper = OcorrenciaDAOHelper(dbOcorrencia)
                        // deletaTudo runs before the insert for the same survey id, so the
                        // placeholder is written after the clear; this branch then returns to
                        // ActivityColeta instead of class_to.
                        ocorrenciaDAOHelper.deletaTudo(pesquisa.id!!)
                        ocorrenciaDAOHelper.insertColetaOcorrencia(coletaOcorrencia)
                        dbOcorrencia.close()


                        SendIntent.with().mClassFrom(mContext as Activity).mClassTo(ActivityColeta::class.java).mType(R.integer.slide_from_right).go()
                    }, false)


                } else {

                    // validaColeta also makes the button clickable again; on a false result the
                    // user stays on this screen.
                    if (validaColeta(menuColeta.indicador, view, position)) {
                        SendIntent.with().mClassFrom(mContext as Activity).mClassTo(menuColeta.class_to!!).mType(R.integer.slide_from_right).go()
                    } else {
                        if (mensagem.isNotEmpty())
                            // Html.fromHtml turns the HTML message into plain text for the alert.
                            Alerta.show(view.context, view.resources.getString(R.string.msg_atencao), Html.fromHtml(mensagem).toString(), false)
                    }
                }
                dabase.close()

            } catch (e: Exception) {
                LogTrace.logCatch(view.context, view.context.javaClass, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * Exposes the backing list itself, so changes made through it skip the adapter's notify calls.
     */
    val list: ArrayList<MenuColeta>
        get() = mLista

    // Every indicator is currently accepted; the button is only made clickable again.
    @Throws(Exception::class)
    fun validaColeta(indicador: String?, v: View, position: Int): Boolean {

        v.isClickable = true

        return true
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var fabMenuColeta: ImageView

        init {

            fabMenuColeta = v.findViewById(R.id.img_btn)
        }
    }


}

/*
 * Binds a list of Roteiro visits to rows and turns row taps into the next screen for each visit.
 * On each bind it builds an HTML label coloured by flColeta, opens the SQLite database to read the
 * visit's check-in/out records and the store's loja perfeita items, then closes it before updating
 * the views. A row tap reads flColeta again: 0 leads to the map (through a justification dialog
 * when the JUSTIFICATIVA_COLETA setting equals 1), 1 reopens the survey in ActivityColeta, and 2
 * only shows a snackbar. The tapped view is made non-clickable first and is re-enabled only on
 * paths that stay on this screen. mContext must be an ActivityRoteiro for the justification
 * fragment.
 */
package br.com.jalvetec.ambev.recycle

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.principal.ActivityMapa
import br.com.jalvetec.ambev.principal.ActivityRoteiro
import br.com.jalvetec.ambev.principal.fragmento.FragmentoDialogoJustificativa
import br.com.jalvetec.ambev.principal.lojaperfeita.ActivityLojaPerfeita
import br.com.jalvetec.ambev.regras.model.Check_In_Out
import br.com.jalvetec.ambev.regras.model.MenuColeta
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LojaPerfeitaDAO
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper
import java.text.SimpleDateFormat

/**
 * Positions in mLista are the adapter positions, so getItemCount and the click listeners index the
 * same list.
 */
class RecycleRoteiro(private val mContext: Context, private val mLista: ArrayList<Roteiro>) : RecyclerView.Adapter<RecycleRoteiro.ViewHolder>() {

    /**
     * Holds the views of R.layout.recycle_roteiro, looked up once per inflated row.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        internal var nome             :  TextView      = v.findViewById(R.id.txt_dados)
        internal var imgLP            :  ImageView     = v.findViewById(R.id.lp)
        internal var mRow             :  LinearLayout  = v.findViewById(R.id.mrow)
        internal var lnStatus         :  LinearLayout  = v.findViewById(R.id.ln_status)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_roteiro, viewGroup, false)
        return ViewHolder(v)
    }

    /**
     * Every step runs inside one try, so a failure is only logged and leaves a recycled holder
     * showing whatever it was last bound to.
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try{

            val roteiro = mLista[i]

            // colorir status para questionario resolvido
            val cor: String
            // Label colour: 0 gives red, 1 gives yellow, and any other value, including 2, gives
            // green.
            when (roteiro.flColeta) {
                0    -> cor = mContext.resources.getString(R.string.chamado_vermelho)
                1    -> cor = mContext.resources.getString(R.string.chamado_amarelo)
                else -> cor = mContext.resources.getString(R.string.chamado_verde)
            }

            //noinspection RedundantStringFormatCall
            val html = StringBuilder(String.format("<font color='$cor'>%s</font>", roteiro.desRede))

            // The store name follows the coloured desRede directly, with no separator added here.
            html.append(String.format("%s", roteiro.nomLoja))

            // A null address trims to null and a blank one trims to "", so both are skipped.
            if (!roteiro.endLoja?.trim().isNullOrEmpty()) {
                html.append(String.format("<br/>%s", roteiro.endLoja))
            }

            if (!roteiro.numLoja?.trim().isNullOrEmpty()) {
                html.append(String.format("<small>, %s</small>", roteiro.numLoja))
            }

            // pega as informações de CHECK_IN_OUT e LOJA PERFEITA
            val db             = SqliteDataBaseHelper.openDB(mContext)
            val cio            = Check_In_OutDAOHelper(db)
            // A null codRoteiro or codLoja throws here, so the text and row listener are not set
            // for this bind.
            val listaCheckCheckinout    = cio.select(roteiro.codRoteiro!!)
            val lojaPerfeita   = LojaPerfeitaDAO(db)
            val lista          = lojaPerfeita.select(roteiro.codLoja!!)
            SqliteDataBaseHelper.closeDB(db)

            // caso a loja tenha itens de loja perfeita
            if (lista != null && lista.isNotEmpty()) {
                // The icon shows only when the store has loja perfeita items, and its listener
                // carries codLoja.
                holder.imgLP.visibility = View.VISIBLE
                holder.imgLP.setOnClickListener(mClickLP(roteiro.codLoja!!))
            } else {
                holder.imgLP.visibility = View.GONE
            }

            // cor da barra de status
            when (roteiro.flColeta) {
                // Unlike the label colour, only 0, 1 and 2 set the bar, so any other value keeps
                // the recycled holder's previous background.
                0 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                1 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                2 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
            }

            // caso a loja tenha check-in / check-out registrados
            if (listaCheckCheckinout != null && listaCheckCheckinout.isNotEmpty()){
                // A type 1 record adds "Pesquisa Iniciada" only when it is the sole record,
                // meaning no checkout exists yet. A type 2 record adds the elapsed time, which is
                // empty unless exactly two records exist.
                for (ck in listaCheckCheckinout) {
                    when (ck.tipo) {
                       1 -> {
                           if (listaCheckCheckinout.size <= 1){
                               //noinspection RedundantStringFormatCall
                               html.append(String.format("<br/><small><font color='red'>%s</font></small>", "Pesquisa Iniciada"))
                           }
                       }
                       2 -> {
                           val resposta = retornaTempoExecucao(listaCheckCheckinout)
                           if (resposta.isNotEmpty()){
                               html.append(resposta)
                           }
                       }
                   }
                }
            }

            // The row listener captures the bound position i, which stays in use until the row is
            // rebound.
            holder.nome.text = HtmlCompat.fromHtml(html.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
            holder.mRow.setOnClickListener(mClick(i))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }

    /**
     * Returns an HTML fragment with the minutes spent in the store, or "" unless there are exactly
     * two records. It treats index 0 as check-in and index 1 as checkout.
     */
    private fun retornaTempoExecucao (listaCheckCheckinout: ArrayList<Check_In_Out>) :String{
        return if (listaCheckCheckinout.isNotEmpty() && listaCheckCheckinout.size == 2) {
            val checkout = listaCheckCheckinout[1].data
            val checkin = listaCheckCheckinout[0].data

            // The pattern must match the stored strings exactly. A ParseException propagates to
            // the catch in onBindViewHolder.
            val format = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            val dataCheckout = format.parse(checkout)
            val dataCheckin = format.parse(checkin)
            var different = (dataCheckout.time - dataCheckin.time)
            val secondsInMilli: Long = 1000
            val minutesInMilli = secondsInMilli * 60
            val hoursInMilli = minutesInMilli * 60
            val daysInMilli = hoursInMilli * 24
            // Whole days are discarded. For example, 25 h 10 min reports 70 minutes, not 1510.
            different %= daysInMilli
            // Integer division truncates. Check-in at 08:00:00 and checkout at 09:35:30 on the
            // same day gives 5,730,000 ms, which becomes 95 "minutos". Exactly 1 gives the
            // singular "minuto".
            val elapsedMinutes = different / minutesInMilli
            val minuto = if (elapsedMinutes == 1L) "minuto" else "minutos"

            //noinspection RedundantStringFormatCall
            String.format("<br/><small><font color='#263552'><b>%s:</b></font> %s</small>", "Execução em Loja", "$elapsedMinutes $minuto")

        }else{
            ""
        }
    }

    /**
     * Makes the tap listener for one row. Disabling the view first blocks repeated taps while a
     * screen or dialog is opening.
     */
    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->

            v?.isClickable = false

            try {
                val roteiro = mLista[position]

                when (roteiro.flColeta) {
                    0 -> {
                        val db  = SqliteDataBaseHelper.openDB(v.context)
                        val cio = Check_In_OutDAOHelper(db)
                        // When valida() returns true, the alert is shown, the database is closed
                        // and the row is re-enabled before returning, so no screen opens.
                        if (cio.valida()) {
                            val m = v.context.resources.getString(R.string.roteiro_alerta_checkout)
                            Util.mensagemSnack(v, m, R.color.vermelho, 0)
                            SqliteDataBaseHelper.closeDB(db)
                            v.isClickable = true
                            return@OnClickListener
                        }

                        val configuracaoDAOHelper = ConfiguracaoDAOHelper(db)
                        // A missing setting or any number other than 1 goes straight to the map. A
                        // non-numeric descricao throws and is caught below.
                        val config = configuracaoDAOHelper.select("JUSTIFICATIVA_COLETA")

                        if (config != null && config.descricao!!.toInt() == 1){
                            onAlertaJustificativa(v, roteiro)
                        }else{
                            onAbreMapa(roteiro)
                        }

                        // The row stays disabled on this path because another screen or the dialog
                        // takes over.
                        SqliteDataBaseHelper.closeDB(db)
                    }
                    1 -> {
                        val db = SqliteDataBaseHelper.openDB(v.context)
                        val phdb = PesquisaDAOHelper(db)
                        // A null result makes passeio!! throw, which is logged by the catch.
                        val passeio = phdb.select(roteiro.codRoteiro!!)
                        SqliteDataBaseHelper.closeDB(db)

                        // abre nova coleta
                        MenuColeta().deslogar(mContext)
                        // deslogar runs before iniciar, so the previous collection is closed
                        // before this visit's survey starts.
                        Pesquisa().iniciar(mContext, passeio!!)

                        // inicia coleta
                        val bundle = Bundle()
                        // ActivityColeta is started with an empty bundle.
                        Roteiro().iniciar(mContext, roteiro, true, ActivityColeta::class.java, bundle)
                    }
                    2 -> {
                        // A visit that has already been sent only shows a confirmation, and the
                        // row is re-enabled so it can be tapped again.
                        Util.mensagemSnack(v, v.context.resources.getString(R.string.roteiro_enviado), R.color.verde, 0)
                        v.isClickable = true
                    }
                }
            } catch (e: Exception) {
                // After an exception the view stays non-clickable until the row is rebound.
                LogTrace.logCatch(v.context, v.context.javaClass, e, true)
            }

        }
    }

    /**
     * The dialog has three choices: check-in opens the map, justify opens the justification
     * fragment, and cancel dismisses the dialog and is the only choice that re-enables the row.
     */
    private fun onAlertaJustificativa(v: View, roteiro: Roteiro) {

        val title           = v.resources.getString(R.string.msg_justificar_checkin)
        val content         = v.resources.getString(R.string.msg_o_que_deseja)
        val positive        = v.resources.getString(R.string.btn_checkin)
        val positiveClick   = DialogInterface.OnClickListener { _, _ ->
            onAbreMapa(roteiro)
        }

        val negative        = v.resources.getString(R.string.btn_justificar)
        val negativeClick   = DialogInterface.OnClickListener { _, _ ->
            onAbreFragmentoJustificativa(v,roteiro)
        }

        val neutral         = mContext.resources.getString(R.string.btn_cancelar)
        val neutralClick    = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            v.isClickable = true
        }

        Alerta.show(mContext, title, content, positive, positiveClick, negative, negativeClick, neutral, neutralClick, false)

    }

    /**
     * "tipo" = 1 goes to ActivityMapa together with the visit.
     */
    private fun onAbreMapa(roteiro: Roteiro) {

        // inicia mapa
        val bundle = Bundle()
        bundle.putInt("tipo", 1)
        Roteiro().iniciar(mContext, roteiro, true, ActivityMapa::class.java, bundle)

    }

    private fun onAbreFragmentoJustificativa(v: View, roteiro: Roteiro){
        // Disables the view again, since the dialog path arrives here before leaving the screen.
        v.isClickable = false

        val bundle = Bundle()
        // putSerializable requires Roteiro to be Serializable.
        bundle.putSerializable("roteiro", roteiro)
        bundle.putInt("tela", 0)

        val fragmento = FragmentoDialogoJustificativa()
        fragmento.isCancelable = false
        fragmento.arguments = bundle

        // This cast runs outside any try, so a context that is not an ActivityRoteiro throws here.
        val fm = (mContext as ActivityRoteiro).supportFragmentManager
        fragmento.show(fm, v)

    }

    /**
     * Opens ActivityLojaPerfeita for one store, passing ActivityRoteiro as "classfrom" and the
     * store code. mContext must be an Activity.
     */
    private fun mClickLP(idLoja: Int): View.OnClickListener {
        return View.OnClickListener {

            // abre tela nova
            val bundle = Bundle()
            bundle.putSerializable("classfrom", ActivityRoteiro::class.java)
            bundle.putInt("codLoja", idLoja)
            SendIntent.with()
                    .mClassFrom(mContext as Activity)
                    .mClassTo(ActivityLojaPerfeita::class.java)
                    .mType(R.integer.slide_from_right)
                    .mBundle(bundle)
                    .go()
        }
    }

    /**
     * Reads the live list size, so changes to mLista show only once the adapter is notified.
     */
    override fun getItemCount(): Int {
        return mLista.size
    }
}

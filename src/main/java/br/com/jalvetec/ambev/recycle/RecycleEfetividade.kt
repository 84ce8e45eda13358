/*
 * Shows a list of Efetividade records as a drill-down whose level is kept in the activity's
 * nivelTela (3 CDD, 2 supervisor, 1 promotor, 0 visit detail). onBindViewHolder reads that level
 * to pick each row's text and the toolbar subtitle. It colours the status strip by flStatus and
 * the row by flDiaAtual, then attaches a click listener. At levels 3 to 1 a click copies the
 * record's codes into the activity, lowers nivelTela by one and calls carregaTask. At level 0 it
 * opens a justification dialog. Adapter and activity share nivelTela and the cod fields, so a
 * click changes what the next bind reads.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.efetividade.ActivityListaEfetividade
import br.com.jalvetec.ambev.efetividade.fragmento.FragmentoDialogJustificativa
import br.com.jalvetec.ambev.regras.model.Efetividade
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util

import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * Rows index mLista directly, so adapter positions follow its order.
 */
class RecycleEfetividade(myActivity: ActivityListaEfetividade, private val mLista: ArrayList<Efetividade>) : androidx.recyclerview.widget.RecyclerView.Adapter<RecycleEfetividade.ViewHolder>()  {
    private val mContext: Context = myActivity
    private val mActivity = myActivity
    /**
     * Parses horaCheckin and horaCheckout with the kk pattern (hour 1–24), unlike the HH pattern
     * (0–23) used for dataTransmissao below.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")

    /**
     * Looks up the three views once per inflated row; the casts throw if the layout lacks any of
     * these ids.
     */
    class ViewHolder(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {
        internal var nome: TextView
        internal var imgStatus: LinearLayout
        internal var mRow: LinearLayout

        init {
            nome = v.findViewById(R.id.nome) as TextView
            imgStatus = v.findViewById(R.id.imgstatus) as LinearLayout
            mRow = v.findViewById(R.id.mrow) as LinearLayout
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycle_generic_font_smal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any failure while binding is only logged, so the row keeps whatever was set before the
        // failure, including values left from a recycled row.
        try {
            val efetividade = mLista[position]

            // A level outside 0–3 leaves the text and subtitle unchanged.
            when (mActivity.nivelTela) {
                3 -> {
                    // A string template turns a null field into the text "null", shown here as
                    // "NULL".
                    holder.nome.text = "${efetividade.desLocationId}".toUpperCase()
                    // Every bind at this level sets the same subtitle, so repeating it per row is
                    // harmless.
                    mActivity.findViewById<Toolbar>(R.id.toolbar).subtitle = "CDD"
                }
                2 -> {
                    holder.nome.text = "${efetividade.nomSupervisor}".toUpperCase()
                    mActivity.findViewById<Toolbar>(R.id.toolbar).subtitle = "Supervisor"
                }
                1 -> {
                    holder.nome.text = "${efetividade.nomPromotor}".toUpperCase()
                    mActivity.findViewById<Toolbar>(R.id.toolbar).subtitle = "Promotor"
                }
                0 -> {
                    // Builds HTML lines: network, fantasy name, then address and city, followed by
                    // the optional lines below.
                    val htmlConteudo = StringBuilder()
                    htmlConteudo.append("${efetividade.desRede}".toUpperCase() + "<br>")
                    htmlConteudo.append("${efetividade.nomFantasia}".toUpperCase() + "<br>")
                    htmlConteudo.append("${efetividade.endereco}".toUpperCase() + ", " + "${efetividade.desCidade}".toUpperCase())

                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                    // Null or empty values are skipped. Otherwise the string is parsed and
                    // formatted again with the same pattern before it goes to FormataData with
                    // SQL_1. A value that does not match throws ParseException, which ends the
                    // bind through the outer catch.
                    if(!(efetividade.dataTransmissao == null || efetividade.dataTransmissao!!.isEmpty())) {
                        val dateTimel = sdf.parse(efetividade.dataTransmissao)
                        htmlConteudo.append(String.format("<br><b>Data Transmissão: </b> %s", FormataData.get(FormataData.getCalendar(sdf.format(dateTimel), FormataData.SQL_1), FormataData.Completo)))
                    }

                    if(!(efetividade.horaCheckin == null || efetividade.horaCheckin!!.isEmpty())) {
                        // The same parse-and-format round trip, here with format and SQL_2.
                        val dateTimeOne = format.parse(efetividade.horaCheckin)
                        htmlConteudo.append(String.format("<br><b>Hora Checkin: </b>%s", FormataData.get(FormataData.getCalendar(format.format(dateTimeOne), FormataData.SQL_2), FormataData.Completo)))

                        Log.d("hora checkin", FormataData.get(FormataData.getCalendar(format.format(dateTimeOne), FormataData.SQL_2), FormataData.Completo))
                    }

                    if(!(efetividade.horaCheckout == null || efetividade.horaCheckout!!.isEmpty())) {
                        val dateTimeTwo = format.parse(efetividade.horaCheckout)
                        htmlConteudo.append(String.format("<br><b>Hora Checkout: </b>%s", FormataData.get(FormataData.getCalendar(format.format(dateTimeTwo), FormataData.SQL_2), FormataData.Completo)))
                    }

                    if(!(efetividade.justificativa == null || efetividade.justificativa!!.isEmpty())) {
                        // The justification text goes into the HTML unchanged, so fromHtml
                        // interprets any tags it contains.
                        htmlConteudo.append("<br><b>Justificativa: </b>${efetividade.justificativa}")
                    }

                    // A version of "0" is treated the same as a missing one.
                    if(!(efetividade.versao == null || efetividade.versao!!.isEmpty() || efetividade.versao == "0")) {
                        htmlConteudo.append("<br><b>Versão: </b>${efetividade.versao}")
                    }

                    // Compact mode renders the br tags as line breaks and the b tags as bold.
                    holder.nome.text = HtmlCompat.fromHtml(htmlConteudo.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)

                    // The subtitle is the bound row's promotor, so the last row bound sets it.
                    mActivity.findViewById<Toolbar>(R.id.toolbar).subtitle = "${efetividade.nomPromotor}".toUpperCase()
                }
            }

            // 0 red, 1 yellow, 2 green. Any other value keeps the strip colour from a recycled
            // view.
            when (efetividade.flStatus) {
                0 -> {
                    holder.imgStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                    holder.imgStatus.invalidate()
                }
                1 -> {
                    holder.imgStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                    holder.imgStatus.invalidate()
                }
                2 -> {
                    holder.imgStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
                    holder.imgStatus.invalidate()
                }
            }

            when {
                // Rows with flDiaAtual 0 are greyed; any other value gives white.
                efetividade.flDiaAtual == 0 -> {
                    holder.mRow.setBackgroundColor(mContext.resources.getColor(R.color.cinza_claro_mais))
                    holder.imgStatus.invalidate()
                }
                else -> {
                    holder.mRow.setBackgroundColor(mContext.resources.getColor(R.color.branco))
                    holder.imgStatus.invalidate()
                }
            }

            // The listener captures this bind's efetividade and position.
            holder.mRow.setOnClickListener {
                try {
                    when (mActivity.nivelTela) {
                        // From CDD, only codLocationId changes; the supervisor and promotor codes
                        // keep their earlier values.
                        3 -> {
                            // cdd
                            mActivity.nivelTela = 2
                            mActivity.codLocationId = efetividade.codLocationId
                            mActivity.carregaTask(mActivity.nivelTela, mActivity.dataSelecionada, mActivity.codLocationId, mActivity.codPessoa, mActivity.codSupervisor)
                        }
                        // From supervisor, location, promotor and supervisor codes are all copied
                        // before reloading one level down.
                        2 -> {
                            // supervisor
                            mActivity.nivelTela = 1
                            mActivity.codLocationId = efetividade.codLocationId
                            mActivity.codPessoa = efetividade.codPromotor
                            mActivity.codSupervisor = efetividade.codSupervisor
                            mActivity.carregaTask(mActivity.nivelTela, mActivity.dataSelecionada, mActivity.codLocationId, mActivity.codPessoa, mActivity.codSupervisor)
                        }
                        // From promotor, only codPessoa changes, so the location and supervisor
                        // chosen earlier still filter the load.
                        1 -> {
                            // promotor
                            mActivity.nivelTela = 0
                            mActivity.codPessoa = efetividade.codPromotor
                            mActivity.carregaTask(mActivity.nivelTela, mActivity.dataSelecionada, mActivity.codLocationId, mActivity.codPessoa, mActivity.codSupervisor)
                        }
                        else -> {
                            // A flJustificar of 0 shows a red snackbar and opens no dialog.
                            if (efetividade.flJustificar  == 0) {
                                Util.mensagemSnack(it, it.resources.getString(R.string.efetividade_permissao_justificativa), R.color.vermelho, 0)
                            } else {
                                // Only statuses 0 and 1 can be justified; a click on status 2 does
                                // nothing.
                                if(efetividade.flStatus == 0 || efetividade.flStatus == 1) {
                                    // Disables the row before the dialog opens, which blocks a
                                    // second tap. Nothing in this adapter turns it back on.
                                    holder.mRow.isClickable = false
                                    val extras = Bundle()
                                    // The dialog gets the record under "efetividade" and the row
                                    // index under "position".
                                    extras.putSerializable("efetividade", efetividade)
                                    extras.putInt("position", position)
                                    val justificativaDialog = FragmentoDialogJustificativa()
                                    // The user cannot dismiss the dialog with back or an outside
                                    // tap.
                                    justificativaDialog.isCancelable = false
                                    justificativaDialog.arguments = extras
                                    val fm = mActivity.supportFragmentManager
                                    // The show overload used here also receives the row view.
                                    justificativaDialog.show(fm, holder.mRow)
                                }
                            }
                        }
                    }
                } catch ( e: Exception ) {
                    // Click failures are logged with the clicked view's context and class.
                    LogTrace.logCatch(it.context, it.javaClass, e, true)
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, this::class.java, e, true)
        }
    }

    override fun getItemCount(): Int {
        // The item count is the list's current size, so changes to mLista need a matching notify
        // call to show up.
        return mLista.size
    }
}

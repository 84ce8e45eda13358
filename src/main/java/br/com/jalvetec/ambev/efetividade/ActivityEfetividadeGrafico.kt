/*
 * Shows an effectiveness chart built from the local SQLite database for either today or the
 * previous day. onCreate opens a short-lived connection to fill the date label, then starts the
 * inner Task. Task loads a Grafico in the background and hands it to onRetorno(Boolean, Grafico),
 * which builds the chart view with GraficoPier and puts it in the container. mView remembers that
 * view, so every new run first removes the old chart. The refresh menu item asks for confirmation
 * and then runs TaskEfetividade, and the no-argument onRetorno reloads the chart for the current
 * isSelected.
 */
package br.com.jalvetec.ambev.efetividade

import android.content.Context
import android.content.DialogInterface.OnClickListener
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RadioGroup.OnCheckedChangeListener

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.grafico.GraficoPier
import br.com.jalvetec.ambev.principal.ActivityPrincipal
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Grafico
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace.logCatch
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.EfetividadeDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.GraficoDAOHelper
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.OnCallBackGrafico
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.OnCallbackTask
import br.com.jalvetec.ambev.util.webclient.tasks.TaskEfetividade

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pnikosis.materialishprogress.ProgressWheel

import kotlinx.android.synthetic.main.layout_efetividade_grafico.*

import java.util.ArrayList

class ActivityEfetividadeGrafico : AppCompatProjeto(), OnCallbackTask,
        OnCheckedChangeListener, OnCallBackGrafico
{

    private lateinit var loading: ProgressWheel
    private var db: SQLiteDatabase? = null
    private lateinit var mContainer: LinearLayout
    // The chart view now in mContainer, or null before the first load; Task.onPreExecute removes
    // it so repeated loads replace the chart instead of stacking it.
    private var mView: View? = null
    private lateinit var mLogin: Login
    private lateinit var fabProximo: FloatingActionButton
    // Day selector passed to GraficoDAOHelper.select: 1 for the today option and 0 for the
    // previous-day option, following the mapping in onCheckedChanged.
    private var isSelected = 1


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_efetividade_grafico)
        try
        {
            db = SqliteDataBaseHelper.openDB(this@ActivityEfetividadeGrafico)
            iniciaControles()
            Task(this@ActivityEfetividadeGrafico).execute(isSelected)

        } catch (e: Exception)
        {
            logCatch(this@ActivityEfetividadeGrafico, javaClass, e, true)
        } finally
        {
            // This connection only serves the date query in iniciaControles. Task opens its own
            // connection in doInBackground and keeps it in a local variable.
            SqliteDataBaseHelper.closeDB(db)
        }

    }

    private fun iniciaControles()
    {
        toolbar.title = resources.getString(R.string.app_name)
        toolbar.subtitle = resources.getString(R.string.efetividade_grafico)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        loading = findViewById(R.id.loading)
        hideLoading()
        mContainer = findViewById(R.id.container_grafico)
        fabProximo = findViewById(R.id.fabProximo)
        fabProximo.setOnClickListener(this@ActivityEfetividadeGrafico)
        // The default check is set before the listener is attached, so onCheckedChanged does not
        // fire for it, and isSelected already starts at 1 to match.
        efetividade_radio.clearCheck()
        efetividade_hoje.isChecked = true
        efetividade_radio.setOnCheckedChangeListener(this@ActivityEfetividadeGrafico)
        efetividade_menos_um.visibility = View.GONE

        // This query uses the connection opened in onCreate, so it must run before the finally
        // block there closes db.
        val mData = EfetividadeDAOHelper(db!!).selectDataDiaAnterior(0)
        efetividade_menos_um.text =
            Html.fromHtml("Efetividad dia" + "<br/>" + mData)
        // The `!!` throws if no login is stored; onCreate's catch then logs the exception and the
        // chart task is never started.
        mLogin = Login().retornar(this@ActivityEfetividadeGrafico)!!

    }

    //  PROGRESSBAR
//---------------------------------------------------------------------------------------------------//
    private fun showLoading()
    {
        loading.visibility = View.VISIBLE
    }

    private fun hideLoading()
    {
        loading.visibility = View.GONE
    }
//---------------------------------------------------------------------------------------------------//

    override fun onClick(v: View?)
    {
        // This is an identity check because the floating button is the only view registered with
        // this listener in this class.
        if (v === fabProximo)
        {
            SendIntent.with().mClassFrom(this@ActivityEfetividadeGrafico)
                .mClassTo(ActivityListaEfetividade::class.java)
                .mType(R.integer.slide_from_right)
                .go()
        }
    }

    // Reruns the chart load with whatever day is selected now; Task removes the old chart before
    // adding the new one.
    override fun onRetorno()
    {
        Task(this@ActivityEfetividadeGrafico).execute(isSelected)
    }

    // Task's failure path ends here, showing either the generic chart error text or the text
    // returned by logCatch.
    override fun onRetorno(aBoolean: Boolean, msg: String)
    {
        val titulo = resources.getString(R.string.msg_atencao)
        Alerta.show(this@ActivityEfetividadeGrafico, titulo, msg, false)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int)
    {
        try
        {
            // This only records the choice and does not reload the chart; the new value is used
            // the next time Task runs. Other ids leave isSelected unchanged.
            when (checkedId)
            {
                R.id.efetividade_hoje -> isSelected = 1
                R.id.efetividade_menos_um -> isSelected = 0
            }
        } catch (e: Exception)
        {
            logCatch(this@ActivityEfetividadeGrafico, javaClass, e, true)
        }

    }

    inner class Task(private val context: Context) :
        AsyncTask<Int, Void, Boolean>()
    {
        private var mGraficoTask: Grafico? = null
        private var mMensagem = ""
        /**
         * The cast requires the Context to implement OnCallBackGrafico, otherwise constructing
         * Task throws ClassCastException; this activity satisfies it.
         */
        private val callback: OnCallBackGrafico = context as OnCallBackGrafico

        override fun onPreExecute()
        {
            super.onPreExecute()
            showLoading()
            if (mView != null) mContainer.removeView(mView)
        }

        override fun doInBackground(vararg integers: Int?): Boolean
        {
            var dbTask: SQLiteDatabase? = null
            try
            {
                dbTask = SqliteDataBaseHelper.openDB(this@Task.context)
                // The generic error text is set before the query, so a null result also reports
                // it; an exception replaces it with the text from logCatch.
                mMensagem = this@Task.context.resources.getString(R.string.erro_grafico)
                mGraficoTask = GraficoDAOHelper(dbTask!!).select(integers[0])
                // Success means select returned a non-null Grafico for the requested day; a null
                // result falls through to return false.
                if (mGraficoTask != null) return true
            } catch (e: Exception)
            {
                mMensagem = logCatch(this@Task.context, javaClass, e, false)
            } finally
            {
                SqliteDataBaseHelper.closeDB(dbTask)
            }

            return false
        }

        override fun onPostExecute(aBoolean: Boolean?)
        {
            hideLoading()
            // A null result counts as failure. On success the chart goes through callback, which
            // is this activity; on failure the outer onRetorno(Boolean, String) shows an alert.
            if (aBoolean == true) callback.onRetorno(true, mGraficoTask!!) else onRetorno(false, mMensagem)
        }
    }

    override fun onRetorno(aBoolean: Boolean, grafico: Grafico)
    {
        if (aBoolean)
        {
            try
            {
                // The new view is kept in mView so the next Task run can remove it from the
                // container.
                mView = GraficoPier(this@ActivityEfetividadeGrafico).addData(grafico)
                mContainer.addView(mView)
            } catch (e: Exception)
            {
                logCatch(this@ActivityEfetividadeGrafico, javaClass, e, true)
            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_atualizar_efetividade, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId)
        {
            android.R.id.home ->
            {
                SendIntent.with().mClassFrom(this@ActivityEfetividadeGrafico)
                    .mClassTo(ActivityPrincipal::class.java)
                    .mType(R.integer.slide_from_left)
                    .go()
                return true
            }
            R.id.atualizar ->
            {
                val titulo = resources.getString(R.string.msg_atencao)
                val msg = resources.getString(R.string.atualizar_efetividade)
                val positivo = resources.getString(R.string.btn_sim)
                // The confirm button starts the server refresh for the logged-in user; an
                // exception thrown while starting it is logged rather than closing the dialog
                // flow.
                val listenerS = OnClickListener { _, _ ->
                    try
                    {
                        TaskEfetividade(this@ActivityEfetividadeGrafico).execute(mLogin.usuario)
                    } catch (e: Exception)
                    {
                        logCatch(this@ActivityEfetividadeGrafico, javaClass, e, true)
                    }
                }
                val negativo = resources.getString(R.string.btn_nao)
                // The cancel button only closes the dialog; nothing is reloaded.
                val listenerN = OnClickListener { dialog, _ -> dialog.dismiss() }
                Alerta.show(this@ActivityEfetividadeGrafico,
                    titulo,
                    msg,
                    positivo,
                    listenerS,
                    negativo,
                    listenerN,
                    false)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    // Back always navigates to ActivityPrincipal with a slide-from-left transition instead of just
    // finishing this activity.
    override fun onBackPressed()
    {
        SendIntent.with().mClassFrom(this@ActivityEfetividadeGrafico)
            .mClassTo(ActivityPrincipal::class.java)
            .mType(R.integer.slide_from_left)
            .go()
    }

    //Ignorar
    override fun onRetorno(mLista: ArrayList<Roteiro>, idEndArray: Int?)
    {}

    // Callback variant that is not used on this screen, left empty to satisfy the implemented
    // interfaces.
    override fun onRetorno(aBoolean: Boolean, msg: String, urgente: Boolean)
    {}
}

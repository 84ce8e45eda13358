/*
 * Base activity that the app's screens extend to share start-up behaviour. On each start it
 * re-registers a broadcast receiver for the action held in the companion object. It then styles
 * the status bar, toolbar and floating buttons according to which fixed class list the concrete
 * screen appears in. It also reads the ATENDIMENTO and BIBLIOTECA configuration rows to send
 * disabled screens back to ActivityPrincipal, and for ActivityColeta it sends the user home when
 * the stored survey date differs from today. onDestroy unregisters the receiver, and the callback
 * and listener interfaces get default bodies here.
 */
package br.com.jalvetec.ambev.regras.controller

import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.coleta.campanha.ActivityColetaCampanhaMpdv
import br.com.jalvetec.ambev.coleta.campanha.ActivityListaCampanhaMpdv
import br.com.jalvetec.ambev.coleta.desafio.ActivityColetaDesafio
import br.com.jalvetec.ambev.coleta.desafio.ActivityListaDesafio
import br.com.jalvetec.ambev.coleta.estoque.ActivityListaEstoque
import br.com.jalvetec.ambev.coleta.formulario.ActivityColetaFormulario
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormulario
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormularioSku
import br.com.jalvetec.ambev.coleta.foto_execucao.ActivityColetaFotoExecucao
import br.com.jalvetec.ambev.coleta.foto_execucao.ActivityListaFotoExecucao
import br.com.jalvetec.ambev.coleta.manutencao.ActivityColetaManutencao
import br.com.jalvetec.ambev.coleta.manutencao.ActivityListaManutencao
import br.com.jalvetec.ambev.coleta.ocorrencias.ActivityColetaOcorrencia
import br.com.jalvetec.ambev.coleta.ocorrencias.ActivityListaOcorrencia
import br.com.jalvetec.ambev.coleta.planograma.ActivityListaPlanograma
import br.com.jalvetec.ambev.coleta.pontoextra.ActivityColetaPontoExtra
import br.com.jalvetec.ambev.coleta.pontoextra.ActivityListaPontoExtra
import br.com.jalvetec.ambev.coleta.precificado.ActivityListaPrecificado
import br.com.jalvetec.ambev.coleta.produto.ActivityListaProduto
import br.com.jalvetec.ambev.coleta.share.ActivityListaShare
import br.com.jalvetec.ambev.coleta.solicitacaompdv.ActivityListaSolicitacaoMpdv
import br.com.jalvetec.ambev.download.ActivityDownload
import br.com.jalvetec.ambev.efetividade.ActivityAddLojaPromotor
import br.com.jalvetec.ambev.efetividade.ActivityEfetividadeGrafico
import br.com.jalvetec.ambev.efetividade.ActivityListaEfetividade
import br.com.jalvetec.ambev.principal.ActivityApresentecao
import br.com.jalvetec.ambev.principal.ActivityConfiguracao
import br.com.jalvetec.ambev.principal.ActivityLogin
import br.com.jalvetec.ambev.principal.ActivityMapa
import br.com.jalvetec.ambev.principal.ActivityPrincipal
import br.com.jalvetec.ambev.principal.ActivityRoteiro
import br.com.jalvetec.ambev.principal.aprovacaofotos.ActivityAprovacaoFotos
import br.com.jalvetec.ambev.principal.biblioteca.ActivityBiblioteca
import br.com.jalvetec.ambev.principal.chamado.ActivityChamado
import br.com.jalvetec.ambev.principal.chamado.ActivityChamadoDetalhe
import br.com.jalvetec.ambev.principal.chat.activity.ActivityPrincipalChat
import br.com.jalvetec.ambev.principal.chat.activity.ChatActivity
import br.com.jalvetec.ambev.principal.formulariopromotor.ActivityListaFormularioPromotor
import br.com.jalvetec.ambev.principal.lojaperfeita.ActivityLojaPerfeita
import br.com.jalvetec.ambev.regras.model.AtendimentoChamado
import br.com.jalvetec.ambev.regras.model.GraficoResumoShare
import br.com.jalvetec.ambev.regras.model.Mobile_Mensagem
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.servicos.broadcast.BroadCastReceived
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.model.DirectionsResult
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Implements the project callback plus click, checked-change and spinner-selection listeners, so a
 * subclass can pass itself as any of these listeners and override only what it uses.
 */
abstract class AppCompatProjeto : AppCompatActivity(), CallBack_Projeto, View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Receiver registered by this instance in onStart; it stays non-null after unregistering, so
     * onDestroy can still find it.
     */
    var mReceiver: BroadCastReceived? = null

    /**
     * Runs every time the screen becomes visible, not only once, so every step below repeats after
     * returning from another screen or from the background.
     */
    override fun onStart() {

        // Everything up to the catch is guarded together: the first exception, for example from a
        // bad configuration value, skips all remaining steps, which is then only logged.
        try {

            // The lists below hold KClass objects typed as Any, and contains uses equality, so a
            // screen matches only when its exact runtime class is listed; a subclass of a listed
            // activity does not match.
            var listaTelaVerde = arrayListOf<Any>(
                    ActivityApresentecao::class,
                    ActivityLogin::class,
                    ActivityBiblioteca::class,
                    ActivityChamado::class,
                    ActivityChamadoDetalhe::class,
                    ActivityConfiguracao::class,
                    ActivityRoteiro::class,
                    ActivityAprovacaoFotos::class,
                    ActivityListaFormularioPromotor::class,
                    ActivityListaFormulario::class,
                    ActivityListaFormularioSku::class,
                    ActivityListaFotoExecucao::class,
                    ActivityListaProduto::class,
                    ActivityListaProduto::class,
                    ActivityPrincipal::class,
                    ActivityDownload::class,
                    ActivityListaShare::class
            )


            // Unregistering the previous receiver before creating a new one keeps at most one
            // receiver per instance registered, even though onStart runs repeatedly without a
            // matching unregister in onStop.
            if(mReceiver != null) {
                unregisterReceiver(mReceiver)
            }

            // The receiver only hears broadcasts whose action equals mBroadCast at the moment of
            // registration.
            mReceiver = BroadCastReceived()
            val filter: IntentFilter = IntentFilter()
            filter.addAction(mBroadCast)
            registerReceiver(mReceiver, filter)


            // All window and toolbar styling, and the deslogar calls further down, run only on API
            // 21 and above; older devices skip the whole block and go straight to the
            // configuration checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                listaTelaVerde.contains(this::class)

                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                with(window) {
                    // Clearing translucent status and requesting system bar backgrounds is
                    // required for the statusBarColor assignments here and in the lists below to
                    // take effect.
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    // With layout-fullscreen set and a transparent status bar, the content is laid
                    // out behind the status bar.
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    statusBarColor = android.graphics.Color.TRANSPARENT
                    // Default toolbar look applied to every screen that has a view with id
                    // toolbar; the map, principal and coleta blocks below override parts of it,
                    // and the null-safe call skips screens without a toolbar.
                    findViewById<Toolbar>(R.id.toolbar)?.apply {
                        setTitleTextColor(resources.getColor(R.color.branco))
                        setSubtitleTextColor( resources.getColor(R.color.branco))
                        (this).setNavigationIcon(R.drawable.ic_home_4)
                    }
                }


                val listaMapa = arrayListOf<Any>(
                        ActivityMapa::class
                )

                // The map screen gets the project colour for title and subtitle text instead of
                // white, on the transparent background left by the default step.
                if(listaMapa.contains(this::class)){
                    findViewById<Toolbar>(R.id.toolbar)?.apply {
                        setTitleTextColor(resources.getColor(R.color.projeto))
                        setSubtitleTextColor( resources.getColor(R.color.projeto))
                        (this).setNavigationIcon(R.drawable.ic_home)
                    }
                }

                // No class appears both here and in listaTelaColeta, so at most one of the two
                // toolbar overrides below applies to a given screen.
                val listaTelaPrincipal = arrayListOf<Any>(
                        ActivityRoteiro::class,
                        ActivityAprovacaoFotos::class,
                        ActivityPrincipalChat::class,
                        ChatActivity::class,
                        ActivityBiblioteca::class,
                        ActivityChamado::class,
                        ActivityChamadoDetalhe::class,
                        ActivityListaFormularioPromotor::class,
                        ActivityConfiguracao::class
                )

                if(listaTelaPrincipal.contains(this::class)){
                    with(window) {
                        findViewById<Toolbar>(R.id.toolbar)?.apply {
                            // Replaces the transparent toolbar with a solid project-colour
                            // background, keeping white text from the default step.
                            background = ColorDrawable(resources.getColor(R.color.projeto))
                            setTitleTextColor(resources.getColor(R.color.branco))
                            setSubtitleTextColor( resources.getColor(R.color.branco))
                            (this).setNavigationIcon(R.drawable.ic_home_branco)
                            // Toolbar has no statusBarColor, so this resolves to the enclosing
                            // window and paints the status bar in the same colour as the toolbar.
                            statusBarColor = resources.getColor(R.color.projeto)
                        }

                        // Styles the add button only where the layout contains fab_adicionar;
                        // missing buttons are skipped by the null-safe call.
                        findViewById<FloatingActionButton>(R.id.fab_adicionar)?.apply {
                            with(this){
                                backgroundTintList = resources.getColorStateList(R.color.projeto);
                                setImageResource(R.drawable.ic_adicionar_projeto_branco)
                            }
                        }
                    }
                }


                val listaTelaColeta = arrayListOf<Any>(
                        ActivityColeta::class,
                        ActivityListaProduto::class,
                        ActivityListaFormulario::class,
                        ActivityListaFormularioSku::class,
                        ActivityColetaFormulario::class,
                        ActivityListaFotoExecucao::class,
                        ActivityColetaFotoExecucao::class,
                        ActivityListaPontoExtra::class,
                        ActivityEfetividadeGrafico::class,
                        ActivityListaEfetividade::class,
                        ActivityAddLojaPromotor::class,
                        ActivityColetaPontoExtra::class,
                        ActivityListaShare::class,
                        ActivityListaPlanograma::class,
                        ActivityListaManutencao::class,
                        ActivityColetaManutencao::class,
                        ActivityListaEstoque::class,
                        ActivityListaSolicitacaoMpdv::class,
                        ActivityLojaPerfeita::class,
                        ActivityListaPrecificado::class,
                        ActivityListaCampanhaMpdv::class,
                        ActivityColetaCampanhaMpdv::class,
                        ActivityListaOcorrencia::class,
                        ActivityColetaOcorrencia::class,
                        ActivityListaDesafio::class,
                        ActivityColetaDesafio::class
                )
                // Coleta screens get the same toolbar, status bar and add-button styling as the
                // principal list, plus tinting for the photo and save buttons when those views
                // exist.
                if(listaTelaColeta.contains(this::class)){
                    with(window) {
                        findViewById<Toolbar>(R.id.toolbar)?.apply {
                            background = ColorDrawable(resources.getColor(R.color.projeto))
                            setTitleTextColor(resources.getColor(R.color.branco))
                            setSubtitleTextColor( resources.getColor(R.color.branco))
                            (this).setNavigationIcon(R.drawable.ic_home_branco)
                            statusBarColor = resources.getColor(R.color.projeto)
                        }

                        findViewById<FloatingActionButton>(R.id.fab_adicionar)?.apply {
                            with(this){
                                backgroundTintList = resources.getColorStateList(R.color.projeto);
                                setImageResource(R.drawable.ic_adicionar_projeto_branco)
                            }
                        }
                        findViewById<FloatingActionButton>(R.id.fab_foto)?.apply {
                            with(this){
                                backgroundTintList = resources.getColorStateList(R.color.projeto);
                                setImageResource(R.drawable.ic_camera)
                            }
                        }
                        findViewById<FloatingActionButton>(R.id.fab_salvar)?.apply {
                            with(this){
                                backgroundTintList = resources.getColorStateList(R.color.projeto);
                                setImageResource(R.drawable.ic_salvar)
                            }
                        }
                    }
                }

                // On these two screens, each start calls deslogar on new Roteiro and Pesquisa
                // objects with the application context, the second with false; this sits inside
                // the API 21 branch.
                if(this is ActivityPrincipal || this is ActivityRoteiro) {
                    val roteiro: Roteiro = Roteiro()
                    roteiro.deslogar(applicationContext)

                    val formulario = Pesquisa()
                    formulario.deslogar(applicationContext, false)
                }
            }


            /* Validando exposicao dos menus */
            var sqlte: SQLiteDatabase = SqliteDataBaseHelper.openDB(this)
            // Each start of any subclass opens the database and reads both configuration rows,
            // even on screens that use neither.
            val mConfiguracao_Atendimento = ConfiguracaoDAOHelper(sqlte).select("ATENDIMENTO")
            val mConfiguracao_Biblioteca = ConfiguracaoDAOHelper(sqlte).select("BIBLIOTECA")
            // A missing row leaves the screen open; only a row whose descricao parses to exactly 0
            // redirects. A null descricao or non-numeric text throws, skips the rest of the
            // start-up steps and is logged by the catch.
            if ((this is ActivityChamado || this is ActivityChamadoDetalhe) && mConfiguracao_Atendimento != null) {
                if (mConfiguracao_Atendimento.descricao!!.toInt() == 0) {
                    // Navigates to the main screen with a slide-from-left transition; the current
                    // screen stays on the stack unless SendIntent closes it.
                    SendIntent.with()
                            .mClassFrom(this)
                            .mClassTo(ActivityPrincipal::class.java)
                            .mType(R.integer.slide_from_left)
                            .go()
                }
            }

            // Same rule as above for the library screen: the value 0 sends the user back to
            // ActivityPrincipal, while any other number or a missing row keeps the screen open.
            if (this is ActivityBiblioteca && mConfiguracao_Biblioteca != null) {
                if (mConfiguracao_Biblioteca.descricao!!.toInt() == 0) {
                    SendIntent.with()
                            .mClassFrom(this)
                            .mClassTo(ActivityPrincipal::class.java)
                            .mType(R.integer.slide_from_left)
                            .go()
                }
            }


            // On the collection screen, the saved survey and route are loaded so the survey date
            // can be checked against today.
            if (this is ActivityColeta) {
                var mPesquisa: Pesquisa? = Pesquisa().retornar(this)
                var mRoteiro: Roteiro? = Roteiro().retornar(this)

                // With no saved survey there is nothing to compare, and the screen opens normally.
                if (mPesquisa != null) {
                    //2016-06-23 06:00:00.000
                    var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS")
                    val data: Date = sdf.parse(mPesquisa.data)

                    var dataAtual: String = FormataData.retornaDataFormat(FormataData.SQLData)
                    var dataAtualFormatada: String = FormataData.retornaDataFormat(FormataData.Completo)
                    var dataPesquisa: String = sdf.format(data)
                    // The parsed date is formatted back with the same pattern and reread through
                    // FormataData SQL_2 into the SQLData layout, so both sides of the comparison
                    // below are strings in that same layout.
                    dataPesquisa = FormataData.get(FormataData.getCalendar(dataPesquisa, FormataData.SQL_2), FormataData.SQLData)

                    var dataPesquisaMostrar: String = sdf.format(data)
                    // A second copy is produced in the DiaMesAno layout, used only for the message
                    // shown to the user.
                    dataPesquisaMostrar = FormataData.get(FormataData.getCalendar(dataPesquisaMostrar, FormataData.SQL_2), FormataData.DiaMesAno)

                    // Plain string equality decides the case: any difference between the two
                    // SQLData strings shows the alert. The placeholders _DATA_S, _DATA_P and _LOJA
                    // are filled with today's full date, the survey date and the store name, and a
                    // null route gives the text null for the store. Pressing OK sends the user to
                    // ActivityPrincipal.
                    if (!dataAtual.equals(dataPesquisa)) {
                        Alerta.showT(this, getResources().getString(R.string.msg_atencao), getResources().getString(R.string.coleta_data_pesquisa_diferente).replace("_DATA_S", dataAtualFormatada).replace("_DATA_P", dataPesquisaMostrar).replace("_LOJA", String.format("%s", mRoteiro?.nomLoja)), resources.getString(R.string.btn_ok), DialogInterface.OnClickListener { _, _ ->
                            SendIntent.with()
                                    .mClassFrom(this)
                                    .mClassTo(ActivityPrincipal::class.java)
                                    .mType(R.integer.slide_from_left)
                                    .go()
                        }, false)
                    }
                }
            }

        } catch (e: Exception) {
            // Errors from any step above end here and are logged instead of crashing the screen.
            LogTrace.logCatch(this, this::class.java, e, false)
        }
        // Called after the try block so it runs even when a step above threw; Android requires
        // this super call and raises an error if it is skipped.
        super.onStart()
    }

    /**
     * Compares fully qualified class names against the system's list of running services, with no
     * cap on how many are returned; from Android 8 the system returns only the calling app's own
     * services.
     */
    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName() == service.service.className) {
                return true
            }
        }
        return false
    }


    companion object {
        /**
         * Shared by all instances; a change made before a screen's onStart alters which action
         * that screen's new receiver listens for.
         */
        var mBroadCast: String = "NOTIFICACAO"
    }


    /**
     * Releases the receiver registered in onStart. An exception here, for example when the
     * receiver is no longer registered, is logged instead of thrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver) //unregister your receiver here
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this::class.java, e, false)
        }
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        TODO("not implemented")
    }

    override fun onRetorno_2(aBoolean: Boolean, mensagem: String) {
        TODO("not implemented")
    }

    override fun onRetorno_3(aBoolean: Boolean, mensagem: String) {
        TODO("not implemented")
    }

    override fun onRetorno(direction: DirectionsResult?) {
        TODO("not implemented")
    }

    override fun onRetorno(aBoolean: Boolean, mensagem: String, atendimento: AtendimentoChamado) {
        TODO("not implemented")
    }

    override fun onRetorno(lista: ArrayList<Mobile_Mensagem>) {
        TODO("not implemented")
    }

    override fun onRetorno(vararg params: Int) {
        TODO("not implemented")
    }

    override fun onRetorno_Roteiro(lista: ArrayList<Roteiro>) {
        TODO("not implemented")
    }

    override fun onRetorno(posicao: Int) {
        TODO("not implemented")
    }

    override fun onRetorno(localtion: Location?) {
        TODO("not implemented")
    }

    override fun onRetorno(z: Boolean, posicao: Int) {
        TODO("not implemented")
    }

    override fun onRetorno(aBolean: Boolean, data: String?, mensagem: String?) {
        TODO("Not yet implemented")
    }

    override fun onRetorno(aBolean: Boolean, data: String?, mensagem: String?, nomeArquivo: String?) {
        TODO("Not yet implemented")
    }

    override fun onRetorno(obj: Any) {
        TODO("Not yet implemented")
    }

    override fun onRetornoFotoGrupo(aBolean: Boolean, data: String?, mensagem: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Empty default, so checkbox or switch changes do nothing unless a subclass overrides this
     * method.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

    }

    /**
     * Empty default: clicks on views that use this activity as their listener are ignored unless a
     * subclass overrides this.
     */
    override fun onClick(v: View?) {

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        TODO("Not yet implemented")
    }

    /**
     * Empty default, so this callback does nothing in screens that do not override it.
     */
    override fun onRetorno() {

    }

    /**
     * Empty default, so share-summary results are ignored unless a subclass overrides this method.
     */
    override fun onRetornoResumoShare(resumoShare: ArrayList<GraficoResumoShare>?) {

    }

}

/*
 * Runs the collection screen for the current store visit. It shows the route's collection items in
 * a three-column grid, plus buttons for justification, check-out and transmission, and a pager of
 * store messages. onCreate registers observers on EnviarDadosViewModel, then controles sets up the
 * toolbar, grid and buttons and calls validar_dados. validar_dados sets the button states and
 * reloads the grid through chama_task(roteiro). lista is shared with the grid adapter and is
 * refilled in place. Transmission checks mandatory items and the type-2 check-out record, then
 * calls viewModel.enviar(). A success command from the view model leads to onRetorno_3, which
 * updates the route and check-in/out rows and deletes the visit's photo files.
 */
package br.com.jalvetec.ambev.coleta

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.manutencao.ActivityListaManutencao
import br.com.jalvetec.ambev.principal.ActivityMapa
import br.com.jalvetec.ambev.principal.fragmento.FragmentoDialogoJustificativa
import br.com.jalvetec.ambev.principal.mensagem.FragmentoMensagem
import br.com.jalvetec.ambev.principal.mensagem.PageAdapterMensagem
import br.com.jalvetec.ambev.recycle.RecycleItemDecoration
import br.com.jalvetec.ambev.recycle.RecycleMenuColeta
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Check_In_Out
import br.com.jalvetec.ambev.regras.model.EnvioFotos
import br.com.jalvetec.ambev.regras.model.MenuColeta
import br.com.jalvetec.ambev.regras.model.Mobile_Mensagem
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.rx.enviardados.command.EnvioArquivoCommand
import br.com.jalvetec.ambev.rx.enviardados.command.EnvioPesquisaCommand
import br.com.jalvetec.ambev.rx.enviardados.viewmodel.EnviarDadosViewModel
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.EnvioFotoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.MobileMensagemLojaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper
import br.com.jalvetec.lgusa_promotor.principal.gps.GPSLocation
import com.pnikosis.materialishprogress.ProgressWheel
import java.io.File
import kotlinx.android.synthetic.main.layout_coleta.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is the click listener for its buttons and overrides the onRetorno family of
 * callbacks from AppCompatProjeto, which the dialogs, adapter and tasks use to report back to this
 * screen.
 */
class ActivityColeta : AppCompatProjeto() {

    /**
     * Created once in onStart and read only when a check-out is recorded; while it is null,
     * check-out stores "0.0" for latitude and longitude.
     */
    private var mGps: GPSLocation? = null

    /**
     * The adapter receives this same instance, so chama_task must clear and refill it in place;
     * assigning a new list here would leave the grid showing the old one.
     */
    var lista: ArrayList<MenuColeta> = ArrayList()
    var mRecycle= RecycleMenuColeta(this, lista)

    /**
     * Provided by Koin; its two command streams drive the loading text and the outcome of a
     * transmission.
     */
    private val viewModel: EnviarDadosViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_coleta)

        try{
            setUpObservers()
            controles()
            ajudar_mobile_mensagem()

        }catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    /**
     * Re-reads the resource before replacing, because the placeholder __ENVIO is gone after the
     * first replace. For example, photo 2 of 5 gives the template with "Foto 2 de 5" in place of
     * __ENVIO.
     */
    private fun refreshEnvio(mensagem: String){
        tvLoading.text = getString(R.string.envia_dados)
        tvLoading.text = tvLoading.text.toString().replace("__ENVIO", mensagem)
    }

    /**
     * Both observers are tied to this activity's lifecycle. Photo commands update progress or stop
     * with an alert, and search commands update progress, report an error, or finish through
     * onRetorno_3.
     */
    private fun setUpObservers() {
        viewModel.envioArquivoCommand.observe(this, Observer { command ->
            if (command is EnvioArquivoCommand.AtualizaEnvioFoto) {
                refreshEnvio("Foto ${command.numArquivoAtual} de ${command.qtdArquivos}")
            } else if (command is EnvioArquivoCommand.ErroArquivo) {
                // The loading panel is hidden first, so the grid is visible again behind the error
                // alert.
                showLoading(false)
                Alerta.show(
                        this,
                        getString(R.string.foto),
                        String.format("%s", HtmlCompat.fromHtml(command.mensagemErro, HtmlCompat.FROM_HTML_MODE_COMPACT)),
                        false
                )
            }
        })

        viewModel.envioPesquisaCommand.observe(this, Observer { command ->
            if (command is EnvioPesquisaCommand.Sucesso) {
                showLoading(false)
                // Success hands off to the same finishing routine a dialog callback can reach,
                // with aBoolean true so the route and photo cleanup runs.
                onRetorno_3(true, "Sucesso")
            } else if (command is EnvioPesquisaCommand.AtualizaEnvioPesquisa) {
                refreshEnvio("Pesquisa")
            } else if (command is EnvioPesquisaCommand.ErroPesquisa) {
                showLoading(false)
                Alerta.show(
                        this,
                        getString(R.string.pesquisa),
                        HtmlCompat.fromHtml(command.mensagemErro, HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                        false
                )
            }
        })
    }

    /**
     * lnColeta and clLoading are never visible together. true shows only the loading panel, and
     * false shows only the grid.
     */
    private fun showLoading(show: Boolean) {
        lnColeta.visibility = if (show) View.GONE else View.VISIBLE
        clLoading.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun controles() {

        toolbar.title = resources.getString(R.string.app_name)

        val mRoteiro= Roteiro()
        // If retornar gives null, the !! throws, onCreate's catch logs it, and the rest of the
        // setup is skipped.
        val roteiro =mRoteiro.retornar(this)!!
        // nomLoja is passed through the HTML parser so entities show as text. String.format turns
        // a null name into the text "null" instead of failing.
        toolbar.subtitle=HtmlCompat.fromHtml(
                String.format("%s", roteiro.nomLoja), HtmlCompat.FROM_HTML_MODE_COMPACT)
                .toString()
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        // Three columns, scrolling vertically.
        val mManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recycle.setHasFixedSize(true)
        recycle.layoutManager = mManager
        recycle.addItemDecoration(RecycleItemDecoration(10))
        recycle.adapter=mRecycle

        // Each button routes to onClick, which tells them apart by comparing the view reference.
        btn_justificativa.setOnClickListener(this)
        btn_justificativa.visibility= View.VISIBLE

        btn_checkout.setOnClickListener(this)
        btn_transmissao.setOnClickListener(this)

        // Runs before the configuration lookup below. It sets the button icons and starts the
        // first load of the grid.
        validar_dados()

        ivCloseMensagem.setOnClickListener {
            ivCloseMensagem.visibility=View.GONE
            mobile_mensagem_tela_2.visibility=View.GONE
        }

        // The justification button is only shown when the JUSTIFICATIVA_COLETA setting is 1
        val mDB=SqliteDataBaseHelper.openDB(this)
        val config=ConfiguracaoDAOHelper(mDB).select("JUSTIFICATIVA_COLETA")
        SqliteDataBaseHelper.closeDB(mDB)
        // This overrides the VISIBLE set just above. A missing row hides the button, and a
        // descricao that is not an integer throws NumberFormatException, which onCreate catches;
        // ajudar_mobile_mensagem then never runs.
        btn_justificativa.visibility= if ( config!=null) {
            if (config.descricao!!.toInt()==1) View.VISIBLE else View.GONE
        }else{
            View.GONE
        }
    }


    /**
     * Any exception in a branch is logged and the click is dropped. The early returns inside the
     * branches only skip the rest of that branch.
     */
    override fun onClick(v: View?) {
        try{

            if( v== btn_justificativa){
                val animation = AnimationUtils.loadAnimation(v!!.context, R.anim.anim_click_imageview)
                v.startAnimation(animation)

                val mRoteiro= Roteiro()
                val mRoteiro2: Roteiro? =mRoteiro.retornar(this)

                // Made unclickable before the dialog opens, so a second tap cannot open another
                // justification dialog.
                v.isClickable=false
                val bundle = Bundle()
                // The dialog receives tela=1 and the current route; it is not cancelable, so the
                // user must finish or leave it from inside.
                bundle.putInt("tela",1)
                bundle.putSerializable("roteiro", mRoteiro2)
                val dialog = FragmentoDialogoJustificativa()
                dialog.arguments = bundle
                dialog.isCancelable = false
                dialog.show(supportFragmentManager, v)

            }else if( v== btn_checkout){
                val animation = AnimationUtils.loadAnimation(v!!.context, R.anim.anim_click_imageview)
                v.startAnimation(animation)

                val mPesquisa= Pesquisa()
                val mPesquisa2: Pesquisa = mPesquisa.retornar(this)!!

                val mRoteiroLoja= Roteiro()
                val mRoteiroLoja2 =mRoteiroLoja.retornar(this)!!

                // Reads the list held by the adapter, which is the same instance as lista.
                val mRecycle = (recycle.adapter as RecycleMenuColeta)
                val mLista: ArrayList<MenuColeta> = mRecycle.list

                // Collects the indicator of each mandatory item not yet collected, each followed
                // by <br/>. For items A and B this gives "A<br/>B<br/>", which Html.fromHtml turns
                // into two lines in place of _ITENS.
                val itens = StringBuilder()
                for (i in mLista.indices) {
                    if (mLista[i].obrigatorio!!) {
                        if (!mLista[i].coleta_ok!!) {
                            itens.append(
                                    String.format("%s%s", mLista[i].indicador!!,"<br/>"))
                        }
                    }
                }

                // Mandatory items are enforced only when there is no justification; a
                // codJustificativa above zero skips this check.
                if(mPesquisa2.codJustificativa!! <=0) {

                    if (itens.length > 0) {
                        Alerta.show(this,
                                resources.getString(R.string.msg_atencao),
                                resources.getString(R.string.coleta_itens_obrigatorios)
                                        .replace("_ITENS", Html.fromHtml(itens.toString().trim()).toString()),
                                false)
                        return
                    }

                }

                // With a justification, check-out is saved locally after the user confirms.
                // Without one, and with all mandatory items done, the flow continues in
                // ActivityMapa with tipo=2.
                if (mPesquisa2.codJustificativa!! > 0) {
                    Alerta.show(this,
                            resources.getString(R.string.mapa_check_out),
                            resources.getString(R.string.mapa_checkinout_alerta)
                                    .replace("_CHECKINOUT",resources.getString(R.string.mapa_check_out))
                                    .replace("_LOJA", String.format("%s", mRoteiroLoja2.nomLoja)),
                            resources.getString(R.string.btn_sim),
                            DialogInterface.OnClickListener { dialog, which ->
                                try {

                                    val mDB = SqliteDataBaseHelper.openDB(this)
                                    val mCheckInOut = Check_In_OutDAOHelper(mDB)
                                    val hora = Check_In_Out()

                                    // Null when GPS was never created or has no fix; the fields
                                    // below then fall back to "0.0".
                                    val coordenadas = mGps?.location

                                    hora.codRoteiro = mPesquisa2.codRoteiro
                                    hora.codPessoa = mPesquisa2.codPessoa
                                    hora.codLoja = mPesquisa2.codLoja
                                    hora.codRota = mPesquisa2.codRota
                                    hora.data = FormataData.retornaDataFormat(FormataData.SQL_3)
                                    hora.latitude = coordenadas?.latitude?.toString() ?: "0.0"
                                    hora.longitude = coordenadas?.longitude?.toString() ?: "0.0";
                                    // Type 2 is the value validar_dados and the transmission
                                    // branch query for to decide that check-out has been done.
                                    hora.tipo=2
                                    hora.bateria = Util.getBatteryLevel(this).toString()
                                    hora.foto = ""
                                    hora.flFotoEnviada = 0
                                    hora.flEnviado = 0
                                    hora.erroEnvioOnline =""

                                    // deletar is called with the same record just before insert,
                                    // so whatever row it matches is replaced by the new one.
                                    mCheckInOut.deletar(hora)
                                    mCheckInOut.insert(hora)
                                    SqliteDataBaseHelper.closeDB(mDB)

                                    // Only the button is updated here; the grid is not reloaded,
                                    // and the button stays unclickable as validar_dados would also
                                    // leave it.
                                    btn_checkout.setImageDrawable(resources.getDrawable(R.drawable.menu_checkout_ok))
                                    btn_checkout.isClickable=false

                                }catch (e: Exception) {
                                    LogTrace.logCatch(this, this.javaClass, e, true)
                                }
                            }, false
                    )

                }else{

                    val bundle = Bundle()
                    bundle.putInt("tipo",2)

                    SendIntent.with()
                            .mClassFrom(this)
                            .mClassTo(ActivityMapa::class.java)
                            .mBundle(bundle)
                            .mType(R.integer.slide_from_right).go()

                }

            }else if( v== btn_transmissao){
                val animation = AnimationUtils.loadAnimation(v!!.context, R.anim.anim_click_imageview)
                v.startAnimation(animation)

                val mRoteiroLoja= Roteiro()
                val mRoteiroLoja2 =mRoteiroLoja.retornar(this)!!

                val mPesquisa= Pesquisa()
                val mPesquisa2: Pesquisa = mPesquisa.retornar(this)!!

                // Opened before the checks, so each early return below closes it before returning.
                val mDB = SqliteDataBaseHelper.openDB(this)
                val mCheckInOut = Check_In_OutDAOHelper(mDB)

                val mRecycle = (recycle.adapter as RecycleMenuColeta)
                val mLista: ArrayList<MenuColeta> = mRecycle.list

                val itens = StringBuilder()
                for (i in mLista.indices) {
                    if (mLista[i].obrigatorio!!) {
                        if (!mLista[i].coleta_ok!!) {
                            itens.append(
                                    String.format("%s%s", mLista[i].indicador!!,"<br/>"))
                        }
                    }
                }

                // As with check-out, a justified visit skips the mandatory-item check, but the
                // check-out record below is still required.
                if(mPesquisa2.codJustificativa!! <=0) {

                    if (itens.length > 0) {
                        Alerta.show(this,
                                resources.getString(R.string.msg_atencao),
                                resources.getString(R.string.coleta_itens_obrigatorios)
                                        .replace("_ITENS", Html.fromHtml(itens.toString().trim()).toString()),
                                false)
                        SqliteDataBaseHelper.closeDB(mDB)
                        return
                    }
                }

                // Looks for a type-2 check-in/out row for the route; an empty result blocks
                // transmission until check-out is done.
                val retornoSelect = mCheckInOut.select(mPesquisa2.codRoteiro!!,2)
                if (retornoSelect!!.size <= 0) {
                    Alerta.show(this,
                            resources.getString(R.string.msg_atencao),
                            resources.getString(R.string.msg_checkout_obrigatorio)
                            , false)
                    SqliteDataBaseHelper.closeDB(mDB)
                    return
                }
                SqliteDataBaseHelper.closeDB(mDB)

                // Nothing is sent until the user confirms. After that the loading panel replaces
                // the grid, and progress and outcome arrive through the observers set up in
                // setUpObservers.
                Alerta.show(this,
                        resources.getString(R.string.msg_pesquisa),
                        resources.getString(R.string.transmissao_msg_envio),
                        resources.getString(R.string.btn_sim),
                        DialogInterface.OnClickListener { dialog, which ->

                            refreshEnvio("Dados")
                            showLoading(true)
                            viewModel.enviar()

                        }, false)

            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

    /**
     * GPS is created at most once, on the first start that succeeds. A failure is logged and the
     * activity keeps running without coordinates.
     */
    override fun onStart() {
        try {
            if (mGps == null) {
                mGps =GPSLocation(this)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, false)
        }
        super.onStart()
    }

    /**
     * show and hide toggle only the progress wheel; both chama_task overloads call them around
     * their work.
     */
    fun show(){
        findViewById<ProgressWheel>(R.id.mprogress).visibility = View.VISIBLE
    }

    fun hide(){
        findViewById<ProgressWheel>(R.id.mprogress).visibility = View.GONE
    }

    /**
     * Called from controles and again when onRetorno_2 reports success. It sets the justification
     * icon from codJustificativa and the check-out icon and clickability from the type-2 record,
     * then reloads the grid for the route.
     */
    private fun validar_dados() {
        try {
            val mRoteiro = Roteiro()
            val mRoteiro2: Roteiro = mRoteiro.retornar(this)!!

            val mPesquisa = Pesquisa()
            val mPesquisa2: Pesquisa = mPesquisa.retornar(this)!!

            if( mPesquisa2.codJustificativa!!>0){
                btn_justificativa.setImageDrawable(resources.getDrawable(R.drawable.menu_justificativa_ok))
            }else{
                btn_justificativa.setImageDrawable(resources.getDrawable(R.drawable.menu_justificativa))
            }

            val mDB = SqliteDataBaseHelper.openDB(this)
            val mCheckInOut = Check_In_OutDAOHelper(mDB)
            // A non-empty result marks check-out as done, so the button shows the done icon and
            // stops taking clicks.
            val retornoSelect = mCheckInOut.select(mRoteiro2.codRoteiro!!,2)
            if (retornoSelect!!.isNotEmpty()) {
                btn_checkout.setImageDrawable(resources.getDrawable(R.drawable.menu_checkout_ok))
                btn_checkout.isClickable=false
            } else {
                btn_checkout.setImageDrawable(resources.getDrawable(R.drawable.menu_checkout))
                btn_checkout.isClickable=true
            }
            SqliteDataBaseHelper.closeDB(mDB)

            val mMenuColeta = MenuColeta()
            mMenuColeta.retornar(this)

            chama_task(mRoteiro2)


        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

    /**
     * A positive result refreshes the button states and the grid; a negative one leaves the screen
     * as it is.
     */
    override fun onRetorno_2(aBoolean: Boolean, mensagem: String) {
        if (aBoolean) {
            validar_dados()
        }
    }

    /**
     * Opens the maintenance list screen with a slide-in transition.
     */
    override fun onRetorno() {
        SendIntent.with()
                .mClassFrom(this)
                .mClassTo(ActivityListaManutencao::class.java)
                .mType(R.integer.slide_from_right)
                .go()
    }

    /**
     * Finishes a visit after a successful send: the route status is set to 2, its check-in/out
     * rows are marked as sent, the route and search are logged out, and the visit's photo files
     * are deleted.
     */
    override fun onRetorno_3(aBoolean: Boolean, mensagem: String) {
        try {
            if (aBoolean) {
                val mDB = SqliteDataBaseHelper.openDB(this)
                val mPesquisa = Pesquisa()
                // Read before the deslogar calls below, so id and codRoteiro stay available for
                // the photo lookup that follows them.
                val mPesquisa2: Pesquisa = mPesquisa.retornar(this)!!

                val mDaoRoteiro = RoteiroDAOHelper(mDB)
                mDaoRoteiro.update(mPesquisa2.codRoteiro!!, 2)

                val mCheckInOut = Check_In_OutDAOHelper(mDB)
                mCheckInOut.updateEnviado(mPesquisa2.codRoteiro!!)

                val mRoteiro = Roteiro()
                mRoteiro.deslogar(this)

                val mPesquisaFinaliza = Pesquisa()
                mPesquisaFinaliza.deslogar(this, true)

                val mDao = EnvioFotoDAOHelper(mDB)
                // Photos are selected by search id and route. Each path is deleted only if it is a
                // regular file, so missing paths are skipped.
                val mEnvioFotos: ArrayList<EnvioFotos>? = mDao.selectApagarFotos(mPesquisa2.id!!, mPesquisa2.codRoteiro!!)
                if (mEnvioFotos != null && mEnvioFotos.isNotEmpty()) {
                    var file: File
                    for (i in mEnvioFotos.indices) {
                        file = File(mEnvioFotos[i].pathFoto)
                        if (file.isFile) {
                            file.delete()
                        }
                    }
                }
                SqliteDataBaseHelper.closeDB(mDB)
            } else {
                // With false, the message may contain HTML and is shown as plain text.
                Alerta.show(
                        this,
                        resources.getString(R.string.msg_erro),
                        Html.fromHtml(mensagem).toString(), false)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, false)
        }

    }

    /**
     * Called from chama_task's finally block whether loading worked or not, so the grid always
     * redraws afterwards.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        mRecycle.notifyDataSetChanged()
    }

    /**
     * posicao indexes lista. On success the item's class_to screen opens; otherwise only that row
     * is redrawn. A position outside the list throws, and the error is logged.
     */
    override fun onRetorno(sucesso: Boolean, posicao: Int) {
        try {
            if (sucesso) {
                SendIntent.with()
                        .mClassFrom(this)
                        .mClassTo(lista[posicao].class_to!!)
                        .mType(R.integer.slide_from_right).go()
            } else {
                mRecycle.notifyItemChanged(posicao)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

    /**
     * params is not used; any call reloads the grid for the current route.
     */
    override fun onRetorno(params: Int) {
        try {
            val mRoteiro= Roteiro()
            chama_task(mRoteiro.retornar(this)!!)

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    /**
     * Everything runs inside uiThread, so the database reads and the grid rebuild happen on the
     * main thread; the background block only posts the work there.
     */
    private fun chama_task(roteiro: Roteiro) {
        doAsync {
            uiThread { ctx ->
                ctx.show()
                var hasDados = false
                try {
                    val pesquisa= Pesquisa().retornar(this@ActivityColeta)!!

                    val mDB = SqliteDataBaseHelper.openDB(this@ActivityColeta)

                    // Clearing and notifying before the refill keeps the adapter from holding
                    // positions into items that are about to change.
                    lista.clear()
                    mRecycle.notifyDataSetChanged()

                    lista.addAll(Roteiro().menuroteiro(roteiro,pesquisa,mDB,this@ActivityColeta))

                    SqliteDataBaseHelper.closeDB(mDB)

                    // Runs after every successful load and calls deslogar on MenuColeta.
                    ctx.onDisableMenu()
                    // hasDados stays false if anything above throws, which onRetorno(Boolean,
                    // String) receives in the finally block.
                    hasDados = !lista.isEmpty()

                    SqliteDataBaseHelper.closeDB(mDB)

                } catch (e: Exception) {
                    LogTrace.logCatch(this@ActivityColeta, this.javaClass, e, false)
                } finally {
                    // The wheel is always hidden and the adapter always notified, including after
                    // an exception.
                    ctx.hide()
                    ctx.onRetorno(hasDados, "")
                }
            }
        }
    }

    /**
     * The toolbar's up arrow takes the same path as the back key; the super call's result is
     * returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back is handled by voltar instead of the default behavior.
     */
    override fun onBackPressed() {
        voltar()
    }

    /**
     * Calls deslogar on MenuColeta, Roteiro and Pesquisa, in that order.
     */
    private fun voltar(){

        val mMenuColeta = MenuColeta()
        mMenuColeta.deslogar(this)

        val mRoteiro= Roteiro()
        mRoteiro.deslogar(this)


        val mPesquisa = Pesquisa()
        mPesquisa.deslogar(this, true)

    }

    /**
     * Used by chama_task(roteiro) after each menu load.
     */
    internal fun onDisableMenu() {
        val mMenuColeta = MenuColeta()
        mMenuColeta.deslogar(this)
    }

    /**
     * Starts the store-message load in the parameterless chama_task.
     */
    private fun ajudar_mobile_mensagem() {
        chama_task()
    }


    private fun chama_task() {
        doAsync {
            // The wheel is shown before the read starts and hidden after the result is handled.
            uiThread { ctx -> ctx.show() }
            // The messages are read in the background; the views are touched only inside uiThread.
            val mensagens = try {

                val mDB=SqliteDataBaseHelper.openDB(this@ActivityColeta)
                val mMobileMensagemDAOHelper = MobileMensagemLojaDAOHelper(mDB)

                val mPesquisa = Pesquisa().retornar(this@ActivityColeta)!!
                // Messages are selected by the store code of the current search.
                val lista = mMobileMensagemDAOHelper.select(mPesquisa.codLoja!!)
                SqliteDataBaseHelper.closeDB(mDB)

                lista
            } catch (e: Exception) {
                LogTrace.logCatch(this@ActivityColeta, this.javaClass, e, false)
                // On failure the result is null; onRetorno(list) is then skipped and only the
                // wheel is hidden.
                null
            }
            uiThread { ctx ->
                if (mensagens != null) ctx.onRetorno(mensagens)
                ctx.hide()
            }
        }

    }

    /**
     * Builds the message pager only when the MOBILE_MENSAGEM setting exists and its descricao is
     * not 0. Otherwise the message views are left as they are; a non-integer descricao throws and
     * the error is logged.
     */
    override fun onRetorno(lista: ArrayList<Mobile_Mensagem>) {

        try{
            val mDB=SqliteDataBaseHelper.openDB(this)
            val config=ConfiguracaoDAOHelper(mDB).select("MOBILE_MENSAGEM")
            SqliteDataBaseHelper.closeDB(mDB)

            if( config!=null){
                if (config.descricao!!.toInt()!=0){

                    val listaElementos = viewPager
                    val listDots = slide_dot
                    // Cleared first so repeated calls do not stack a second row of dots.
                    listDots.removeAllViews()

                    if( !lista.isEmpty()){

                        // Each message becomes one page.
                        val listaFragmentos = ArrayList<FragmentoMensagem>()
                        for (i in lista.indices){
                            listaFragmentos.add(FragmentoMensagem(lista[i]))
                        }

                        val adapter = PageAdapterMensagem(supportFragmentManager, listaFragmentos)
                        listaElementos.adapter = adapter

                        mobile_mensagem_tela_2.visibility=View.VISIBLE
                        ivCloseMensagem.visibility=View.VISIBLE

                        // One dot is built per adapter page, each with 8-pixel side margins, in
                        // page order.
                        val count = adapter.count
                        val dots = arrayOfNulls<ImageView>(count)

                        for (i in 0 until count) {
                            dots[i] = ImageView(this)
                            dots[i]!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_active_dot))
                            val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                            params.setMargins(8, 0, 8, 0)
                            listDots.addView(dots[i], params)

                            Log.e("TOTAL", "TO$i")
                        }

                        // Page 0 is shown first, so its dot starts active; this needs count to be
                        // at least one.
                        dots[0]!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.active_dot))

                        // Every page change marks all dots inactive and then the selected one
                        // active. With 3 pages and position 1, only dot 1 ends up active.
                        listaElementos.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageSelected(position: Int) {
                                for (i in 0 until count) {
                                    dots[i]!!.setImageDrawable(ContextCompat.getDrawable(this@ActivityColeta, R.drawable.no_active_dot))
                                    dots[position]!!.setImageDrawable(ContextCompat.getDrawable(this@ActivityColeta, R.drawable.active_dot))
                                }
                            }

                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                            override fun onPageScrollStateChanged(state: Int) {}
                        })

                    }else{
                        // With no messages, the panel and its close icon are hidden.
                        mobile_mensagem_tela_2.visibility=View.GONE
                        ivCloseMensagem.visibility=View.GONE
                    }

                }
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }
}

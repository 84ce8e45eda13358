/*
 * Runs the app's main screen after login: a navigation drawer, a live clock, a paged message panel
 * and a refresh button that reloads every local table through RoteiroViewModel. Pressing the
 * refresh button calls viewModel.load, and each table then reports its result through its own
 * observer into runRefreshTables. validaRetorno waits until the number of reports reaches a
 * resource-defined total, then shows one success or error summary. Menu visibility and badge
 * counts are rebuilt from the local SQLite configuration in ajudar_menus, which runs at start-up,
 * after onRetorno and after a successful load whose stored version matches the installed one.
 * While the clLoadingRoteiro overlay is visible, the drawer button, the calendar item and the back
 * key do nothing.
 */
package br.com.jalvetec.ambev.principal

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.download.ActivityDownload
import br.com.jalvetec.ambev.efetividade.ActivityEfetividadeGrafico
import br.com.jalvetec.ambev.principal.aprovacaofotos.ActivityAprovacaoFotos
import br.com.jalvetec.ambev.principal.biblioteca.ActivityBiblioteca
import br.com.jalvetec.ambev.principal.calendario.FragmentoDialogoCalendario
import br.com.jalvetec.ambev.principal.chamado.ActivityChamado
import br.com.jalvetec.ambev.principal.chat.activity.ActivityPrincipalChat
import br.com.jalvetec.ambev.principal.dashboard.ActivityDashBoard
import br.com.jalvetec.ambev.principal.formulariopromotor.ActivityListaFormularioPromotor
import br.com.jalvetec.ambev.principal.fragmento.FragmentoDialogoPesquisasPendentes
import br.com.jalvetec.ambev.principal.mensagem.FragmentoMensagem
import br.com.jalvetec.ambev.principal.mensagem.PageAdapterMensagem
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Mobile_Mensagem
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.TabelasStatus
import br.com.jalvetec.ambev.rx.roteiro.viewmodel.RoteiroViewModel
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.SupportBase
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.AprovacaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.AtendimentoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.BibliotecaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.CalendarioSemanaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioPromotorDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.MobileMensagemDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.VersaoAppDAOHelper

import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.pnikosis.materialishprogress.ProgressWheel

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.schedulers.IoScheduler

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Also serves as the click listener for the refresh button and the header photo through onClick,
 * and receives results from its base class through the onRetorno and onRetorno_2 overrides.
 */
class ActivityPrincipal : AppCompatProjeto(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Supplied by Koin; it exposes one LiveData command per synchronised table, plus error
     * commands, and all of them are observed in setUpobservers.
     */
    private val viewModel: RoteiroViewModel by viewModel()

    /**
     * Holds one TabelasStatus entry per table report for the load in progress; validaRetorno
     * compares its size with the expected total and replaces it with a new list once the batch is
     * summarised.
     */
    private var statusTabelas = ArrayList<TabelasStatus>()
    /**
     * Filled only while a finished batch is being summarised and set back to 0 right after, so it
     * never carries over between loads.
     */
    private var contTabelasSucesso = 0
    /**
     * Names of the tables whose report was false in the batch being summarised; joined into the
     * error alert and then replaced by a new list.
     */
    private var arrayTabelasErro = ArrayList<String>()
    /**
     * Subscription that updates the clock every second; onDestroy disposes it so ticks stop once
     * the screen is gone.
     */
    private var relogio: Disposable? = null
    /**
     * Kept so that each new message list can remove the previous page listener before adding its
     * own; without this, listeners from earlier lists would stay attached to the same ViewPager.
     */
    private var listenerMensagem: ViewPager.OnPageChangeListener? = null
    /**
     * Null until onCreateOptionsMenu runs; onRetorno_2 uses it to show or hide the calendar item.
     */
    var menu: Menu? = null

    /**
     * Wires the views before registering the observers, and any exception from either step goes to
     * LogTrace instead of ending onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        try {
            controles()
            setUpobservers()

        } catch (e: Exception) {
            LogTrace.logCatch(this@ActivityPrincipal, this.javaClass,
                    e, true)
        }
    }

    /**
     * Every table observer goes through here, so each report adds exactly one entry and then
     * triggers the completion check.
     */
    private fun runRefreshTables(tableName: String, retorno: Boolean) {
        statusTabelas.add(TabelasStatus(tableName, retorno))
        validaRetorno()
    }

    /**
     * Each table command reports a boolean retorno for one table name, and these names are the
     * ones listed in the error alert. The 37 runRefreshTables observers below are what a full load
     * is expected to produce, so their number and the numero_de_tabelas_carga_roteiro resource are
     * meant to agree.
     */
    private fun setUpobservers() {
        // An API error hides the loading overlay and shows a generic alert; the results already
        // collected in statusTabelas are left as they are.
        viewModel.errorCommand.observe(this) {
            showloading(false)
            Alerta.show(this@ActivityPrincipal, getString(R.string.erro_api), getString(R.string.erro_no_link), false)
        }

        // Same handling as the API error, but with the no-internet message.
        viewModel.validateErrorNetworkCommand.observe(this) {
            showloading(false)
            Alerta.show(this@ActivityPrincipal, getString(R.string.internet), getString(R.string.erro_internet), false)
        }

        // Shows the server's own message only when its erro flag is set; the loading overlay is
        // not touched here.
        viewModel.validateErrorCommand.observe(this) {
            if (it.mensagemSincronizacaoDados.erro) {
                Alerta.show(this@ActivityPrincipal, getString(R.string.api), it.mensagemSincronizacaoDados.mensagem, false)
            }
        }

        viewModel.loginCommand.observe(this) {
            runRefreshTables("Login", it.retorno)
        }

        viewModel.versaoAppCommand.observe(this) {
            runRefreshTables("VersaoApp", it.retorno)
        }

        viewModel.blacklistCommand.observe(this) {
            runRefreshTables("Blacklist", it.retorno)
        }

        viewModel.tipoFotoCommand.observe(this) {
            runRefreshTables("TipoFoto", it.retorno)
        }

        viewModel.justificativaCommand.observe(this) {
            runRefreshTables("Justificativa", it.retorno)
        }

        viewModel.bandeiraCidadeUfCommand.observe(this) {
            runRefreshTables("BandeiraCidadeUf", it.retorno)
        }

        viewModel.redeLojaCommand.observe(this) {
            runRefreshTables("RedeLoja", it.retorno)
        }

        viewModel.codeDataCommand.observe(this) {
            runRefreshTables("CodeData", it.retorno)
        }

        viewModel.departamentoCommand.observe(this) {
            runRefreshTables("Departamento", it.retorno)
        }

        viewModel.atendimentoCommand.observe(this) {
            runRefreshTables("Atendimento", it.retorno)
        }

        viewModel.atendimentoDetalheCommand.observe(this) {
            runRefreshTables("AtendimentoDetalhe", it.retorno)
        }

        viewModel.mobileMensagemCommand.observe(this) {
            runRefreshTables("MobileMensagem", it.retorno)
        }

        viewModel.mobileMensagemLojaCommand.observe(this) {
            runRefreshTables("MobileMensagemLoja", it.retorno)
        }

        // One report covers three things at once, so the error alert shows this combined label
        // when it fails.
        viewModel.roteiroCommand.observe(this) {
            runRefreshTables("Roteiro, CheckInOut ou Retorno Ponto Extra", it.retorno)
        }

        viewModel.produtoCommand.observe(this) {
            runRefreshTables("Produto", it.retorno)
        }

        viewModel.desafioCommand.observe(this) {
            runRefreshTables("Desafio", it.retorno)
        }

        viewModel.motivoDesafioCommand.observe(this) {
            runRefreshTables("MotivoDesafio", it.retorno)
        }

        viewModel.vinculoProdutoCommand.observe(this) {
            runRefreshTables("VinculoProduto", it.retorno)
        }

        viewModel.calendarioCommand.observe(this) {
            runRefreshTables("Calendario", it.retorno)
        }

        viewModel.bibliotecaCommand.observe(this) {
            runRefreshTables("Biblioteca", it.retorno)
        }

        viewModel.formularioCommand.observe(this) {
            runRefreshTables("Formulario", it.retorno)
        }

        viewModel.formularioPerguntasCommand.observe(this) {
            runRefreshTables("FormularioPerguntas", it.retorno)
        }

        viewModel.formularioSkuCommand.observe(this) {
            runRefreshTables("FormularioSku", it.retorno)
        }

        viewModel.configuracaoCommand.observe(this) {
            runRefreshTables("Configuracao", it.retorno)
        }

        viewModel.materialMpdvCommand.observe(this) {
            runRefreshTables("MaterialMpdv", it.retorno)
        }

        viewModel.mobileIndicadorColetaCommand.observe(this) {
            runRefreshTables("IndicadorDeColeta", it.retorno)
        }

        viewModel.mobileTipoPontoExtraCommand.observe(this) {
            runRefreshTables("TipoPontoExtra", it.retorno)
        }

        viewModel.mobilePlanogramaCommand.observe(this) {
            runRefreshTables("Planograma", it.retorno)
        }

        viewModel.vinculoShareCommand.observe(this) {
            runRefreshTables("VinculoShare", it.retorno)
        }

        viewModel.shareCommand.observe(this) {
            runRefreshTables("Share", it.retorno)
        }

        viewModel.lojaPerfeitaCommand.observe(this) {
            runRefreshTables("LojaPerfeita", it.retorno)
        }

        viewModel.campanhaMpdvCommand.observe(this) {
            runRefreshTables("CampanhaMpdv", it.retorno)
        }

        viewModel.contatoCommand.observe(this) {
            runRefreshTables("Contatos", it.retorno)
        }

        viewModel.efetividadeCommand.observe(this) {
            runRefreshTables("Efetividade", it.retorno)
        }

        viewModel.estadoCidadeCommand.observe(this) {
            runRefreshTables("EstadoCidade", it.retorno)
        }

        viewModel.tipoOcorrenciasCommand.observe(this) {
            runRefreshTables("TipoOcorrencias", it.retorno)
        }

        viewModel.aprovacaoCommand.observe(this) {
            runRefreshTables("AprovacaoFotos", it.retorno)
        }
    }

    /**
     * The overlay and the refresh button are set together: while loading, the button cannot be
     * clicked, so a second load cannot be started from it.
     */
    private fun showloading(isLoading: Boolean) {
        findViewById<ConstraintLayout>(R.id.clLoadingRoteiro).visibility = if (isLoading) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<FloatingActionButton>(R.id.fab_atualizar).isClickable = !isLoading
    }

    /**
     * Does nothing until every expected table has reported, then summarises the whole batch at
     * once. For example, if two reports came back false for Produto and Share, contTabelasSucesso
     * ends two short of the total and the alert lists "\n - Produto\n - Share".
     */
    private fun validaRetorno() {
        // Uses an exact size match, so the summary runs on the report that brings the list up to
        // the total.
        if (statusTabelas.size == resources.getInteger(R.integer.numero_de_tabelas_carga_roteiro)) {
            showloading(false)
            // Restores both clickable and enabled, which also clears the non-clickable state set
            // when the pending-survey dialog was shown from onClick.
            findViewById<FloatingActionButton>(R.id.fab_atualizar).isClickable = true
            findViewById<FloatingActionButton>(R.id.fab_atualizar).isEnabled = true

            // Splits the collected reports into a success count and a list of failed table names;
            // a table reported twice counts twice.
            statusTabelas.forEach {
                if (it.retorno) {
                    contTabelasSucesso++
                } else {
                    arrayTabelasErro.add(it.tabela)
                }
            }

            // Only a batch in which every report succeeded refreshes messages and calendar and
            // goes on to the version check; any failure shows only the error list.
            if (contTabelasSucesso == resources.getInteger(R.integer.numero_de_tabelas_carga_roteiro)) {
                Alerta.show(this@ActivityPrincipal, getString(R.string.roteiro), getString(R.string.dados_inseridos), false)
                ajudar_mobile_mensagem()
                ajudar_mobile_calendario()
                validateVersao()
            } else {
                // Builds one line per failed table, each starting with a newline and a dash, so
                // the names appear as a list under the fixed message.
                var strTabelas = ""
                arrayTabelasErro.forEach {
                    strTabelas += "\n - $it"
                }

                Alerta.show(this@ActivityPrincipal, getString(R.string.erro_banco), "Ocorreu um erro ao adicionar registros nas seguintes tabelas: $strTabelas", false)
            }

            // Resets all three batch fields so the next load starts counting from zero.
            statusTabelas = ArrayList()
            contTabelasSucesso = 0
            arrayTabelasErro = ArrayList()
        }
    }

    /**
     * Sets up the drawer toggle on the toolbar, the bottom bar as the action bar, the click
     * listeners, the initial menu, message and calendar data, and the clock subscription.
     */
    private fun controles() {
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        val navigationView: NavigationView = findViewById(R.id.nav_view)
        // The toggle is registered as a drawer listener and synced so the toolbar icon follows the
        // drawer's open or closed state.
        val toggle = ActionBarDrawerToggle(
                this, drawer, findViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)

        // The activity itself is the listener, so the click is handled in onClick, which tells the
        // refresh button and the header photo apart.
        findViewById<FloatingActionButton>(R.id.fab_atualizar).setOnClickListener(this)

        setSupportActionBar(findViewById<BottomAppBar>(R.id.bottom_bar))

        // The bottom bar's navigation icon opens or closes the drawer, but only while the loading
        // overlay is hidden.
        findViewById<BottomAppBar>(R.id.bottom_bar).setNavigationOnClickListener {
            if (findViewById<ConstraintLayout>(R.id.clLoadingRoteiro).visibility != View.VISIBLE) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START)
                } else {
                    drawer.openDrawer(GravityCompat.START)
                }
            }
        }

        // The menu is built first because it also reads the stored login and fills the header
        // before messages and calendar are loaded.
        ajudar_menus()
        ajudar_mobile_mensagem()
        ajudar_mobile_calendario()

        //Chamada para atualizar a DATA E HORA na Tela
        relogio = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The first tick comes one second after subscription and then every second on
                    // the main thread; a failure to format or find the view is printed and the
                    // next tick tries again.
                    try {
                        findViewById<TextView>(R.id.txt_data_hora).text = FormataData.retornaDataFormat(FormataData.Completo)
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
    }

    /**
     * Opens the database once, reads the login, configuration flags and counts, closes it, and
     * only then writes to the views. Each optional menu item is shown only when its configuration
     * row exists and its descricao parses to 1. The submenu positions 0 to 8 are fixed, so they
     * must stay in the same order as the drawer menu resource.
     */
    private fun ajudar_menus() {
        val navigationViewPrincipal: NavigationView = findViewById(R.id.nav_view)
        // Uses the login held by Login().retornar first; the database row is read only when that
        // returns null.
        var Login = Login().retornar(this@ActivityPrincipal)
        val header = navigationViewPrincipal.getHeaderView(0)
        val TextView_nome_usuario = header.findViewById<TextView>(R.id.nome_usuario)
        val TextView_versao = header.findViewById<TextView>(R.id.versao)
        val CircleImageView_img_usuario = header.findViewById<CircleImageView>(R.id.img_usuario)
        var strNomeUsuario: String?
        var strVersao: String

        // The header photo click is handled in onClick, which opens the current picture in a
        // gallery view.
        CircleImageView_img_usuario!!.setOnClickListener(this)

        // Every DAO below shares this one connection, which is closed before any count is written
        // to the views.
        val db = SqliteDataBaseHelper.openDB(this@ActivityPrincipal)

        //Sem login em memória, busca o login salvo no banco
        if (Login == null) {
            // The !! requires a saved login row at this point; without one, this line throws.
            Login = LoginDAOHelper(db).select()!!
        }

        strNomeUsuario = Login.nomPessoa
        TextView_nome_usuario!!.text = strNomeUsuario

        //Exibe a versão do app no cabeçalho
        strVersao = TextView_versao!!.text.toString()
        // The header label holds a "_VERSAO" placeholder that is replaced with the installed
        // versionName each time the menu is rebuilt.
        strVersao = strVersao.replace("_VERSAO", String.format("%s", SupportBase.getInfoApp(this@ActivityPrincipal).versionName))
        TextView_versao.text = strVersao


        //Carrega Menues
        val configAtendimento = ConfiguracaoDAOHelper(db).select("ATENDIMENTO")
        // An absent row gives null, which the checks below treat as disabled.
        val configBiblioteca = ConfiguracaoDAOHelper(db).select("BIBLIOTECA")
        val configMobConfiguracao = ConfiguracaoDAOHelper(db).select("MOB_CONFIGURACAO")
        val configFormForaLoja = ConfiguracaoDAOHelper(db).select("FORM_FORALOJA")
        val configChat = ConfiguracaoDAOHelper(db).select("CHAT_MOB")
        val configDashboard = ConfiguracaoDAOHelper(db).select("DASHBOARD")
        val configAprovacao = ConfiguracaoDAOHelper(db).select("APROVACAO")

        // Each count label is the actionView of a submenu item, so the cast to TextView depends on
        // the menu resource using a TextView action view for items 0, 1, 2, 4, 6 and 7.
        val quantidadeRoteiro = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(0).actionView as TextView
        val quantidadeFormulario = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(1).actionView as TextView
        val quantidadeChamado = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(2).actionView as TextView
        val quantidadeBiblioteca = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(4).actionView as TextView
        val quantidadeDashboard = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(6).actionView as TextView
        val quantidadeAprovacao = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(7).actionView as TextView
        val menuRoteiro = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(0)
        val menuFormulario = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(1)
        val menuChamado = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(2)
        val menuChat = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(3)
        val menuBiblioteca = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(4)
        val menuEfetividade = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(5)
        val menuDashboard = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(6)
        val menuAprovacao = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(7)
        val menuConfiguracao = navigationViewPrincipal.menu.getItem(0).subMenu!!.getItem(8)

        //FORMULARIO FORA DA LOJA 1
        var Bfloat_formulario_fora_da_loja = configFormForaLoja != null && Integer.parseInt(configFormForaLoja.descricao!!) == 1
        // Any value other than 1, such as 0 or 2, hides the item; a non-numeric descricao makes
        // parseInt throw.
        menuFormulario.isVisible = Bfloat_formulario_fora_da_loja

        //CHAMADO 2
        var Bfloat_chamado = configAtendimento != null && Integer.parseInt(configAtendimento.descricao!!) == 1
        menuChamado.isVisible = Bfloat_chamado

        //chat 3
        var Bfloat_chat = configChat != null && Integer.parseInt(configChat.descricao!!) == 1
        menuChat.isVisible = Bfloat_chat

        //Biblioteca 4
        var Bfloat_biblioteca = configBiblioteca != null && Integer.parseInt(configBiblioteca.descricao!!) == 1
        menuBiblioteca.isVisible = Bfloat_biblioteca

        //DashBoard 6
        var BfloatDashBoard = configDashboard != null && Integer.parseInt(configDashboard.descricao!!) == 1 && Login.codPerfil!! > 2
        // Needs both the flag and a profile code above 2: with DASHBOARD set to 1, codPerfil 2
        // hides the item and codPerfil 3 shows it. The Aprovação item below follows the same rule.
        menuDashboard.isVisible = BfloatDashBoard

        //Aprovação FOTOS
        var BfloatProvacaoFotos = configAprovacao != null && Integer.parseInt(configAprovacao.descricao!!) == 1 && Login.codPerfil!! > 2
        menuAprovacao.isVisible = BfloatProvacaoFotos


        //CONFIGURACAO 8
        var Bfloat_Config_tempo_roteiro = configMobConfiguracao != null && Integer.parseInt(configMobConfiguracao.descricao!!) == 1
        menuConfiguracao.isVisible = Bfloat_Config_tempo_roteiro

        //Quantidades exibidas no menu
        val roteiroModelList = RoteiroDAOHelper(db).select()
        val atendimentoNaoLidos = AtendimentoDAOHelper(db).selectQuantidadeNaoLido(Login.codPessoa!!)
        val integerRotBiblioteca = BibliotecaDAOHelper(db).select()
        val integerFormularioPromotor = FormularioPromotorDAOHelper(db).qtd(0)
        val integerAprovacaoFotos = AprovacaoDAOHelper(db).qtd()
        SqliteDataBaseHelper.closeDB(db)

        // A count is written only when it is above zero, and a zero clears the label.
        if (roteiroModelList.size > 0) {
            quantidadeRoteiro.text = String.format("%s", roteiroModelList.size)
        } else {
            quantidadeRoteiro.text = ""
        }

        if (atendimentoNaoLidos > 0) {
            quantidadeChamado.text = String.format("%s", atendimentoNaoLidos)
        } else {
            quantidadeChamado.text = ""
        }

        if (integerRotBiblioteca > 0) {
            quantidadeBiblioteca.text = String.format("%s", integerRotBiblioteca)
        } else {
            quantidadeBiblioteca.text = ""
        }

        if (integerFormularioPromotor > 0) {
            quantidadeFormulario.text = String.format("%s", integerFormularioPromotor)
        } else {
            quantidadeFormulario.text = ""
        }

        if (integerAprovacaoFotos > 0) {
            quantidadeAprovacao.text = String.format("%s", integerAprovacaoFotos)
        } else {
            quantidadeAprovacao.text = ""
        }

        // Efetividade depends only on the profile and not on configuration: codes 1, 3, 4, 5 and 7
        // show it, and any other code or a null codPerfil hides it.
        menuEfetividade.isVisible = listOf(1, 3, 4, 5, 7).contains(Login.codPerfil)

        // Also reloads the message panel after every menu rebuild.
        chama_task()
    }

    private fun ajudar_mobile_mensagem() {
        chama_task()
    }

    private fun ajudar_mobile_calendario() {
        chama_task_calendario()
    }

    /**
     * Handles two views. For the refresh button it checks the pending-survey rule, shows the
     * overlay and starts viewModel.load, asking first if a route is already stored. For the header
     * photo it opens the current picture. Any exception, including a parseInt failure on a
     * configuration value, is logged through LogTrace.
     */
    override fun onClick(v: View?) {
        try {
            if (v == findViewById<FloatingActionButton>(R.id.fab_atualizar)) {
                // Reads everything it needs and closes the connection before the guards below, so
                // an early return leaves no connection open.
                val reference_SQL = SqliteDataBaseHelper.openDB(v!!.context)
                val roteiroModelList = RoteiroDAOHelper(reference_SQL).select()
                var boolean = false

                // Any stored route row means a reload will replace existing data, so the user is
                // asked to confirm first.
                if (roteiroModelList.size > 0) {
                    boolean = true
                }

                //Verifica se possui Pesquisa Pendente
                val Bpossui_Pesquisa_Pendente = PesquisaDAOHelper(reference_SQL).select_pendentes_envio();
                val configPesquisaPendente = ConfiguracaoDAOHelper(reference_SQL).select("PESQUISA_PENDENTE")
                SqliteDataBaseHelper.closeDB(reference_SQL)

                // These two checks return before the overlay is shown, so a refusal leaves the
                // screen usable.
                if (!BlackListApp_Util.validaBlackLIst(v.context)) return
                if (!Util.dataHoraAutomaticas(v.context)) return

                //Verifica se possui Configuração e TRUE
                if (configPesquisaPendente != null) {
                    // The block applies only when PESQUISA_PENDENTE exists and is exactly 1; if
                    // the row is missing or set to 0, pending surveys do not stop the reload.
                    if (configPesquisaPendente.descricao != null && Integer.parseInt(configPesquisaPendente.descricao!!) == 1) {
                        if (Bpossui_Pesquisa_Pendente) {
                            // The button stays non-clickable until validaRetorno re-enables it
                            // after a completed batch, and the dialog cannot be cancelled.
                            v.isClickable = false

                            val fragment = FragmentoDialogoPesquisasPendentes()
                            fragment.isCancelable = false
                            fragment.show(supportFragmentManager, v)


                            return /* não deixa continuar */
                        }
                    }
                }

                // The overlay is shown before the confirmation dialog, so drawer, back and
                // calendar stay blocked while the user decides.
                showloading(true)

                val login = Login()
                // The stored login supplies user, password, profile and sub-BU for the load; if it
                // is null, nothing is loaded and the overlay stays visible.
                val db = login.retornar(v.context)

                if (boolean) {
                    // Yes dismisses the dialog and starts the load; No dismisses it and hides the
                    // overlay again.
                    Alerta.show(this@ActivityPrincipal,
                            resources.getString(R.string.msg_atencao),
                            resources.getString(R.string.principal_atualizacao_roteiro),
                            resources.getString(R.string.btn_sim),
                            { dialogInterface, _ ->
                                try {
                                    dialogInterface.dismiss()

                                    if (db != null) {
                                        // The date argument is today's date in the SQL format,
                                        // taken at the moment the user confirms.
                                        viewModel.load(db.usuario!!, db.senha!!, db.codPerfil.toString(), FormataData.retornaDataFormat(FormataData.SQLData), db.codSubBU.toString())
                                    }
                                } catch (e: java.lang.Exception) {
                                    LogTrace.logCatch(this@ActivityPrincipal, this.javaClass,
                                            e, true)
                                }
                            },
                            (resources.getString(R.string.btn_nao)),
                            { dialogInterface, _ ->
                                dialogInterface.dismiss()
                                showloading(false)
                            },
                            true)

                    return
                }

                if (db != null) {
                    viewModel.load(db.usuario!!, db.senha!!, db.codPerfil.toString(), FormataData.retornaDataFormat(FormataData.SQLData), db.codSubBU.toString())
                }
            } else if (v == findViewById<CircleImageView>(R.id.img_usuario)) {
                // The picture is opened only when the stored login has a non-empty fotoPerfil;
                // otherwise the click does nothing.
                val login = Login()
                val db = login.retornar(this@ActivityPrincipal)

                if (db != null) {
                    if (db.fotoPerfil != null && db.fotoPerfil!!.isNotEmpty()) {
                        val navigationViewPrincipal: NavigationView = findViewById(R.id.nav_view)
                        val header = navigationViewPrincipal.getHeaderView(0)
                        val CircleImageView_img_usuario = header.findViewById<CircleImageView>(R.id.img_usuario)

                        val drawable = CircleImageView_img_usuario.drawable

                        // Takes the bitmap already shown in the header instead of reading the
                        // photo again; a drawable that is not a BitmapDrawable throws here and is
                        // logged by the catch below.
                        val bmp = (drawable as BitmapDrawable).bitmap
                        if (bmp != null) {
                            Util.showImageGallery(this@ActivityPrincipal,
                                    bmp, v)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this@ActivityPrincipal, this.javaClass,
                    e, true)
        }
    }

    /**
     * A false result shows its HTML message as plain text and then rebuilds the screen. A true
     * result first compares the stored app version with the installed one and stops at the install
     * prompt when they differ.
     */
    override fun onRetorno(aBoolean: Boolean, mensagem: String) {
        try {
            if (!aBoolean) {
                Alerta.show(this@ActivityPrincipal,
                        resources.getString(R.string.msg_atencao),
                        Html.fromHtml(mensagem).toString(),
                        true)
            } else {
                val reference_SQL = SqliteDataBaseHelper.openDB(this)

                val version_Model = VersaoAppDAOHelper(reference_SQL).select()

                SqliteDataBaseHelper.closeDB(reference_SQL)

                val strVersao = SupportBase.getInfoApp(this@ActivityPrincipal).versionName


                // The stored version is trimmed and must equal versionName exactly: "2.1 " matches
                // an installed "2.1", while "2.1.0" does not and leads to the prompt.
                if ((version_Model != null) && !(version_Model.versao!!.toString().trim() == strVersao)) {
                    Alerta.showT(this@ActivityPrincipal, resources.getString(R.string.download_title).replace("_PROJETO", resources.getString(R.string.app_name), false),
                            resources.getString(R.string.download_descricao).replace("_VERSAO", version_Model.versao!!, false).replace("_PROJETO", resources.getString(R.string.app_name), false).replace("_MENSAGEM", Html.fromHtml(version_Model.descricao!!).toString(), false),
                            resources.getString(R.string.btn_instalar),
                            { dialogInterface, _ ->
                                dialogInterface.dismiss()
                                SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityDownload::class.java)
                                        .mType(R.integer.slide_from_right).go()
                            },
                            false)
                    // Returning here skips the menu, message and calendar refresh while the
                    // install prompt is open.
                    return
                }
            }

            // Reached after a failure alert or when the versions match, and rebuilds menus,
            // messages and calendar from the local database.
            ajudar_menus()
            ajudar_mobile_mensagem()
            ajudar_mobile_calendario()

        } catch (e: Exception) {
            LogTrace.logCatch(this@ActivityPrincipal, this.javaClass,
                    e, true)
        }
    }

    /**
     * The menu is kept in the field so that onRetorno_2 can later show the calendar item.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.calendario, menu)
        // The calendar item always starts hidden and appears only once onRetorno_2 reports true.
        this.menu!!.findItem(R.id.id_calendario).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.id_calendario -> {
                // The calendar dialog opens only while no load is running, and it cannot be
                // cancelled; the item is consumed either way.
                if (findViewById<ConstraintLayout>(R.id.clLoadingRoteiro).visibility != View.VISIBLE) {
                    val fragment = FragmentoDialogoCalendario()
                    fragment.isCancelable = false
                    fragment.show(supportFragmentManager, null)
                }
                return true
            }

            // This item is consumed without any action; every other item falls through to the
            // default handling.
            R.id.nav_menu -> return true
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each drawer item opens its screen with the slide_from_right transition; the exit item asks
     * for confirmation before logging out. Items with no branch do nothing, and the drawer is
     * closed in every case.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_roteiro -> SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityRoteiro::class.java)
                    .mType(R.integer.slide_from_right).go()
            R.id.nav_formulario -> SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityListaFormularioPromotor::class.java)
                    .mType(R.integer.slide_from_right).go()
            R.id.nav_chamado -> SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityChamado::class.java)
                    .mType(R.integer.slide_from_right).go()

            R.id.nav_chat -> SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityPrincipalChat::class.java)
                    .mType(R.integer.slide_from_right).go()

            R.id.nav_biblioteca -> SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityBiblioteca::class.java)
                    .mType(R.integer.slide_from_right).go()

            R.id.nav_aprovacao -> SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityAprovacaoFotos::class.java)
                    .mType(R.integer.slide_from_right).go()

            R.id.nav_dashboard -> SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityDashBoard::class.java)
                    .mType(R.integer.slide_from_right).go()


            R.id.nav_efetividade -> SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityEfetividadeGrafico::class.java)
                    .mType(R.integer.slide_from_right).go()

            R.id.nav_configuracao -> SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityConfiguracao::class.java)
                    .mType(R.integer.slide_from_right).go()

            // Only Yes is given an action, which logs out through Login().deslogar.
            R.id.nav_sair -> Alerta.show(this@ActivityPrincipal,
                    resources.getString(R.string.msg_atencao),
                    resources.getString(R.string.msg_sair_sistema).replace("_SISTEMA", resources.getString(R.string.app_name), false),
                    resources.getString(R.string.btn_sim),
                    { _, _ -> Login().deslogar(this@ActivityPrincipal, true) },
                    false)
        }
        // Returning true marks the tapped item as selected in the NavigationView.
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Toggles the mprogress wheel, a separate indicator from the clLoadingRoteiro overlay that
     * showloading controls.
     */
    fun show() {
        findViewById<ProgressWheel>(R.id.mprogress).visibility = View.VISIBLE
    }

    fun hide() {
        findViewById<ProgressWheel>(R.id.mprogress).visibility = View.GONE
    }

    /**
     * Shows the calendar item 300 ms after a true result and hides it at once after a false one;
     * if the options menu does not exist yet, the ?. chain does nothing.
     */
    override fun onRetorno_2(aBoolean: Boolean, mensagem: String) {
        try {
            if (aBoolean) {
                // Handler() is created on the thread that runs this method, which is the UI thread
                // when called from chama_task_calendario, so the delayed block runs there too.
                Handler().postDelayed({
                    menu?.findItem(R.id.id_calendario)?.isVisible = true
                }, 300)
            } else {
                menu?.findItem(R.id.id_calendario)?.isVisible = false
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this@ActivityPrincipal, this.javaClass,
                    e, true)
        }
    }

    /**
     * Fills the message ViewPager and its dot indicators from the list, hides the panel when the
     * list is empty, and then loads the profile photo into the drawer header.
     */
    override fun onRetorno(lista: java.util.ArrayList<Mobile_Mensagem>) {
        try {
            val reference_SQL = SqliteDataBaseHelper.openDB(this)
            val configMobileMensagem = ConfiguracaoDAOHelper(reference_SQL).select("MOBILE_MENSAGEM")
            //Verifica se possui Configuração e TRUE
            SqliteDataBaseHelper.closeDB(reference_SQL)

            // If MOBILE_MENSAGEM is missing or set to 0, the method ends here without touching the
            // panel or the header photo.
            if (configMobileMensagem == null) return

            if (Integer.parseInt(configMobileMensagem.descricao!!) == 0) return

            //Identifica o ViewPager e os indicadores
            val viewpager = findViewById<ViewPager>(R.id.viewPager)
            val slide_dot = findViewById<LinearLayout>(R.id.slide_dot)

            // Old dots are removed on every call, so the indicator always matches the new list.
            slide_dot.removeAllViews()

            if (lista.isNotEmpty()) {
                //Carrega o ViewPager de Mensagens
                val viewFragmentimagemEquipamento = ArrayList<FragmentoMensagem>()

                // One FragmentoMensagem page per message, in list order.
                for (i in 0 until lista.size) {
                    viewFragmentimagemEquipamento.add(FragmentoMensagem(lista[i]))
                }

                val adapter = PageAdapterMensagem(supportFragmentManager, viewFragmentimagemEquipamento)

                //Define o Adapter na Classe Principal
                viewpager.adapter = adapter
                findViewById<RelativeLayout>(R.id.mobile_mensagem_tela_2).visibility = View.VISIBLE

                // The dot count comes from the adapter, so it matches the number of pages; for
                // example, 3 messages give 3 dots.
                val count = adapter.count
                val dots = ArrayList<ImageView>()

                for (i in 0 until count) {
                    val dot = ImageView(this)
                    dot.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_active_dot))

                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // setMargins takes pixels, so the gap between dots is 8 px on each side,
                    // whatever the screen density.
                    params.setMargins(8, 0, 8, 0)


                    slide_dot.addView(dot, params)

                    dots.add(dot)

                    Log.e("TOTAL", "TO" + i)
                }


                // The first dot starts active because the newly set adapter shows page 0; this
                // index is always present since the list is not empty in this branch.
                dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.active_dot))


                //Marca o indicador da página selecionada
                listenerMensagem?.let { viewpager.removeOnPageChangeListener(it) }
                // count and dots are captured by this listener, so a later list with a different
                // size gets a new listener instead of reusing this one.
                listenerMensagem = object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        // All dots are reset to inactive and then only the selected one is marked;
                        // swiping to index 1 of 3 leaves only the second dot active.
                        for (i in 0 until count) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(this@ActivityPrincipal, R.drawable.no_active_dot))
                        }
                        dots[position].setImageDrawable(ContextCompat.getDrawable(this@ActivityPrincipal, R.drawable.active_dot))
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                }
                viewpager.addOnPageChangeListener(listenerMensagem!!)

            } else {
                // With no messages, the whole panel is hidden; no adapter is replaced and no
                // listener is touched.
                findViewById<RelativeLayout>(R.id.mobile_mensagem_tela_2).visibility =
                    View.GONE
            }

            // Because of the early returns above, the header photo is loaded only when
            // MOBILE_MENSAGEM is present and not 0.
            val login = Login()
            val db = login.retornar(this@ActivityPrincipal)

            if (db != null) {
                if (db.fotoPerfil != null && db.fotoPerfil!!.isNotEmpty()) {
                    val navigationViewPrincipal: NavigationView = findViewById(R.id.nav_view)
                    val header = navigationViewPrincipal.getHeaderView(0)
                    val CircleImageView_img_usuario = header.findViewById<CircleImageView>(R.id.img_usuario)

                    Util.mostraImagemUsuario(this@ActivityPrincipal,
                            CircleImageView_img_usuario, db.fotoPerfil!!, db.codPessoa!!)
                }
            }
        } catch (e: java.lang.Exception) {
            LogTrace.logCatch(this@ActivityPrincipal, this.javaClass,
                    e, true)
        }
    }

    /**
     * The query runs inside uiThread, so it runs on the main thread; doAsync only schedules it. it
     * is the activity, and the result goes to onRetorno_2.
     */
    private fun chama_task_calendario() {
        doAsync {
            uiThread {
                // The connection is closed before the result is passed on, so onRetorno_2 works
                // only with the value already read.
                val reference_SQL = SqliteDataBaseHelper.openDB(it)
                val calendario = CalendarioSemanaDAOHelper(reference_SQL).select()
                SqliteDataBaseHelper.closeDB(reference_SQL)
                it.onRetorno_2(calendario, "")
            }
        }
    }

    /**
     * Same pattern as chama_task_calendario: reads the stored messages on the UI thread, closes
     * the connection and passes the list to onRetorno.
     */
    private fun chama_task() {
        doAsync {
            uiThread {
                val reference_SQL = SqliteDataBaseHelper.openDB(it)
                val mensagens = MobileMensagemDAOHelper(reference_SQL).select()
                SqliteDataBaseHelper.closeDB(reference_SQL)
                it.onRetorno(mensagens)
            }
        }
    }


    /**
     * The clock subscription is disposed before super.onDestroy, so no later tick looks up views
     * of a destroyed activity.
     */
    override fun onDestroy() {
        relogio?.dispose()
        super.onDestroy()
    }

    /**
     * super is not called, so back never simply closes this screen: it asks to log out, and while
     * loading it does nothing.
     */
    override fun onBackPressed() {
        if (findViewById<ConstraintLayout>(R.id.clLoadingRoteiro).visibility != View.VISIBLE) {
            Alerta.show(this@ActivityPrincipal,
                    resources.getString(R.string.msg_atencao),
                    resources.getString(R.string.msg_sair_sistema).replace("_SISTEMA", resources.getString(R.string.app_name), false),
                    resources.getString(R.string.btn_sim),
                    { _, _ -> Login().deslogar(this@ActivityPrincipal, true) },
                    false)
        }
    }

    /**
     * Runs after a fully successful load. A stored version that differs from the installed one
     * opens the install prompt, and a match rebuilds the menu so the new badge counts and flags
     * are shown.
     */
    private fun validateVersao() {
        val reference_SQL = SqliteDataBaseHelper.openDB(this@ActivityPrincipal)

        val version_Model = VersaoAppDAOHelper(reference_SQL).select()

        SqliteDataBaseHelper.closeDB(reference_SQL)

        val strVersao = SupportBase.getInfoApp(this@ActivityPrincipal).versionName


        // Same trimmed, exact comparison as in onRetorno; a null stored version skips the prompt
        // and goes straight to the menu rebuild.
        if ((version_Model != null) && !(version_Model.versao!!.toString().trim() == strVersao)) {
            Alerta.showT(this@ActivityPrincipal, resources.getString(R.string.download_title).replace("_PROJETO", resources.getString(R.string.app_name), false),
                    resources.getString(R.string.download_descricao).replace("_VERSAO", version_Model.versao!!, false).replace("_PROJETO", resources.getString(R.string.app_name), false).replace("_MENSAGEM", Html.fromHtml(version_Model.descricao!!).toString(), false),
                    resources.getString(R.string.btn_instalar),
                    { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        SendIntent.with().mClassFrom(this@ActivityPrincipal).mClassTo(ActivityDownload::class.java)
                                .mType(R.integer.slide_from_right).go()
                    },
                    false)
        } else {
            // Only the menu is rebuilt here, since validaRetorno has already queued the message
            // and calendar refresh before calling this method.
            ajudar_menus()
        }
    }
}

/*
 * Runs the screen for recording one extra display point: the user picks a type in a spinner,
 * selects categories, may enter a number of fronts, takes photos, and saves everything to SQLite
 * before returning to ActivityListaPontoExtra. onCreate calls controles, which wires the views,
 * loads categories through setUpCategorias and fills the type spinner. If a ColetaPontoExtra
 * arrives in the intent bundle, controles restores its state. listafoto is shared with the
 * RecyclerView adapter, and the isSelected flags in lista_categoria drive validation, the hint in
 * onRetorno and saving. onClick validates input, and gravar deletes the record's old row and
 * inserts the record, its photos and its categories again.
 */
package br.com.jalvetec.ambev.coleta.pontoextra

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterTipoPontoExtra
import br.com.jalvetec.ambev.recycle.RecycleColetaPontoExtraFotos
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtra
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtraCategoria
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtraFotos
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.TipoPontoExtra
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.CameraCenterZoom
import br.com.jalvetec.ambev.util.LogTrace.logCatch
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPontoExtraDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ProdutoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.TipoPontoExtraDAOHelper

import kotlinx.android.synthetic.main.layout_coleta_ponto_extra.*

import java.io.File
import java.util.UUID

/**
 * The activity passes itself as the click and item-selected listener, and onRetorno overrides a
 * hook from AppCompatProjeto that here refreshes the category hint.
 */
class ActivityColetaPontoExtra : AppCompatProjeto() {

    /**
     * Null for a new collection. It is read from the bundle only after setUpCategorias has run, so
     * controles repeats the category marking once it is assigned.
     */
    private var mColetaPontoExtra : ColetaPontoExtra? = null
    private var mFoto : String = ""

    /**
     * This same list instance is handed to the adapter, so adding to it and notifying mRecycle
     * updates the photo strip.
     */
    private val listafoto = arrayListOf<ColetaPontoExtraFotos>()
    private val mRecycle = RecycleColetaPontoExtraFotos(this,listafoto)

    /**
     * Categories loaded from the database, where isSelected marks the user's choices. onClick,
     * gravar and onRetorno all read these flags.
     */
    private val lista_categoria = arrayListOf<CodeData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_coleta_ponto_extra)
        try {
            controles()
        }catch (e : Exception){
            logCatch(this,javaClass,e,true)
        }
    }

    private fun controles(){

        toolbar.title = resources.getString(R.string.coleta_pe)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val layoutManager by lazy {
            CameraCenterZoom(this, RecyclerView.HORIZONTAL, false)
        }
        recycle.setHasFixedSize(true)
        recycle.layoutManager = layoutManager
        recycle.adapter = mRecycle

        fab_foto.setOnClickListener(this)
        fab_salvar.setOnClickListener(this)
        txt_categoria_selected.setOnClickListener(this)
        spn_tipo_pe.onItemSelectedListener = this

        setUpCategorias()
        // The database is closed in the finally block even if loading the types or restoring a
        // record throws.
        var database = SqliteDataBaseHelper.openDB(this)
        try {
        var lista = TipoPontoExtraDAOHelper(database).select()
        spn_tipo_pe.adapter =  AdapterTipoPontoExtra(this,lista)
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null){
            mColetaPontoExtra = (bundle.getSerializable("coletapontoextra") as ColetaPontoExtra)
        }
        // when editing an existing collection, restore its categories, type, fronts and photos
        if (mColetaPontoExtra != null){
            var pcp = mColetaPontoExtra!!
            // Categories are matched by codigo against codCategoria. Repeated matches just set the
            // flag to true again.
            for (i in lista_categoria){
                if (pcp.listacategoria != null){
                    for (j in pcp.listacategoria!!){
                        if (i.codigo == j.codCategoria){
                            i.isSelected = true
                        }
                    }
                }
            }
            onRetorno()

            // There is no break, so if two types share a code the later index wins. setSelection
            // also triggers onItemSelected, which shows or hides the fronts card.
            for (j in 0 until lista.size){
                if (lista[j].codTipoPontoExtra == pcp.codTipoPontoExtra){
                    spn_tipo_pe.setSelection(j)
                }
            }
            edt_qtd_frentes.setText(pcp.qtdFrentes.toString())
            // A null photo list throws here. The finally block still closes the database, and the
            // exception is logged by the catch in onCreate.
            listafoto.addAll(pcp.listafotos!!)
            mRecycle.notifyDataSetChanged()
            mRecycle.notifyItemInserted(listafoto.size)
            recycle.smoothScrollToPosition(listafoto.size)
        }

        } finally {
            SqliteDataBaseHelper.closeDB(database)
        }
    }

    override fun onClick(v: View?) {
        try {
            if (!BlackListApp_Util.validaBlackLIst(this)){
                return
            }

            // The view is made unclickable before the picker opens and is passed to it together
            // with lista_categoria.
            if (v == txt_categoria_selected){
                v!!.isClickable = false
                Util.show_lista_ponto_extra(this,lista_categoria,v,"CATEGORIA");

            }else if (v == fab_foto){

                if (!BlackListApp_Util.validaBlackLIst(this)){
                    return
                }

                if (!Util.validaSpinnerTipoPontoExtra(spn_tipo_pe,this)){
                    return
                }

                var tipo_pe = spn_tipo_pe.selectedItem as TipoPontoExtra

                // With qtdFotoMax 3 and three photos already taken, the alert shows the limit with
                // _MAX replaced by 3 and the camera is not opened.
                if (listafoto.size >= tipo_pe.qtdFotoMax!!){
                    Alerta.show(
                        this
                        ,resources.getString(R.string.msg_atencao)
                        ,resources.getString(R.string.coleta_ponto_extra_alerta_qtd_foto_max)
                            .replace("_MAX",tipo_pe.qtdFotoMax.toString())
                        ,false
                    )
                    return
                }

                // Request code 1 is the one onActivityResult checks for.
                Util.abrirCameraNova(this,1)

            }else if (v == fab_salvar){

                if (!Util.validaSpinnerTipoPontoExtra(spn_tipo_pe,this)){
                    return
                }

                // Saving needs at least one selected category.
                if (lista_categoria.filter { it.isSelected }.isEmpty()){
                    Alerta.show(
                        this
                        ,resources.getString(R.string.msg_atencao)
                        ,resources.getString(R.string.coleta_ponto_extra_alerta_categoria)
                        ,false
                    )
                    return
                }

                // A bad fronts value only blocks saving while the fronts card is visible. With the
                // card hidden, an empty field passes and gravar stores 0.
                if (!Util.validaEditTextInteiro(edt_qtd_frentes,this,true)){
                    if (cvFrentes.visibility == View.VISIBLE){
                        return
                    }
                }

                var tipo_pe = spn_tipo_pe.selectedItem as TipoPontoExtra

                // With qtdFotoMin 2 and one photo, saving stops with the minimum alert.
                if (listafoto.size < tipo_pe.qtdFotoMin!!){
                    Alerta.show(
                        this
                        ,resources.getString(R.string.msg_atencao)
                        ,resources.getString(R.string.coleta_ponto_extra_alerta_qtd_foto_min)
                            .replace("_MIN",tipo_pe.qtdFotoMin.toString())
                        ,false
                    )
                    return
                }

                // gravar runs only from the confirmation dialog's button.
                Alerta.show(
                    this
                    ,resources.getString(R.string.btn_gravar)
                    ,resources.getString(R.string.gravar_dados)
                    ,resources.getString(R.string.btn_gravar)
                    , DialogInterface.OnClickListener { dialog, which ->
                        gravar()
                    }
                    ,false
                )
            }
        } catch (e: Exception) {
            logCatch(this, javaClass, e, true)
        }
    }
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        try {

            // Visibility is reset to GONE first. Only flFrentes == 1 shows the card, so null or
            // any other value keeps it hidden.
            if (parent == spn_tipo_pe){
                var tipo_pe = spn_tipo_pe.selectedItem as TipoPontoExtra
                cvFrentes.visibility = View.GONE
                if (tipo_pe.flFrentes != null) {
                    if (tipo_pe.flFrentes== 1) {
                        cvFrentes.visibility = View.VISIBLE
                    }
                }
            }

        } catch (e: Exception) {
            logCatch(this, javaClass, e, true)
        }
    }
    private fun setUpCategorias(){

        var database = SqliteDataBaseHelper.openDB(this)
        var dao = ProdutoDAOHelper(database)
        // Categories are appended once per onCreate. The restore branch below runs only if
        // mColetaPontoExtra is already set.
        lista_categoria.addAll(dao.selectCategoriaPontoExtra())
        SqliteDataBaseHelper.closeDB(database)


        if (mColetaPontoExtra != null){
            var pcp = mColetaPontoExtra!!
            for (i in lista_categoria){

                if (pcp.listacategoria != null){

                    for (j in pcp.listacategoria!!){
                        if (i.codigo == j.codCategoria){
                            i.isSelected = true
                        }
                    }
                }
            }
            onRetorno()
        }
    }
    private fun gravar(){
        try {

            var tipo_pe = spn_tipo_pe.selectedItem as TipoPontoExtra

            // The field is parsed only when flFrentes is 1, which matches the case where onClick
            // requires a valid integer. Example: flFrentes 1 with text "4" stores 4, and flFrentes
            // 0 stores 0 whatever the field holds.
            var qtd_frentes : Int
            if (tipo_pe.flFrentes != null){
                if (tipo_pe.flFrentes == 1){
                    qtd_frentes = edt_qtd_frentes.text.toString().toInt()
                }else{
                    qtd_frentes = 0
                }
            }else{
                qtd_frentes = 0
            }

            // retornar must return the current survey. A null result throws and is logged by the
            // catch below.
            var app = Pesquisa().retornar(this)!!

            var pcp = ColetaPontoExtra()
            // A new collection starts with id 0, and an edited one keeps its id so that the delete
            // below removes its previous row.
            pcp.id = mColetaPontoExtra?.id ?: 0
            pcp.codPesquisa = app.id
            pcp.codPontoExtraSev = 0
            pcp.codLoja = app.codLoja
            pcp.flPeExiste = 1
            pcp.codTipoPontoExtra = tipo_pe.codTipoPontoExtra
            pcp.qtdFrentes = qtd_frentes
            // a returned collection keeps its key, a new one gets a fresh key
            pcp.chavePeTi =
                if (mColetaPontoExtra != null && mColetaPontoExtra!!.flRetorno == 1) {
                    mColetaPontoExtra!!.chavePeTi
                }else{
                    UUID.randomUUID().toString()
                }
            // After saving, flRetorno is 0, so editing this saved record again produces a new UUID
            // for chavePeTi.
            pcp.flRetorno = 0
            pcp.codJustificativaPe = 0
            pcp.flColetaRealizada = 1
            var database = SqliteDataBaseHelper.openDB(this)
            var dao = ColetaPontoExtraDAOHelper(database)
            dao.deletar(pcp.id!!)
            // The id returned by insert becomes the foreign key for every photo and category row
            // written below.
            pcp.id = dao.insert(pcp)
            // Restored photos are inserted again under the new id together with the newly taken
            // ones.
            for (i in listafoto){
                i.idColetaPontoExtra = pcp.id
                dao.insert(i)
            }
            // Each selected category produces one row with codMarca and codPontoExtraSev set to 0.
            for (i in lista_categoria.filter { it.isSelected }){
                var pontoExtraCategoria = ColetaPontoExtraCategoria()
                pontoExtraCategoria.codPontoExtraSev = 0
                pontoExtraCategoria.idColetaPontoExtra = pcp.id
                pontoExtraCategoria.codMarca = 0
                pontoExtraCategoria.codCategoria = i.codigo
                pontoExtraCategoria.flRetorno = 0
                dao.insert(pontoExtraCategoria)
            }
            SqliteDataBaseHelper.closeDB(database)
            // After saving, the list screen opens with a slide from the right.
            SendIntent.with()
                .mClassFrom(this)
                .mClassTo(ActivityListaPontoExtra::class.java)
                .mType(R.integer.slide_from_right)
                .go()
        } catch (e: Exception) {
            logCatch(this, javaClass, e, true)
        }
    }
    override fun onRetorno() {

        try {

            // The hint lists the selected descriptions joined by ", ", for example "A, B". With
            // none selected it shows the select prompt.
            if (lista_categoria.filter { it.isSelected }.isNotEmpty()){
                txt_categoria_selected.hint =
                    Util.implodeString_2(
                        lista_categoria
                            .filter { it.isSelected }
                            .map { it.descricao }
                            .toList(),
                        ", ")
            }else{
                txt_categoria_selected.hint =
                    resources.getString(R.string.coleta_ponto_extra_categoria_selecione)
            }
        } catch (e: Exception) {
            logCatch(this, javaClass, e, true)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            // The survey is looked up before the result code is checked, so it must exist for
            // every result delivered here.
            var app = Pesquisa().retornar(this)!!

            // The camera result carries the temporary file path under the "arquivo" extra.
            if (resultCode == RESULT_OK && requestCode == 1) {
                val extra = data!!.extras
                val arquivo = extra!!.getString("arquivo")!!
                val file_temp = File(arquivo)
                // If the path is not a file, the user gets the capture-error alert and no photo is
                // added.
                if (file_temp.isFile) {
                    val pathFinal = Util.retornaCaminhoFotoURINew(
                        Uri.fromFile(File(arquivo)),
                        app.codRoteiro!!,
                        "Foto_Ponto_Extra",
                        this)!!
                    // The temporary file is removed once retornaCaminhoFotoURINew has returned the
                    // final path, and pathFinal is what gets stored.
                    file_temp.delete()
                    var cpc_foto = ColetaPontoExtraFotos()
                    cpc_foto.codPontoExtraSev = 0
                    cpc_foto.foto = pathFinal
                    cpc_foto.tipo = 1
                    cpc_foto.flRetorno = 0
                    cpc_foto.flEnviada = 0
                    listafoto.add(cpc_foto)

                    // The new photo sits at index size - 1, and the strip scrolls to it.
                    mRecycle.notifyDataSetChanged()
                    mRecycle.notifyItemInserted(listafoto.size - 1)
                    recycle.smoothScrollToPosition(listafoto.size - 1)

                } else {
                    onAlertaFoto()
                }
            }
        } catch (e: Exception) {
            logCatch(this, javaClass, e, true)
        }
    }
    private fun onAlertaFoto() {
        Alerta.show(
            this
            ,resources.getString(R.string.msg_atencao)
            ,resources.getString(R.string.msg_erro_foto_capturar)
            ,false
        );
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up button opens the list screen with a slide from the left and then still falls
            // through to super.
            android.R.id.home -> SendIntent.with()
                .mClassFrom(this)
                .mClassTo(ActivityListaPontoExtra::class.java)
                .mType(R.integer.slide_from_left)
                .go()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super is not called, so the default back handling is skipped and the list screen opens with
     * the same left slide as the Up button.
     */
    override fun onBackPressed() {
        SendIntent.with()
            .mClassFrom(this)
            .mClassTo(ActivityListaPontoExtra::class.java)
            .mType(R.integer.slide_from_left)
            .go()
    }
}

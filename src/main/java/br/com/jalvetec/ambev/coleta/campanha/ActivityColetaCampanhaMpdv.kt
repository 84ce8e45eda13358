/*
 * Collects a campaign record for the current survey's store: the user picks a campaign in a
 * spinner, marks its materials, takes photos and saves everything to SQLite. onCreate calls
 * controles, which fills the spinner with the store's campaigns and, when a stored record arrives
 * in the intent, preselects its campaign and loads its photos. Each spinner selection reloads
 * listamaterial, re-marks the stored materials through setUpMarcas and refreshes the material hint
 * through onRetorno. fab_foto starts the camera with request code 1, and onActivityResult appends
 * the result to listafoto. fab_salvar validates and confirms before onGravar replaces the stored
 * record and returns to the campaign list.
 */
package br.com.jalvetec.ambev.coleta.campanha

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterCampanhaMpdv
import br.com.jalvetec.ambev.recycle.RecycleCampanhaMpdvFotos
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.rx.CampanhaMpdv
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdv
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdvFotos
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdvMateriais
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.CameraCenterZoom
import br.com.jalvetec.ambev.util.CheckReadPermission
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.CampanhaMpdvDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaCampanhaMpdvDAOHelper

import kotlinx.android.synthetic.main.layout_coleta_campanha_mpdv.*

import java.io.File

class ActivityColetaCampanhaMpdv : AppCompatProjeto(), AdapterView.OnItemSelectedListener
{
    // Record being edited, set only from the launching intent's bundle; null means a new
    // collection. onGravar reuses its id, and setUpMarcas uses its campaign and materials.
    private var mColetaCampanhaMpdv : ColetaCampanhaMpdv?      = null
    // Holds the photos shown in the carousel and saved by onGravar; mRecycle is built on this same
    // list, so every change here must be followed by a notify call.
    private val listafoto           : ArrayList<ColetaCampanhaMpdvFotos>   = ArrayList()
    private val mRecycle            : RecycleCampanhaMpdvFotos = RecycleCampanhaMpdvFotos(this, listafoto)
    // Materials of the campaign currently selected in the spinner; each selection clears and
    // reloads it, and the isSelected flag records the user's choice.
    private val listamaterial       : ArrayList<CodeData>      = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_coleta_campanha_mpdv)
        try
        {
            controles()
        }
        catch (e : Exception)
        {
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    private fun controles()
    {
        toolbar.title   = resources.getString(R.string.campanha_mpdv)
        toolbar.subtitle= ""

        setSupportActionBar(toolbar)
        // The non-null assertion depends on setSupportActionBar having been called just above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        recycle.setHasFixedSize(true)
        recycle.layoutManager = CameraCenterZoom(this, RecyclerView.HORIZONTAL, false)
        recycle.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
        recycle.adapter = mRecycle

        // Both buttons go to onClick, which tells them apart by comparing the clicked view.
        fab_foto.setOnClickListener(this)
        fab_salvar.setOnClickListener(this)

        txt_material_selected.setOnClickListener { v : View ->
            val mCampanhaMpdv : CampanhaMpdv = spn_campanha.selectedItem as CampanhaMpdv
            // A codCampanha of 0 is the entry for no campaign chosen, so an alert is shown instead
            // of the material list.
            if(mCampanhaMpdv.codCampanha == 0)
            {
                Alerta.show(this, resources.getString(R.string.msg_atencao), resources.getString(R.string.msg_alerta_campanha), false)
            }
            else
            {
                v.isClickable = false
                Util.show_lista_campanha_mpdv(this, this.listamaterial, v, "MARCA")
            }
        }

        // The database is closed in the finally block, so it is released even when a lookup below
        // throws.
        val db                  : SQLiteDatabase        = SqliteDataBaseHelper.openDB(this)
        try {
        val mPesquisa           : Pesquisa?             = Pesquisa().retornar(this)
        val helperCampanhaMpdv  : CampanhaMpdvDAOHelper = CampanhaMpdvDAOHelper(db)
        // Throws if there is no current survey or it has no store code; onCreate's catch logs the
        // error.
        val listacampanha       : ArrayList<CampanhaMpdv> = helperCampanhaMpdv.selectCampanhaMpdv(mPesquisa!!.codLoja!!)
        spn_campanha.onItemSelectedListener = this
        // Setting the adapter makes the spinner report its initial item through onItemSelected,
        // which loads that campaign's materials.
        spn_campanha.adapter                = AdapterCampanhaMpdv(this, listacampanha)

        intent.getBundleExtra("bundle")?.let { bundle : Bundle ->
            mColetaCampanhaMpdv = bundle.getSerializable("coletacampanhampdv") as ColetaCampanhaMpdv
        }
        mColetaCampanhaMpdv?.let { item : ColetaCampanhaMpdv ->
            for(i in 0 until listacampanha.size) {
                if(listacampanha[i].codCampanha == item.codCampanha){
                    // Selecting the stored campaign fires onItemSelected, which then marks the
                    // materials already saved for it.
                    spn_campanha.setSelection(i)
                }
            }

            item.listafotos?.let { listafotos ->
                if(listafotos.isNotEmpty()){
                    listafoto.clear()
                    listafoto.addAll(listafotos)
                    mRecycle.notifyDataSetChanged()
                    // Scrolls to the end of the restored photo list.
                    recycle.smoothScrollToPosition(listafoto.size)
                }
            }
        }

        } finally {
        SqliteDataBaseHelper.closeDB(db)
        }
    }

    override fun onClick(v: View?)
    {
        try
        {
            // When the blacklist check fails, the click is ignored without any message.
            if(BlackListApp_Util.validaBlackLIst(this).not()) {
                return
            }
            if(CheckReadPermission.validaPermissao(this))
            {
                val mCampanhaMpdv = spn_campanha.selectedItem as CampanhaMpdv
                if(v == fab_foto){
                    // A photo is allowed when no campaign is chosen or when fewer than qtdFotos
                    // have been taken; e.g. with qtdFotos 3, two photos open the camera, and three
                    // show the snackbar with _MAX replaced by 3.
                    if(mCampanhaMpdv.codCampanha == 0 || listafoto.size < mCampanhaMpdv.qtdFotos!!){

                        Util.abrirCameraNova(this, 1)
                    }
                    else
                    {
                        Util.mensagemSnack(mcoord, resources.getString(R.string.coleta_foto_qtd_max_permitido).replace("_MAX", mCampanhaMpdv.qtdFotos.toString()), R.color.vermelho, Toast.LENGTH_SHORT)
                    }
                }
                else if(v == fab_salvar){
                    // Saving needs a valid spinner choice, at least one material and exactly
                    // qtdFotos photos; e.g. with qtdFotos 3 and 2 photos an alert is shown.
                    // onGravar runs only after the user confirms.
                    if(Util.validaSpinnerCampanhaMpdv(spn_campanha, this)){
                        if(listamaterial.any { it.isSelected }){
                            if(listafoto.isNotEmpty()){
                                if(listafoto.size == mCampanhaMpdv.qtdFotos!!)
                                {
                                    Alerta.show(this, resources.getString(R.string.btn_gravar),resources.getString(R.string.gravar_dados), resources.getString(R.string.btn_gravar), DialogInterface.OnClickListener { _, _ ->
                                        onGravar()
                                    }, false)
                                }
                                else
                                {
                                    Alerta.show(this, resources.getString(R.string.msg_atencao), resources.getString(R.string.coleta_campanha_qtd_fotos).replace("_MAX", mCampanhaMpdv.qtdFotos.toString()), true)
                                }
                            }
                            else
                            {
                                Alerta.show(this, resources.getString(R.string.msg_atencao), resources.getString(R.string.msg_campo_foto_obrigatoria), false)
                            }
                        }
                        else
                        {
                            Alerta.show(this, resources.getString(R.string.msg_atencao), resources.getString(R.string.coleta_campanha_mpdv_alerta_material), false)
                        }
                    }
                }
            }
            else if(Build.VERSION.SDK_INT >= 23)
            {
                CheckReadPermission.show(this)
            }
        }
        catch (e : Exception)
        {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    private fun onGravar()
    {
        try {
            val mCampanhaMpdv = spn_campanha.selectedItem as CampanhaMpdv
            val listaMaterialSelecionada = this.listamaterial.filter { it.isSelected }

            val mPesquisa = Pesquisa().retornar(this)!!
            val db : SQLiteDatabase = SqliteDataBaseHelper.openDB(this)
            val helperColeta : ColetaCampanhaMpdvDAOHelper =  ColetaCampanhaMpdvDAOHelper(db)

            val mColetaCampanhaMpdv = ColetaCampanhaMpdv()
            // An id of 0 stands for a new collection; an edited one keeps its id.
            mColetaCampanhaMpdv.id = this.mColetaCampanhaMpdv?.id ?: 0
            mColetaCampanhaMpdv.codPesquisa  = mPesquisa.id
            mColetaCampanhaMpdv.codCampanha = mCampanhaMpdv.codCampanha

            // The stored record is deleted before the insert, so saving an edited collection
            // replaces it rather than adding a second one.
            helperColeta.deletar(mColetaCampanhaMpdv.id!!)

            // The id returned by the insert links each material and photo row below to this
            // record.
            val id = helperColeta.insert(mColetaCampanhaMpdv)

            for(mMaterial in listaMaterialSelecionada) {
                val mMarcaGravado : ColetaCampanhaMpdvMateriais = ColetaCampanhaMpdvMateriais()
                mMarcaGravado.idColetaCampanhaMpdv = id
                mMarcaGravado.codMaterial = mMaterial.codigo
                helperColeta.insertMaterial(mMarcaGravado)
            }
            for(foto in listafoto){
                // The photo objects are changed in place to point at the new record.
                foto.idColetaCampanhaMpdv = id
                helperColeta.insertFotos(foto)
            }

            SqliteDataBaseHelper.closeDB(db)

            // After saving, the app returns to the campaign list, sliding in from the right.
            SendIntent.with()
                .mClassFrom(this)
                .mClassTo(ActivityListaCampanhaMpdv::class.java)
                .mType(R.integer.slide_from_right)
                .go()
        }
        catch (e : Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    // Marks the materials already saved in the edited record, but only when the spinner's campaign
    // equals the stored campaign. E.g. stored campaign 5 with materials 10 and 12: choosing 5
    // flags those two, while choosing 7 flags none.
    private fun setUpMarcas(codCampanha : Int) {

        this.mColetaCampanhaMpdv?.let { mColetaCampanha ->
            for (material in this.listamaterial) {
                mColetaCampanha.listamateriais?.let { listamateriais ->
                    for (mMaterialGravado in listamateriais) {
                        mColetaCampanha.codCampanha?.let { codCampanhaGravado ->
                            if(codCampanhaGravado == codCampanha){
                                if(material.codigo == mMaterialGravado.codMaterial) {
                                    material.isSelected = true
                                }
                            }
                        }
                    }
                }
            }
        }

        // The hint is refreshed even when there is no stored record.
        this.onRetorno()
    }

    // Rebuilds the hint of the material field: selected descriptions A and B give "A, B", and with
    // none selected it shows the prompt string.
    override fun onRetorno()
    {
        try
        {
            val listaMaterialSelecionada = this.listamaterial.filter { it.isSelected }
            if(listaMaterialSelecionada.isNotEmpty()) {
                txt_material_selected.hint = Util.implodeString_2(listaMaterialSelecionada.map { it.descricao }, ", ")
            }
            else {
                txt_material_selected.hint = resources.getString(R.string.campanha_mpdv_material_selecione)
            }
        }
        catch (e : Exception)
        {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
    {
        try
        {
            if(parent == spn_campanha)
            {
                val mCampanhaMpdv : CampanhaMpdv = parent!!.getItemAtPosition(position) as CampanhaMpdv
                // The list is cleared first, so the no-campaign entry leaves it empty.
                this.listamaterial.clear()

                if(mCampanhaMpdv.codCampanha != 0)
                {
                    val db          : SQLiteDatabase        = SqliteDataBaseHelper.openDB(this)
                    try {
                        val mPesquisa   : Pesquisa?             = Pesquisa().retornar(this)
                        this@ActivityColetaCampanhaMpdv.listamaterial.addAll(CampanhaMpdvDAOHelper(db).select(mPesquisa!!.codLoja!!, mCampanhaMpdv.codCampanha!!))
                    } finally {
                        SqliteDataBaseHelper.closeDB(db)
                    }
                }

                // Throws if the selected campaign has no code; the catch below logs the error.
                this.setUpMarcas(mCampanhaMpdv.codCampanha!!)
            }
        }
        catch (e : Exception)
        {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        try
        {
            val mPesquisa = Pesquisa().retornar(this)!!
            // Request code 1 matches the one passed to Util.abrirCameraNova in onClick.
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                with(data!!.extras!!){
                    // The "arquivo" extra holds the path of the file the camera wrote.
                    val fileUri = getString("arquivo")!!
                    val mFile = File(fileUri)

                    if(mFile.isFile) {

                        // The returned string, built from the survey's route code and the campaign
                        // folder name, becomes the photo's foto value; the camera's file is then
                        // deleted.
                        val mensagem = Util.retornaCaminhoFotoURINew(
                            Uri.fromFile(File(fileUri)),
                            mPesquisa.codRoteiro!!,
                            resources.getString(R.string.pasta_nome_campanha_mpdv),
                            this@ActivityColetaCampanhaMpdv
                        )!!
                        mFile.delete()

                        val mColetaCampanhaMpdvFotos = ColetaCampanhaMpdvFotos()
                        mColetaCampanhaMpdvFotos.foto = mensagem
                        // A new photo starts with flFotoEnviada set to 0.
                        mColetaCampanhaMpdvFotos.flFotoEnviada = 0
                        listafoto.add(mColetaCampanhaMpdvFotos)
                        mRecycle.notifyDataSetChanged()

                        mRecycle.notifyItemInserted(listafoto.size - 1)
                        recycle.smoothScrollToPosition(listafoto.size - 1)
                    }
                }
            }
        }
        catch (e : Exception)
        {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    /**
     * CLICK ITEM TOOLBAR
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // The toolbar's up arrow leads to the same onVoltar as the device back button.
        if (item.itemId == android.R.id.home) {
            this.onVoltar()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * BTN BACK APARELHO
     */
    override fun onBackPressed() {
        // super is not called, so back always goes through onVoltar to the campaign list instead
        // of just finishing.
        this.onVoltar()
    }

    /**
     * FUNÇÃO PARA VOLTAR À LISTA DE CAMPANHAS
     */
    private fun onVoltar() {
        // Leaving without saving slides in from the left, while onGravar uses slide_from_right.
        SendIntent.with()
            .mClassFrom(this)
            .mClassTo(ActivityListaCampanhaMpdv::class.java)
            .mType(R.integer.slide_from_left)
            .go()
    }

}

/*
 * Lets the user pick a photo type from a spinner filled from the local database and then capture
 * either a list of photos or a before/after pair for one execution record, saving everything to
 * SQLite. controles wires the views and, when an existing record arrives in the intent, selects
 * its type and loads its stored photos. onItemSelected rebuilds the visible state from that loaded
 * copy each time the type changes, and switches panels through animateFab. onClick launches camera
 * or gallery with request codes 1, 2 and 3, and onActivityResult stores the returned files into
 * the fields and the list. Saving runs the checks in onClick, then a confirmation dialog, then
 * gravar, which deletes and reinserts the record and returns to ActivityListaFotoExecucao.
 */
package br.com.jalvetec.ambev.coleta.foto_execucao

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterTipoFoto
import br.com.jalvetec.ambev.recycle.RecycleFotoExecucaoFotos
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucao
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucaoFotos
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.TipoFoto
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.CameraCenterZoom
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFotoExecucaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ProdutoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.TipoFotoDAOHelper

import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.layout_coleta_foto_execucao.*

import java.io.File
import java.util.ArrayList

/**
 * Every view registered with setOnClickListener(this) reaches the onClick override, so
 * AppCompatProjeto must supply View.OnClickListener; the spinner reports through the
 * OnItemSelectedListener implemented here.
 */
class ActivityColetaFotoExecucao : AppCompatProjeto(), AdapterView.OnItemSelectedListener {

    /**
     * Record being edited, read from the intent in controles; when it stays null, gravar saves a
     * new record with id 0.
     */
    private var mColetaFotoExecucao: ColetaFotoExecucao? = null

    /**
     * Path of the before photo; mFotoAntesTemp keeps the last path accepted in onActivityResult so
     * a cancelled request 1 can restore it.
     */
    private var mFotoAntes: String? = ""
    private var mFotoAntesTemp: String? = ""
    /**
     * Same pair for the after photo, restored on a cancelled request 2.
     */
    private var mFotoDepois: String? = ""
    private var mFotoDepoisTemp: String? = ""
    private var mFoto: String = ""

    /**
     * Backing list handed to mRecycle, so it is changed in place and each change must be followed
     * by a notify call on the adapter.
     */
    private val listafoto = ArrayList<ColetaFotoExecucaoFotos>()
    /**
     * Photos read from the database for an existing record; onItemSelected rebuilds the screen
     * from this copy because it clears listafoto on every type change.
     */
    private var listafotoTemp = ArrayList<ColetaFotoExecucaoFotos>()
    private val mRecycle = RecycleFotoExecucaoFotos(this, listafoto)

    /**
     * Brand list filled only by setUpMarcas.
     */
    private val lista_marcas = ArrayList<CodeData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_coleta_foto_execucao)
        // A failure while wiring views or reading the database goes to LogTrace.logCatch instead
        // of escaping onCreate.
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

    private fun controles() {
        toolbar.title = resources.getString(R.string.coleta_fotos)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        recycle.setHasFixedSize(true)
        // CameraCenterZoom serves as the horizontal layout manager for the photo strip.
        recycle.layoutManager = CameraCenterZoom(this, RecyclerView.HORIZONTAL, false)

        recycle.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
        recycle.adapter = mRecycle

        fab_foto.setOnClickListener(this)
        fab_foto.visibility = View.INVISIBLE
        fab_salvar.setOnClickListener(this)

        img_foto_antes.setOnClickListener(this)
        img_foto_depois.setOnClickListener(this)
        fab_foto_antes.setOnClickListener(this)
        fab_foto_depois.setOnClickListener(this)

        // Opened for the type list and the stored photos, and closed at the end of this method.
        val db = SqliteDataBaseHelper.openDB(this)
        val lista = TipoFotoDAOHelper(db).select()

        // The listener is attached before the adapter, so the spinner's selection events,
        // including the one from setSelection below, pass through onItemSelected.
        spn_tipo.onItemSelectedListener = this
        spn_tipo.adapter = AdapterTipoFoto(this, lista)

        val extra = intent.getBundleExtra("bundle")
        if (extra != null)
            // The record arrives as a Serializable under "coletafotoexecucao" inside the "bundle"
            // extra.
            mColetaFotoExecucao = extra!!.getSerializable("coletafotoexecucao") as ColetaFotoExecucao

        if (mColetaFotoExecucao != null) {
            //Seleciona spinner com o tipo de execução
            for (x in 0..lista.size - 1) {
                if (lista[x].codTipoExecucao == mColetaFotoExecucao!!.codTipo)
                    spn_tipo.setSelection(x)
            }

            // A second query fills listaF below, so listafotoTemp and listaF are separate lists.
            listafotoTemp = ColetaFotoExecucaoDAOHelper(db).selectFoto(mColetaFotoExecucao!!.id!!)

            val listaF = ColetaFotoExecucaoDAOHelper(db).selectFoto(mColetaFotoExecucao!!.id!!)
            val tipoFoto = spn_tipo.selectedItem as TipoFoto

            // Type 2 rows are split by tipoFoto: 1 goes to the before view and any other value to
            // the after view, with a later row overwriting an earlier one; every other type shows
            // all rows in the strip.
            if (tipoFoto.codTipoFoto != 2)
                listafoto.addAll(listaF)
            else {

                for (coletaFotoExecucaoFotos in listaF) {
                    if (coletaFotoExecucaoFotos.tipoFoto != 1) {
                        mFotoDepois = coletaFotoExecucaoFotos.foto
                        mFotoDepoisTemp = mFotoDepois
                        Util.mostraImagem(img_foto_depois, mFotoDepois)
                    } else {
                        mFotoAntes = coletaFotoExecucaoFotos.foto
                        mFotoAntesTemp = mFotoAntes
                        Util.mostraImagem(img_foto_antes, mFotoAntes)
                    }
                }
            }

            mRecycle.notifyDataSetChanged()
            recycle.smoothScrollToPosition(listafoto.size)

        }
        SqliteDataBaseHelper.closeDB(db)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    /**
     * Clears the strip and refills it only when the chosen type belongs to the loaded record, then
     * shows the panel for that type.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            if (parent == spn_tipo) {
                val foto = parent!!.getItemAtPosition(position) as TipoFoto
                //Limpar a lista para não duplicar com ela mesmo
                listafoto.clear()

                if (mColetaFotoExecucao != null) {

                    //Remontar a lista novamente
                    if (foto.codTipoExecucao != 0 && foto.codTipoExecucao == mColetaFotoExecucao!!.codTipo && foto.codTipoFoto == 1) {
                        listafoto.addAll(listafotoTemp)
                        mRecycle.notifyItemInserted(listafoto.size)
                        recycle.smoothScrollToPosition(listafoto.size)
                    }
                    //Remontar a lista novamente
                    if (foto.codTipoExecucao != 0 && foto.codTipoExecucao == mColetaFotoExecucao!!.codTipo && foto.codTipoFoto == 2) {

                        // Same before/after split as in controles, here taken from the saved copy.
                        for (coletaFotoExecucaoFotos in listafotoTemp) {
                            if (coletaFotoExecucaoFotos.tipoFoto != 1) {
                                mFotoDepois = coletaFotoExecucaoFotos.foto
                                mFotoDepoisTemp = mFotoDepois
                                Util.mostraImagem(img_foto_depois, mFotoDepois)
                            } else {
                                mFotoAntes = coletaFotoExecucaoFotos.foto
                                mFotoAntesTemp = mFotoAntes
                                Util.mostraImagem(img_foto_antes, mFotoAntes)
                            }
                        }
                    }

                }

                animateFab(foto.codTipoFoto)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    /**
     * Adds every brand from ProdutoDAOHelper to lista_marcas and marks as selected those whose
     * codigo appears in the record's listaMarcas; onRetorno runs only when a record is loaded.
     */
    private fun setUpMarcas() {
        val db = SqliteDataBaseHelper.openDB(this)
        val produto = ProdutoDAOHelper(db)
        lista_marcas.addAll(produto.selectMarcasFotoExecucaoMulti())
        SqliteDataBaseHelper.closeDB(db)

        if (mColetaFotoExecucao != null) {
            for (codeData in lista_marcas) {
                if (mColetaFotoExecucao!!.listaMarcas != null) {
                    for (marcas in mColetaFotoExecucao!!.listaMarcas!!) {

                        if (codeData.codigo == marcas.codigo)
                            codeData.isSelected = true

                    }
                }
            }
            onRetorno()
        }
    }

    /**
     * Every click first passes the blocked-apps check, then acts on the view that was tapped,
     * using the type selected at that moment.
     */
    override fun onClick(v: View?) {
        try {
            //Interrompe se a validação da lista de apps bloqueados falhar
            if (!BlackListApp_Util.validaBlackLIst(this))
                return

            val foto = spn_tipo.selectedItem as TipoFoto

            if (v == fab_foto) {

                //Validações para coleta de fotos
                if (foto.codTipoFoto != 0) {
                    // With qtdFotoMax 3 and three photos in the strip, the camera is not opened
                    // and a snackbar names the limit; a null qtdFotoMax throws and ends in the
                    // catch below.
                    if (listafoto.size >= foto.qtdFotoMax!!) {
                        Util.mensagemSnack(
                                mcoord,
                                resources.getString(R.string.coleta_foto_qtd_max_permitido).replace("_MAX", foto.qtdFotoMax.toString()),
                                R.color.vermelho,
                                Snackbar.LENGTH_LONG
                        )
                        return
                    }
                }

                // Request code 3 adds a photo to the strip in onActivityResult.
                Util.abrirCameraNova(this, 3)
            } else if (v == fab_foto_antes)
                // Request code 1 fills the before photo, picked from the gallery.
                Util.abrirGaleria(this, 1)
            else if (v == fab_foto_depois)
                // Request code 2 fills the after photo, taken with the camera.
                Util.abrirCameraNova(this, 2)
            else if (v == img_foto_antes) {
                // Opens the enlarged image only when the path names an existing file, passing a
                // 640 by 480 version from SupportImagem.ajustOrientation.
                if (!mFotoAntes.isNullOrEmpty() && File(mFotoAntes).isFile)
                    Util.showImageGallery(this, SupportImagem.ajustOrientation(File(mFotoAntes), 640, 480)!!, v)
            } else if (v == img_foto_depois) {
                if (!mFotoDepois.isNullOrEmpty() && File(mFotoDepois).isFile)
                    Util.showImageGallery(this, SupportImagem.ajustOrientation(File(mFotoDepois), 640, 480)!!, v)
            } else if (v == fab_salvar) {

                //Validações para coleta de fotos
                if (!Util.validaSpinnerTipoFoto(spn_tipo, this)) return

                // For the before/after type only the before photo is required; the after photo may
                // be missing and then only sets the status in gravar.
                if (foto.codTipoFoto == 2) {
                    if (mFotoAntes.isNullOrEmpty()) {
                        Alerta.show(this, resources.getString(R.string.msg_atencao), resources.getString(R.string.msg_foto_obrigatoria_tipo).replace("_FOTO", resources.getString(R.string.coleta_foto_antes_title)), true)
                        return
                    }
                }

                if (foto.codTipoFoto == 1 && listafoto.isEmpty()) {
                    Alerta.show(this, resources.getString(R.string.msg_atencao), resources.getString(R.string.msg_campo_foto_obrigatoria), true)
                    return
                }

                // With qtdFotoMin 2 and one photo, saving stops and the message shows both limits
                // in place of _MIN and _MAX.
                if (foto.codTipoFoto == 1 && listafoto.size < foto.qtdFotoMin!!) {
                    Alerta.show(
                            this,
                            resources.getString(R.string.msg_atencao),
                            resources.getString(R.string.coleta_foto_qtd_min_e_qtd_max).replace("_MIN", foto.qtdFotoMin.toString()).replace("_MAX", foto.qtdFotoMax.toString()),
                            true
                    )
                    return
                }
                // gravar runs only from the dialog's confirm button.
                Alerta.show(this, resources.getString(R.string.btn_gravar), resources.getString(R.string.gravar_dados), resources.getString(R.string.btn_gravar), { _, _ -> gravar() }, false)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

    /**
     * Saves the record and its photos with delete-then-insert, so editing replaces the stored
     * record instead of updating it.
     */
    private fun gravar() {
        try {
            val foto = spn_tipo.selectedItem as TipoFoto
            val pesquisa = Pesquisa().retornar(this@ActivityColetaFotoExecucao)!!
            val db = SqliteDataBaseHelper.openDB(this)
            val helper = ColetaFotoExecucaoDAOHelper(db)

            //Coleta foto execucao
            val coletaFotoExecucao = ColetaFotoExecucao()
            // A new record keeps id 0, so the deletion below targets id 0.
            coletaFotoExecucao.id = mColetaFotoExecucao?.id ?: 0
            coletaFotoExecucao.codPesquisa = pesquisa.id
            coletaFotoExecucao.codTipo = foto.codTipoExecucao
            coletaFotoExecucao.codLocal = 0
            // Status 0 marks a before/after record still missing its after photo; all other cases
            // save status 1.
            coletaFotoExecucao.status = if (foto.codTipoFoto == 2 && mFotoDepois!!.isEmpty()) 0 else 1
            helper.deletar(coletaFotoExecucao.id!!)
            // The id returned by insert links every photo row saved below.
            coletaFotoExecucao.id = helper.insert(coletaFotoExecucao)

            if (foto.codTipoFoto == 2) {

                val fotoAntes = ColetaFotoExecucaoFotos()
                fotoAntes.idColetaFotoExecucao = coletaFotoExecucao.id
                fotoAntes.foto = mFotoAntes
                // tipoFoto 1 marks the before photo and 2 the after photo, matching the split done
                // when loading.
                fotoAntes.tipoFoto = 1
                fotoAntes.flFotoEnviada = 0
                helper.insert(fotoAntes)

                if (!mFotoDepois!!.isEmpty()) {
                    val fotoDepois = ColetaFotoExecucaoFotos()
                    fotoDepois.idColetaFotoExecucao = coletaFotoExecucao.id
                    fotoDepois.foto = mFotoDepois
                    fotoDepois.tipoFoto = 2
                    fotoDepois.flFotoEnviada = 0
                    helper.insert(fotoDepois)
                }
            }

            // List photos keep the tipoFoto 0 given in onActivityResult and only receive the new
            // record id.
            if (foto.codTipoFoto == 1)
                for (r in listafoto) {
                    r.idColetaFotoExecucao = coletaFotoExecucao.id
                    helper.insert(r)
                }

            SqliteDataBaseHelper.closeDB(db)

            // Leaves for the list screen once the database is closed.
            SendIntent
                    .with()
                    .mClassFrom(this)
                    .mClassTo(ActivityListaFotoExecucao::class.java!!)
                    .mType(R.integer.slide_from_right)
                    .go()
        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    /**
     * Each accepted result carries a file path under "arquivo"; the path returned by
     * Util.retornaCaminhoFotoURINew for that file is kept and the file named in the result is
     * deleted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            val pesquisa = Pesquisa().retornar(this)!!

            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                val bundle = data!!.extras
                val nome = bundle!!.getString("arquivo")!!
                val file = File(nome)
                if (file.isFile) {
                    val uri = Uri.fromFile(File(nome))
                    // The prefix passed here, together with codRoteiro, differs per request code:
                    // before, after or list photo.
                    mFotoAntes = Util.retornaCaminhoFotoURINew(uri, pesquisa.codRoteiro!!, "Foto_Execucao_Antes", this)!!
                    file.delete()
                    Util.mostraImagem(img_foto_antes, mFotoAntes)
                    mFotoAntesTemp = mFotoAntes
                } else {
                    // A result whose file is missing only shows the capture-error alert and leaves
                    // the fields unchanged.
                    onAlertaFoto()
                }
            }

            if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                val bundle = data!!.extras
                val nome = bundle!!.getString("arquivo")!!
                val file = File(nome)
                if (file.isFile) {
                    val uri = Uri.fromFile(File(nome))
                    mFotoDepois = Util.retornaCaminhoFotoURINew(uri, pesquisa.codRoteiro!!, "Foto_Execucao_Depois", this)!!
                    file.delete()
                    Util.mostraImagem(img_foto_depois, mFotoDepois)
                    mFotoDepoisTemp = mFotoDepois
                } else {
                    onAlertaFoto()
                }
            }

            if (resultCode == Activity.RESULT_OK && requestCode == 3) {
                val bundle = data!!.extras
                val nome = bundle!!.getString("arquivo")!!
                val file = File(nome)
                if (file.isFile) {
                    val uri = Uri.fromFile(File(nome))
                    val foto = Util.retornaCaminhoFotoURINew(uri, pesquisa.codRoteiro!!, "Foto_Execucao", this)!!
                    file.delete()

                    val coletaFoto = ColetaFotoExecucaoFotos()
                    coletaFoto.foto = foto
                    // tipoFoto 0 marks a photo of the list type.
                    coletaFoto.tipoFoto = 0
                    coletaFoto.flFotoEnviada = 0
                    listafoto.add(coletaFoto)
                    // Then scrolls to the new last index, size minus one.
                    mRecycle.notifyDataSetChanged()
                    mRecycle.notifyItemInserted(listafoto.size - 1)
                    recycle.smoothScrollToPosition(listafoto.size - 1)
                } else {
                    onAlertaFoto()
                }
            }

            //Se o resultCode retornar zero = Cancelado, recupera a ultima foto tirada
            if (resultCode == Activity.RESULT_CANCELED && requestCode == 1) {
                mFotoAntes = mFotoAntesTemp
            }
            if (resultCode == Activity.RESULT_CANCELED && requestCode == 2) {
                mFotoDepois = mFotoDepoisTemp
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

    /**
     * Empty override; setUpMarcas calls it after marking brands.
     */
    override fun onRetorno() {

    }

    private fun onAlertaFoto() {
        Alerta.show(this, resources.getString(R.string.msg_atencao), resources.getString(R.string.msg_erro_foto_capturar), false)
    }


    /**
     * Type 0 hides both panels and the add button, 1 shows the strip and the add button, 2 shows
     * only the before/after panel; null or any other value changes nothing.
     */
    private fun animateFab(tipo: Int?) {

        when (tipo) {
            0 -> {
                c_recycle.visibility = View.GONE
                c_camera.visibility = View.GONE
                fab_foto.visibility = View.GONE
            }

            1 -> {
                c_camera.visibility = View.GONE
                c_recycle.visibility = View.VISIBLE
                fab_foto.visibility = View.VISIBLE
            }
            2 -> {
                fab_foto.visibility = View.GONE
                c_recycle.visibility = View.GONE
                c_camera.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The up button opens the list screen and the call still falls through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            SendIntent
                    .with()
                    .mClassFrom(this)
                    .mClassTo(ActivityListaFotoExecucao::class.java!!)
                    .mType(R.integer.slide_from_left)
                    .go()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back always opens the list screen with the slide-from-left animation instead of the default
     * back behaviour.
     */
    override fun onBackPressed() {
        SendIntent
                .with()
                .mClassFrom(this)
                .mClassTo(ActivityListaFotoExecucao::class.java!!)
                .mType(R.integer.slide_from_left)
                .go()

    }
}

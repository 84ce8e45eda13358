/*
 * Form that creates or edits one maintenance record for the current survey. It collects a type
 * chosen from CodeData rows of group TIPO_MANUTENCAO, a description with a live character counter,
 * and a required photo. When the intent carries a bundle with "coletamanutencao", the fields are
 * prefilled from that record. A photo is taken through request code 1: mFoto tracks the current
 * path and mFotoTemp the last confirmed one, and onActivityResult moves the photo to its final
 * place or restores the previous path. Saving validates the fields, asks for confirmation, then
 * deletes the row with that id and inserts a new one before returning to ActivityListaManutencao.
 */
package br.com.jalvetec.ambev.coleta.manutencao

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterCodeData
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.ColetaManutencao
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.CodeDataDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaManutencaoDAOHelper

import kotlinx.android.synthetic.main.layout_coleta_manutencao.*

import java.io.File

class ActivityColetaManutencao : AppCompatProjeto(), AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Path of the photo the record will save. Between launching the camera and onActivityResult it
     * holds the path returned for the pending capture, and it is "" when there is no photo.
     */
    private var mFoto = ""
    /**
     * Last photo path known to be valid. It is copied back into mFoto when a capture is cancelled.
     */
    private var mFotoTemp = ""
    /**
     * The record being edited. It stays null for a new record.
     */
    private var mColetaManutencao: ColetaManutencao? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_coleta_manutencao)
        try {
            controles()
        } catch (e: Exception){
            LogTrace.logCatch(this, this.javaClass, e, true)
        }

    }

    private fun controles() {
        toolbar.title = resources.getString(R.string.manutencao)
        toolbar.subtitle = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        img_foto_manutencao.setOnClickListener(this)
        fab_salvar.setOnClickListener(this)
        edt_descricao.addTextChangedListener(this)
        // The type list is read synchronously, before the spinner gets its adapter, because the
        // prefill loop below needs lista.
        val db = SqliteDataBaseHelper.openDB(this)
        val lista = CodeDataDAOHelper(db).select("TIPO_MANUTENCAO")
        SqliteDataBaseHelper.closeDB(db)
        spn_tipo_manutencao.adapter = AdapterCodeData(this, lista)
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            mColetaManutencao = bundle.getSerializable("coletamanutencao") as ColetaManutencao
        }
        if (mColetaManutencao != null) {
            val c = mColetaManutencao!!
            // The loop does not stop at the first match, so if several codes equal
            // codTipoManutencao, the last one stays selected.
            for (i in 0 until lista.size) {
                if (lista[i].codigo == c.codTipoManutencao) {
                    spn_tipo_manutencao.setSelection(i)
                }
            }
            if (c.descricao != null) {
                // The watcher is already registered, so setText itself calls onTextChanged with
                // the trimmed text. The next line then recomputes the counter from the untrimmed
                // stored value, for example 997 instead of 996 for "abc " with a trailing space.
                edt_descricao.setText(c.descricao!!.trim())
                atualiza_limite(c.descricao!!)
            }
            if (c.foto != null) {
                mFoto = c.foto!!
                mFotoTemp = c.foto!!
                Util.mostraImagem(img_foto_manutencao, c.foto!!)
            }
        }

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        atualiza_limite(s.toString())
    }

    private fun atualiza_limite(s: String){
        try {
            // Remaining characters are 1000 minus the current length. For example, 25 typed
            // characters give "Limite de 975 caracteres". Nothing clamps the value, so more than
            // 1000 characters gives a negative number.
            val caracteres = 1000 - s.toString().length
            txt_limite_caracteres.text = "Limite de " + caracteres + " caracteres"
        } catch (e: Exception){
            LogTrace.logCatch(this, javaClass, e, false)
        }

    }

    override fun onClick(v: View?) {
        try {
            if (v == img_foto_manutencao){
                if (!BlackListApp_Util.validaBlackLIst(this))
                    return
                // Request code 1 is the one onActivityResult checks. A null return becomes "",
                // which blocks saving unless a cancelled result restores mFotoTemp.
                mFoto = Util.retornaCameraCelString(this, this, resources.getString(R.string.pasta_nome_manutencao), 1) ?: ""
            } else if (v == fab_salvar){
                if (!Util.validaSpinnerCodeData(spn_tipo_manutencao, this)) return
                if (!Util.validaEditTextTamanho(edt_descricao, this, 10)) return
                if (mFoto.isEmpty()){
                    Alerta.show(this, resources.getString(R.string.msg_atencao), resources.getString(R.string.msg_campo_foto_obrigatoria), false)
                    return
                }
                // gravar runs only from the dialog's confirm button. Dismissing the dialog saves
                // nothing.
                Alerta.show(this, resources.getString(R.string.btn_gravar), resources.getString(R.string.gravar_dados), resources.getString(R.string.btn_gravar),
                    { _: DialogInterface, _: Int ->
                        gravar()
                    }, false)
            }
        } catch (e: Exception){
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    private fun gravar() {
        try {
            val tipoManutencao = spn_tipo_manutencao.selectedItem as CodeData
            val descricao = edt_descricao.text.toString().trim()
            val p = Pesquisa().retornar(this)!!
            val db = SqliteDataBaseHelper.openDB(this)
            val coleta_manutencaoDAO = ColetaManutencaoDAOHelper(db)
            val coletaManutencao = ColetaManutencao()
            // A new record gets id 0, and an edited one keeps its id.
            coletaManutencao.id = mColetaManutencao?.id ?: 0
            coletaManutencao.codPesquisa = p.id
            coletaManutencao.codTipoManutencao = tipoManutencao.codigo
            coletaManutencao.descricao = descricao
            coletaManutencao.foto = mFoto
            // flEnviado is reset to 0 on every save, edits included.
            coletaManutencao.flEnviado = 0
            // Deleting by id before inserting makes an edit replace its old row instead of adding
            // a second one.
            coleta_manutencaoDAO.deletar(coletaManutencao.id!!)
            coleta_manutencaoDAO.insert(coletaManutencao)
            SqliteDataBaseHelper.closeDB(db)
            SendIntent.with().mClassFrom(this).mClassTo(ActivityListaManutencao::class.java).mType(R.integer.slide_from_right).go()
        } catch (e: Exception){
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // The survey is fetched before the result is checked. Its codRoteiro is part of the
            // final photo path.
            val p = Pesquisa().retornar(this)!!
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) {
                    // copia a foto tirada para a pasta definitiva e apaga o arquivo original
                    val aux = mFoto
                    // If the captured file does not exist, mFoto keeps the pending path and
                    // mFotoTemp is left unchanged.
                    if (File(mFoto).isFile) {
                        val photoURI = Uri.fromFile(File(mFoto))
                        mFoto = Util.retornaCaminhoFotoURINew(photoURI, p.codRoteiro!!, resources.getString(R.string.pasta_nome_manutencao), this)!!
                        val f = File(aux)
                        if (f.isFile) f.delete()
                        Util.mostraImagem(img_foto_manutencao, mFoto)
                        // Updating mFotoTemp here means a later cancelled capture falls back to
                        // this new photo.
                        mFotoTemp = mFoto
                    }
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                if (requestCode == 1) {
                    // Example: while editing with photo A, tapping the image sets mFoto to a new
                    // pending path B. Cancelling the camera restores mFoto to A.
                    mFoto = mFotoTemp
                }
            }
        } catch (e: Exception){
            LogTrace.logCatch(this, javaClass, e, true)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            SendIntent.with().mClassFrom(this).mClassTo(ActivityListaManutencao::class.java).mType(R.integer.slide_from_left).go()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns to the list without saving, and super is not called.
     */
    override fun onBackPressed() {
        SendIntent.with().mClassFrom(this).mClassTo(ActivityListaManutencao::class.java).mType(R.integer.slide_from_left).go()
    }
}

/*
 * Shows one challenge taken from the launching intent's bundle and records whether it was done,
 * with photos, or not done, with a reason and a note. Setup in onCreate has to run in order: the
 * spinner and recycler adapters must exist before setUpRetorno fills their shared lists from the
 * database and refreshes them. Photos come back from the camera through onActivityResult into
 * listaFotos, which the recycler adapter displays directly. Saving validates the visible section,
 * replaces any stored record with a new one, and then leaves through onBackPressed to the
 * challenge list.
 */
package br.com.jalvetec.ambev.coleta.desafio

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterMotivoDesafios
import br.com.jalvetec.ambev.recycle.RecycleDesafioFotos
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.ColetaDesafio
import br.com.jalvetec.ambev.regras.model.ColetaDesafioFotos
import br.com.jalvetec.ambev.regras.model.Desafio
import br.com.jalvetec.ambev.regras.model.MotivoDesafio
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.CameraCenterZoom
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.DesafioDAOHelper
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jalvetec.spotcamera.utils.Alerta
import java.io.File

class ActivityColetaDesafio : AppCompatProjeto() {

    /**
     * Challenge read from the intent bundle in setUpRetorno; its photo limits drive both the
     * add-photo check and validation.
     */
    private var mDesafio: Desafio? = null
    /**
     * Record already stored for this survey and challenge, or null when none exists; gravar reuses
     * its id so the old row is deleted before the new one is inserted.
     */
    private var mColetaDesafio: ColetaDesafio? = null
    private lateinit var mRecycle: RecycleDesafioFotos
    private var isUpdate: Boolean = false

    /**
     * The spinner adapter holds this same list instance, so setUpRetorno fills it in place and
     * only has to notify the adapter.
     */
    private var listaMotivoDesafio: ArrayList<MotivoDesafio> = ArrayList()
    /**
     * Shared with the recycler adapter and saved as the record's photo list, so every add must be
     * followed by a notify.
     */
    private val listaFotos: ArrayList<ColetaDesafioFotos> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_coleta_desafio)

        try {
            // setUpRetorno runs last because it casts the spinner adapter and notifies mRecycle,
            // which the earlier steps create.
            setUpToolbar()
            setUpSpiner()
            setUpRecycler()
            setUpButtons()
            setUpRetorno()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    private fun setUpToolbar() {
        findViewById<Toolbar>(R.id.toolbar).title = resources.getString(R.string.app_name)
        findViewById<Toolbar>(R.id.toolbar).subtitle = resources.getString(R.string.coleta_desafio)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun setUpSpiner() {
        findViewById<Spinner>(R.id.spn_motivo_desafio).adapter = AdapterMotivoDesafios(this, listaMotivoDesafio)
    }

    private fun setUpRecycler() {
        mRecycle = RecycleDesafioFotos(this, listaFotos)
        findViewById<RecyclerView>(R.id.recycle).setHasFixedSize(true)
        val layoutManager = CameraCenterZoom(this, 0, false)
        findViewById<RecyclerView>(R.id.recycle).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycle).
            addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
        findViewById<RecyclerView>(R.id.recycle).adapter = mRecycle
    }

    private fun setUpButtons() {
        findViewById<FloatingActionButton>(R.id.fab_foto).setOnClickListener {
            // Equality against the maximum blocks another photo: with qtdMaxFoto 5 and five photos
            // an alert shows instead. A null maximum never blocks.
            if (mDesafio?.qtdMaxFoto != null && mDesafio?.qtdMaxFoto == listaFotos.size) {
                Alerta.show(
                    this,
                    this.getString(R.string.msg_atencao),
                    this.getString(R.string.maximo_foto).replace("_NUMFOTOS", mDesafio?.qtdMaxFoto.toString()),
                    false
                )
                return@setOnClickListener
            }

            // The button stays unclickable while the camera is open and is made clickable again in
            // onActivityResult; request code 1 is the one that method checks for.
            it.isClickable = false
            Util.abrirCameraNova(this, 1)
        }
        findViewById<FloatingActionButton>(R.id.fab_salvar).setOnClickListener {
            if (validaCampos()) {
                gravar()
            }
        }
    }

    /**
     * Receives changes from the realised switch after setUpRetorno registers it. It shows the
     * photo card when the switch is on and the reason card when it is off.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        try {
            if (buttonView == findViewById<Switch>(R.id.switch_realizado)) {
                findViewById<CardView>(R.id.ln_sim_realizado).visibility = if (isChecked) View.VISIBLE else View.GONE
                findViewById<CardView>(R.id.ln_nao_realizado).visibility = if (isChecked) View.GONE else View.VISIBLE
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    /**
     * Checks only the section that the switch selects. Photos are checked when the switch is on
     * and the photo card is visible; otherwise the reason spinner and note are checked through
     * Util.
     */
    private fun validaCampos() : Boolean {
        if (findViewById<Switch>(R.id.switch_realizado).isChecked && findViewById<CardView>(R.id.ln_sim_realizado).visibility == View.VISIBLE) {
            if (listaFotos.isEmpty()) {
                Alerta.show(
                    this,
                    this.getString(R.string.msg_atencao),
                    this.getString(R.string.msg_campo_foto_obrigatoria),
                    false
                )
                return false
            }

            // A null qtdMinFoto means no minimum.
            if (mDesafio?.qtdMinFoto != null && listaFotos.size < mDesafio?.qtdMinFoto!!) {
                Alerta.show(
                    this,
                    this.getString(R.string.msg_atencao),
                    this.getString(R.string.minimo_foto).replace("_NUMFOTOS", mDesafio?.qtdMinFoto.toString()),
                    false
                )
                return false
            }
        } else {
            if (!Util.validaSpinnerMotivoDesafio(findViewById<Spinner>(R.id.spn_motivo_desafio), this))
                return false

            if (!Util.validaEditText(findViewById<EditText>(R.id.edt_observacao), this))
                return false
        }
        return true
    }

    private fun setUpRetorno() {
        // The listener is registered before the stored record sets isChecked, so restoring a
        // realised record also switches the visible card.
        findViewById<Switch>(R.id.switch_realizado).setOnCheckedChangeListener(this)
        val db = SqliteDataBaseHelper.openDB(this)
        try {
            if (intent.extras != null) {
                val bParametros = intent.getBundleExtra("bundle")
                if (bParametros != null) {
                    mDesafio = bParametros.getParcelable("Desafio")
                    isUpdate = bParametros.getBoolean("isUpdate")

                    // The motives are loaded for the challenge's type before the saved record is
                    // matched against them by position.
                    listaMotivoDesafio.addAll(DesafioDAOHelper(db).selectMotivoDesafio(this.mDesafio!!.codTipoDesafio!!))
                    (findViewById<Spinner>(R.id.spn_motivo_desafio).adapter as AdapterMotivoDesafios).notifyDataSetChanged()

                    findViewById<TextView>(R.id.txt_desafios).text = mDesafio?.comentario

                    // The lookup key is the current survey id together with the challenge code.
                    this.mColetaDesafio = DesafioDAOHelper(db).selectColeta(Pesquisa().retornar(this)!!.id!!, this.mDesafio!!.codDesafio!!)
                    if (this.mColetaDesafio != null) {
                        if (this.mColetaDesafio!!.flDesafioRealizado != null && this.mColetaDesafio!!.flDesafioRealizado == 1) {
                            findViewById<Switch>(R.id.switch_realizado).isChecked = true

                            listaFotos.addAll(this.mColetaDesafio!!.listaFoto!!)
                        }
                        else {
                            // This loop selects the spinner position whose motive code equals the
                            // saved one. With no match the spinner keeps its default selection.
                            for (pos in listaMotivoDesafio.indices) {
                                if (listaMotivoDesafio[pos].codMotivoDesafio!! == this.mColetaDesafio!!.codMotivoDesafio)
                                    findViewById<Spinner>(R.id.spn_motivo_desafio).setSelection(pos)
                            }
                            findViewById<EditText>(R.id.edt_observacao).setText(this.mColetaDesafio!!.observacao!!)
                        }
                        mRecycle.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Any failure while loading is shown to the user as an alert with the exception
            // message instead of being logged. The finally block still closes the database.
            Alerta.show(this, resources.getString(R.string.msg_atencao), e.message.toString(), false)
        } finally {
            SqliteDataBaseHelper.closeDB(db)
        }
    }

    private fun gravar() {
        try {
            // When the switch is on, the motive is stored as 0 and the note as empty. When it is
            // off, the selected motive and the typed note are stored.
            val selecaoPositiva = if (findViewById<Switch>(R.id.switch_realizado).isChecked) 1 else 0
            val codMotivo: Int? = if (!findViewById<Switch>(R.id.switch_realizado).isChecked) (findViewById<Spinner>(R.id.spn_motivo_desafio).selectedItem as MotivoDesafio).codMotivoDesafio else 0
            val descricao = if (findViewById<Switch>(R.id.switch_realizado).isChecked) "" else findViewById<EditText>(R.id.edt_observacao).text.toString()

            val mColeta = ColetaDesafio()
            // A new collection gets id 0; otherwise the existing id is kept so that the delete on
            // the next lines removes the earlier row.
            mColeta.id = if (this.mColetaDesafio != null) this.mColetaDesafio!!.id else 0
            mColeta.codPesquisa = Pesquisa().retornar(this)!!.id!!
            mColeta.codDesafio = this.mDesafio!!.codDesafio!!
            mColeta.codMotivoDesafio = codMotivo
            mColeta.observacao = descricao
            mColeta.flDesafioRealizado = selecaoPositiva
            mColeta.listaFoto = listaFotos

            val mReferenciaBd = SqliteDataBaseHelper.openDB(this)
            try {
                val desafioDao = DesafioDAOHelper(mReferenciaBd)
                // The old record is deleted and a fresh row is inserted, and the insert returns
                // the id that the photos are linked to.
                desafioDao.deletarColetaDesafio(mColeta.id!!)
                mColeta.id = desafioDao.insertColetaDesafio(mColeta)

                // Photos are written only for a realised challenge, so a not-done record saves no
                // photos even if listaFotos is non-empty.
                if (mColeta.flDesafioRealizado != null && mColeta.flDesafioRealizado == 1)
                    for (foto in mColeta.listaFoto!!)
                        desafioDao.insertFotoDesafio(foto, mColeta.id!!)
            } finally {
                SqliteDataBaseHelper.closeDB(mReferenciaBd)
            }

            // The activity leaves only after a successful save; an exception is logged and the
            // screen stays open.
            onBackPressed()
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Instead of calling super, this always navigates to ActivityListaDesafio with the
     * slide_from_left resource as the transition type. The toolbar home button and gravar use it
     * as well.
     */
    override fun onBackPressed() {
        SendIntent.with()
            .mClassFrom(this)
            .mClassTo(ActivityListaDesafio::class.java)
            .mType(R.integer.slide_from_left)
            .go()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // The photo button is re-enabled for every result, including a cancelled camera,
            // before any other check.
            findViewById<FloatingActionButton>(R.id.fab_foto).isClickable = true
            val pesquisa = Pesquisa().retornar(this)!!

            // Request code 1 is the camera opened by the photo button
            if (resultCode == RESULT_OK && requestCode == 1) {
                // The camera returns a temporary file path under the "arquivo" extra. A missing
                // extra throws, and the exception is caught and logged below.
                val caminhoFoto = data!!.extras!!.getString("arquivo")
                val classFileTemp = File(caminhoFoto!!)
                if (classFileTemp.isFile) {
                    // The image is copied to a path built from the survey's route code and the
                    // "Foto_Coleta_Desafio" label, and that returned path is what gets stored.
                    val caminhoImagem = Util.retornaCaminhoFotoURINew(Uri.fromFile(File(caminhoFoto)), pesquisa.codRoteiro!!, "Foto_Coleta_Desafio", this)!!
                    val mFoto = ColetaDesafioFotos()
                    mFoto.foto = caminhoImagem

                    listaFotos.add(mFoto)
                    mRecycle.notifyDataSetChanged()
                    // The temporary capture is deleted only after the photo has been added to the
                    // list under its new path.
                    classFileTemp.delete()
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, javaClass, e, true)
        }
    }
}

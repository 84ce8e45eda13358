/*
 * Records an occurrence for the current Pesquisa: the user picks a type from a spinner filled from
 * SQLite, adds camera photos and writes a description. Photos from the camera come back in
 * onActivityResult and go into listaFotos, which the horizontal recycler shows and which limit
 * checks and saving also use. onCreate runs its setup in order because setUpRetorno needs the
 * filled spinner and the created adapter to restore an edited occurrence. Saving validates type,
 * description length and minimum photos. It then replaces any edited record with a new insert.
 * Every exit goes to ActivityListaOcorrencia.
 */
package br.com.jalvetec.ambev.coleta.ocorrencias

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterTipoOcorrencias
import br.com.jalvetec.ambev.recycle.RecycleAcoesAmbevFotos
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.ColetaOcorrencia
import br.com.jalvetec.ambev.regras.model.ColetaOcorrenciaFotos
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.TipoOcorrencias
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.CameraCenterZoom
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.OcorrenciaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.TipoOcorrenciasDAOHelper
import kotlinx.android.synthetic.main.layout_coleta_ocorrencia.*
import java.io.File

class ActivityColetaOcorrencia : AppCompatProjeto() {

    /**
     * Bound to listaFotos; setUpRetorno and onActivityResult call notifyDataSetChanged on it, so
     * it must exist first.
     */
    private lateinit var mRecycle: RecycleAcoesAmbevFotos
    private var listaTipoOcorrencia = ArrayList<TipoOcorrencias>()
    /**
     * The same list instance is shown by the adapter, counted against the type's limits and
     * attached to the saved occurrence.
     */
    private val listaFotos = ArrayList<ColetaOcorrenciaFotos>()
    private var mColetaOcorrencia: ColetaOcorrencia? = null
    /**
     * Set only from the intent bundle; when true, gravar deletes the earlier record before
     * inserting.
     */
    private var isUpdate: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_coleta_ocorrencia)

        // An exception in any step is logged and the later steps are skipped.
        try {

            setUpToolbar()

            setUpSpiner()

            setUpRecycler()

            setUpButtons()

            setUpRetorno()

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

    private fun setUpToolbar() {

        toolbar.title = resources.getString(R.string.app_name)
        toolbar.subtitle = resources.getString(R.string.ocorrencia)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun setUpSpiner() {

        val db = SqliteDataBaseHelper.openDB(this)

        listaTipoOcorrencia.addAll(TipoOcorrenciasDAOHelper(db).select())

        spn_tipo_ocorrencia!!.adapter = AdapterTipoOcorrencias(this, listaTipoOcorrencia)

        SqliteDataBaseHelper.closeDB(db)
    }

    private fun setUpRecycler() {

        mRecycle = RecycleAcoesAmbevFotos(this, listaFotos)

        recycle.setHasFixedSize(true)
        val zoom = CameraCenterZoom(this, LinearLayout.HORIZONTAL, false)
        recycle.layoutManager = zoom
        recycle.addItemDecoration(DividerItemDecoration(this, LinearLayout.HORIZONTAL))
        recycle.adapter = mRecycle
    }

    private fun setUpButtons() {

        fab_foto.setOnClickListener { view ->
            if (Util.validaSpinnerTipoOcorrencias(spn_tipo_ocorrencia, this)) {

                val ocorrencias = spn_tipo_ocorrencia.selectedItem as TipoOcorrencias

                // A null flFoto still allows photos; only 0 blocks them. With qtdMaxFoto 3 and
                // three photos taken, the alert shows the limit 3.
                if (ocorrencias.flFoto == null || ocorrencias.flFoto != 0) {

                    if (listaFotos.size >= ocorrencias.qtdMaxFoto!!) {
                        Alerta.show(this, getString(R.string.msg_atencao), getString(R.string.maximo_foto).replace("_NUMFOTOS", ocorrencias.qtdMaxFoto!!.toString()), false)
                    } else {
                        // Stays disabled until onActivityResult re-enables it, so the camera
                        // cannot be opened twice while waiting.
                        view.isClickable = false
                        // Request code 1 is the one onActivityResult accepts.
                        Util.abrirCameraNova(this, 1)
                    }

                } else {
                    Alerta.show(this, getString(R.string.msg_atencao), getString(R.string.coleta_ocorrencias_sem_permissao_foto).replace("_OCORRENCIA", ocorrencias.desOcorrencia!!.toString()), false)
                }

            }
        }

        fab_salvar.setOnClickListener { if (validaCampos()) gravar() }
    }

    private fun gravar() {

        val codOcorrencia = (spn_tipo_ocorrencia.selectedItem as TipoOcorrencias).codOcorrencia

        val ocorrencia = ColetaOcorrencia()
        // Throws if no current Pesquisa is stored; the exception is not caught here.
        ocorrencia.codPesquisa = Pesquisa().retornar(this)!!.id!!
        ocorrencia.codTipoOcorrencia = codOcorrencia
        ocorrencia.detalhe = if (edt_descricao.text.toString().length == 0) "" else edt_descricao.text.toString()
        ocorrencia.listaFoto = listaFotos

        val db = SqliteDataBaseHelper.openDB(this)

        val helper = OcorrenciaDAOHelper(db)

        // Editing deletes the old row by id and inserts a new one, so the occurrence gets a new
        // id; with a null id nothing is deleted.
        if (isUpdate) {
            if (mColetaOcorrencia != null) {
                if (mColetaOcorrencia!!.id != null)
                    helper.deletarColetaOcorrencia(mColetaOcorrencia!!.id!!)
            }
        }

        ocorrencia.id = helper.insertColetaOcorrencia(ocorrencia)

        // Each photo is linked to the id returned by the insert above.
        for (fotos in ocorrencia.listaFoto!!) helper.insertFotoOcorrencia(fotos, ocorrencia.id!!)

        SqliteDataBaseHelper.closeDB(db)

        onBackPressed()
    }

    private fun validaCampos(): Boolean {

        try {

            if (!Util.validaSpinnerTipoOcorrencias(spn_tipo_ocorrencia, this)) return false

            val tamDes: Int
            val db = SqliteDataBaseHelper.openDB(this)

            // The finally block closes the database even when the config select throws.
            val cfgQtdDescricao = try { ConfiguracaoDAOHelper(db).select("QTD_DESCRICAO_OCORRENCIAS") } finally { SqliteDataBaseHelper.closeDB(db) }
            if (cfgQtdDescricao != null)
                // A non-numeric setting throws, which the catch turns into a false result; with no
                // config row the limit is 10.
                tamDes = Integer.parseInt(cfgQtdDescricao.descricao!!)
            else
                tamDes = 10

            if (!Util.validaEditTextTamanho(edt_descricao, this, tamDes)) return false

            val ocorrencias = spn_tipo_ocorrencia.selectedItem as TipoOcorrencias

            // The minimum applies only when flFoto is exactly 1. With qtdMinFoto 2 and one photo,
            // the alert is shown and saving stops.
            if (ocorrencias.flFoto != null && ocorrencias.flFoto == 1) if (listaFotos.size < ocorrencias.qtdMinFoto!!) {
                Alerta.show(this, getString(R.string.msg_atencao), getString(R.string.minimo_foto).replace("_NUMFOTOS", ocorrencias.qtdMinFoto!!.toString()), false)
                return false
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
            return false
        }

        return true
    }

    private fun setUpRetorno() {

        // Without extras the screen starts a new occurrence.
        if (intent.extras == null) return

        val bundle = intent.getBundleExtra("bundle") ?: return

        // The bundle must carry a ColetaOcorrencia; otherwise the cast throws, and onCreate logs
        // the exception.
        mColetaOcorrencia = bundle.getSerializable("ColetaOcorrencia") as ColetaOcorrencia
        isUpdate = bundle.getBoolean("isUpdate")

        // If no type code matches, the spinner keeps its default selection.
        for (i in listaTipoOcorrencia.indices)
            if (listaTipoOcorrencia[i].codOcorrencia == mColetaOcorrencia!!.codTipoOcorrencia)
                spn_tipo_ocorrencia!!.setSelection(i)

        edt_descricao.setText(mColetaOcorrencia!!.detalhe)

        // Restored photos join listaFotos, so gravar saves them again under the new id.
        this.listaFotos.addAll(mColetaOcorrencia!!.listaFoto!!)

        mRecycle.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Home goes through onBackPressed, which navigates to the list.
        if (item.itemId == android.R.id.home) onBackPressed()

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {

        // super is not called, so back always opens the list screen with a slide-from-left
        // transition instead of finishing the activity.
        SendIntent.with().mClassFrom(this)
                .mClassTo(ActivityListaOcorrencia::class.java)
                .mType(R.integer.slide_from_left)
                .go()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            // Re-enabled on every result, including a cancelled capture.
            fab_foto.isClickable = true

            var pathModificado: String

            val atendimento = Pesquisa().retornar(this)!!

            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                // The camera screen returns the file path under the "arquivo" extra.
                val caminho = data!!.extras!!.getString("arquivo")!!

                val arquivo = File(caminho)

                if (arquivo.isFile) {
                    // The path returned by Util is stored. It is built with the visit's codRoteiro
                    // and the Foto_Ocorrencia label, and the camera's own file is deleted after it
                    // is recorded.
                    pathModificado = Util.retornaCaminhoFotoURINew(Uri.fromFile(File(caminho)), atendimento.codRoteiro!!, "Foto_Ocorrencia", this)!!

                    val fotos = ColetaOcorrenciaFotos()
                    fotos.foto = pathModificado

                    listaFotos.add(fotos)

                    mRecycle.notifyDataSetChanged()

                    arquivo.delete()
                }
            }

        } catch (e: Exception) {
            LogTrace.logCatch(this, this.javaClass, e, true)
        }
    }

}

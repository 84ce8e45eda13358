/*
 * Records, edits or removes a visit justification for a route, shown as a dialog with a spinner of
 * justifications from SQLite, a text field and an optional gallery photo. The arguments "tela" and
 * "roteiro" choose the mode. With tela 1 it edits the session's Pesquisa in place and reports back
 * through CallBack_Projeto.onRetorno_2. Otherwise, saving writes a type-1 Check_In_Out row and a
 * fresh Pesquisa for the route, marks the route, links extra-point collection rows to the new
 * Pesquisa id, and opens ActivityColeta. Buttons are wired only in onShow, and every click,
 * including the photo, goes through onClick.
 */
package br.com.jalvetec.ambev.principal.fragmento

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterJustificativa
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.Check_In_Out
import br.com.jalvetec.ambev.regras.model.Justificativa
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPontoExtraDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.JustificativaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper
import br.com.jalvetec.lgusa_promotor.principal.gps.GPSLocation

import java.io.File

/**
 * Must be added through show(), and its host context must be an Activity that implements
 * CallBack_Projeto, because both casts in onClick use requireContext().
 */
class FragmentoDialogoJustificativa : FragmentoAppProjeto(), AdapterView.OnItemSelectedListener {

    /**
     * Used as the fragment tag when show() adds this dialog to the FragmentManager.
     */
    private var TAG: String = "FRAGMENTO_JUSTIFICATIVA"

    private lateinit var mAlertDialog: AlertDialog
    private lateinit var btnExcluir: Button
    private lateinit var btnFechar: Button
    private lateinit var btnSalvar: Button

    /**
     * Created at the end of controles(); its location may be null, and then the check-out record
     * stores "0.0" for both coordinates.
     */
    private var mGps: GPSLocation? = null

    /**
     * Path of the chosen photo; empty means no photo, and onActivityResult resets it to empty when
     * loading a picture fails.
     */
    private var mFoto = ""
    private var mFotoTemp = ""

    /**
     * 1 means edit the justification already held in the session's Pesquisa; anything else,
     * including the default 0 when no arguments arrive, takes the new-justification path on save.
     */
    private var tela: Int? = 0
    private var roteiro: Roteiro? = null
    /**
     * The view that opened the dialog; every closing path sets it clickable again.
     */
    private var vButton: View? = null

    private lateinit var mView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Null button listeners here are replaced in onShow by listeners set directly on the
        // buttons, which stops the dialog from closing by itself, so a failed validation in
        // onClick leaves it open.
        mAlertDialog = AlertDialog
            .Builder(requireActivity(), R.style.MyAlertDialogStyle_FragmentoDialogo)
            .setIcon(null)
            .setNegativeButton(requireActivity().resources.getString(R.string.btn_excluir), null)
            .setNeutralButton(requireActivity().resources.getString(R.string.btn_cancelar), null)
            .setPositiveButton(requireActivity().resources.getString(R.string.btn_salvar), null)
            .setTitle(requireActivity().resources.getString(R.string.frag_justificativa))
            .create()
        // onShow runs only once the dialog is shown, when getButton can return the three buttons.
        mAlertDialog.setOnShowListener(this)
        return mAlertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.layout_fragmento_justificativa, container, false)
        // The same inflated layout goes to the dialog and is returned as the fragment's view, so
        // the requireView() lookups in the other methods find its controls.
        mAlertDialog.setView(mView)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        try {
            // Any failure while filling the controls is logged instead of thrown, leaving the
            // dialog open with whatever was set up.
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    private fun controles() {
        val db = SqliteDataBaseHelper.openDB(requireContext())
        val justificativaList = JustificativaDAOHelper(db).select()
        requireView().findViewById<Spinner>(R.id.spn_justificativa).adapter = AdapterJustificativa(requireContext(), justificativaList)
        requireView().findViewById<Spinner>(R.id.spn_justificativa).onItemSelectedListener = this
        requireView().findViewById<ImageView>(R.id.img_foto).setOnClickListener(this)

        // Without arguments, tela stays 0 and roteiro stays null.
        if (arguments != null) {
            tela = requireArguments().getInt("tela")
            roteiro = requireArguments().getSerializable("roteiro") as Roteiro?
        }
        // The connection is closed only after the arguments are read; the list was already loaded
        // into the adapter.
        SqliteDataBaseHelper.closeDB(db)

        // In edit mode the controls are preloaded from the session's Pesquisa, which must exist
        // because of the !!.
        if (tela != null && tela == 1) {
            val pesquisa = Pesquisa()
                    .retornar(requireContext())!!
            // A code above 0 means a justification was saved; the delete button resets it to 0.
            // Example: with code 3, the loop selects the spinner item whose codJustificativa is 3.
            if (pesquisa.codJustificativa!! > 0) {
                // The loop does not stop at the first match, so a later duplicate code would win.
                // Changing the selection calls onItemSelected, which shows or hides the photo
                // area.
                for (position in justificativaList.indices) {
                    if (justificativaList[position].codJustificativa == pesquisa.codJustificativa) {
                        requireView().findViewById<Spinner>(R.id.spn_justificativa).setSelection(position)
                    }
                }
                requireView().findViewById<EditText>(R.id.edt_justificativa).setText(pesquisa.desJustificativa.toString())

                // A stored photo path is restored into mFoto and previewed, so saving again keeps
                // it without picking it anew.
                if (pesquisa.foto!!.isNotEmpty()) {
                    mFoto = pesquisa.foto!!
                    Util.mostraImagem(requireView().findViewById(R.id.img_foto), mFoto)
                }
            }
        }

        mGps = GPSLocation(requireContext())
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        try {
            val justificativa = parent.getItemAtPosition(position) as Justificativa
            // The photo area is shown only for a real justification that requires a photo
            if ((justificativa.codJustificativa == null || justificativa.codJustificativa != 0) &&
                    justificativa.flFoto == 1) {
                requireView().findViewById<LinearLayout>(R.id.ln_foto).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ln_foto).visibility = View.GONE
            }
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }

    fun show(manager: FragmentManager, v: View) {
        try {
            vButton = v
            val ft = manager.beginTransaction()
            ft.add(this, TAG)
            // commitAllowingStateLoss avoids an exception when the activity has already saved its
            // state, at the cost of the add possibly being lost.
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTrace.logCatch(v.context, v.context.javaClass, e, true)
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        btnSalvar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        btnSalvar.setOnClickListener(this)
        btnExcluir = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnExcluir.setOnClickListener(this)
        btnFechar = mAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        btnFechar.setOnClickListener(this)

        // Must follow the button lookups above, since validar() reads btnExcluir.
        validar()
    }

    /**
     * Shows the delete button only in edit mode, then hides it whenever the route has a
     * Check_In_Out row of type 2. Example: tela 1 with one such row ends with the button hidden.
     * If roteiro is null, the !! throws, the error is logged, and the visibility set just before
     * stays.
     */
    private fun validar() {
        try {
            if (tela != null && tela == 1) {
                btnExcluir.visibility = View.VISIBLE
            } else if (tela != null && tela == 0) {
                btnExcluir.visibility = View.GONE
            }

            val db = SqliteDataBaseHelper.openDB(requireContext())
            try {
                val checkoutegpsList = Check_In_OutDAOHelper(db)
                        .select(roteiro!!.codRoteiro!!, 2)!!
                if (checkoutegpsList.size > 0) {
                    btnExcluir.visibility = View.GONE
                }
            } finally {
                SqliteDataBaseHelper.closeDB(db)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    override fun onClick(v: View?) {
        try {
            // Clicks are told apart by comparing the view with the stored buttons and the photo
            // view.
            if (v == btnFechar) {
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            } else if (v == btnExcluir) {
                // Delete clears the code, text and photo fields, writes them to the database and
                // to the session, then tells the host through onRetorno_2.
                val pesquisa = Pesquisa().retornar(requireContext())!!
                pesquisa.codJustificativa = 0
                pesquisa.desJustificativa = ""
                pesquisa.foto = ""
                pesquisa.flFotoEnviada = 0

                val db = SqliteDataBaseHelper.openDB(requireContext())
                PesquisaDAOHelper(db).update_justificativa(pesquisa)
                Pesquisa().iniciar(requireContext(), pesquisa)
                SqliteDataBaseHelper.closeDB(db)

                (requireContext() as CallBack_Projeto).onRetorno_2(true, "")

                vButton?.isClickable = true
                mAlertDialog.dismiss()
            } else if (v == btnSalvar) {
                // The selected item is cast to Justificativa, the type AdapterJustificativa was
                // built from in controles().
                val justificativa = requireView().findViewById<Spinner>(R.id.spn_justificativa).selectedItem as Justificativa
                // Each failed check returns early, so the dialog stays open and vButton stays as
                // it was.
                if (!Util.validaSpinnerJustificativa(requireView().findViewById(R.id.spn_justificativa), requireContext()))
                    return
                if (!Util.validaEditTextTamanho(requireView().findViewById(R.id.edt_justificativa), requireContext(), 10))
                    return
                // A justification flagged with flFoto 1 cannot be saved until a photo path is in
                // mFoto.
                if (justificativa.flFoto == 1 && mFoto.isEmpty()) {
                    Alerta.show(requireContext(),
                            requireContext().resources.getString(R.string.msg_atencao),
                            requireContext().resources.getString(R.string.msg_foto_obrigatoria_tipo).replace("_FOTO", "Justificativa"),
                            false)
                    return
                }

                // New-justification path: everything is written with one connection, which the
                // finally block below closes even if a step throws.
                if (tela == null || tela != 1) {
                    val db = SqliteDataBaseHelper.openDB(requireContext())
                    val pesquisa = Pesquisa()
                    try {
                    val checkOutEgps = Check_In_OutDAOHelper(db)
                    val pesquisaDAOHelper = PesquisaDAOHelper(db)
                    // The location is read once here; a null value gives "0.0" coordinates.
                    val mLoc: Location? = mGps?.location

                    val checkoutegpsCheckOut = Check_In_Out()
                    checkoutegpsCheckOut.codRoteiro = roteiro!!.codRoteiro
                    checkoutegpsCheckOut.codPessoa = roteiro!!.codPessoa
                    checkoutegpsCheckOut.codLoja = roteiro!!.codLoja
                    checkoutegpsCheckOut.codRota = roteiro!!.codRota
                    checkoutegpsCheckOut.data = FormataData.retornaDataFormat(FormataData.SQL_3)
                    checkoutegpsCheckOut.latitude = if (mLoc != null) mLoc.latitude.toString() else "0.0"
                    checkoutegpsCheckOut.longitude = if (mLoc != null) mLoc.longitude.toString() else "0.0"
                    // Type 1 is written here, while validar() hides the delete button only for
                    // type 2 rows.
                    checkoutegpsCheckOut.tipo = 1
                    checkoutegpsCheckOut.bateria = Util.getBatteryLevel(requireContext()).toString()
                    checkoutegpsCheckOut.foto = ""
                    checkoutegpsCheckOut.flFotoEnviada = 0
                    checkoutegpsCheckOut.flEnviado = 0
                    checkoutegpsCheckOut.erroEnvioOnline = ""
                    checkOutEgps.deletar(checkoutegpsCheckOut)
                    checkOutEgps.insert(checkoutegpsCheckOut)


                    val login = Login().retornar(requireContext()) ?: LoginDAOHelper(db).select()

                    pesquisa.codRoteiro = roteiro!!.codRoteiro
                    pesquisa.codPessoa = roteiro!!.codPessoa
                    pesquisa.codLoja = roteiro!!.codLoja
                    pesquisa.codRota = roteiro!!.codRota
                    pesquisa.codBu = roteiro!!.codBU
                    pesquisa.codSubBu = roteiro!!.codSubBU
                    pesquisa.data = FormataData.retornaDataFormat(FormataData.SQL_3)
                    pesquisa.codJustificativa = justificativa.codJustificativa
                    pesquisa.desJustificativa = requireView().findViewById<EditText>(R.id.edt_justificativa).text.toString()
                    pesquisa.foto = if (justificativa.flFoto == 1 && mFoto.isNotEmpty()) mFoto else ""
                    pesquisa.flFotoEnviada = 0
                    pesquisa.flPesquisaEnviada = 0
                    // flTemOcorrencia starts at -1 for a Pesquisa created from a justification.
                    pesquisa.flTemOcorrencia = -1
                    // The route's existing Pesquisa is deleted before the insert, and the id
                    // returned by insert is kept because the extra-point updates below need it.
                    pesquisaDAOHelper.deletar(pesquisa.codRoteiro!!)
                    pesquisa.id = pesquisaDAOHelper.insert(pesquisa)
                    // Marks the route in the database with 1 once its justification is stored.
                    RoteiroDAOHelper(db).update(roteiro!!.codRoteiro!!, 1)

                    val coletaPontoExtraDAOHelper = ColetaPontoExtraDAOHelper(db)
                    // Extra-point rows for the store that have no Pesquisa id yet are given the
                    // new id. Each row then selected by that id and store has its child rows
                    // updated with its own id and codPontoExtraSev.
                    if (coletaPontoExtraDAOHelper.validaPeRetornoSemIdPesquisa(pesquisa.codLoja!!)) {
                        coletaPontoExtraDAOHelper.update(pesquisa.codLoja!!, pesquisa.id!!)
                    }
                    for (pe in coletaPontoExtraDAOHelper.select_update_id(pesquisa.id!!, pesquisa.codLoja!!)) {
                        coletaPontoExtraDAOHelper.update_filhos(pe.id!!, pe.codPontoExtraSev!!)
                    }

                    } finally {
                        SqliteDataBaseHelper.closeDB(db)
                    }

                    // The session copy is updated only after the connection is closed, so a
                    // database failure above skips it and the navigation.
                    Pesquisa().iniciar(requireContext(), pesquisa)

                    val roteiroClone = Roteiro()
                    // The route is stored for ActivityColeta, with an empty Bundle, before that
                    // activity is opened below.
                    roteiroClone.iniciar(requireContext(), roteiro!!, true, ActivityColeta::class.java, Bundle())

                    SendIntent.with()
                            .mClassFrom(requireContext() as Activity)
                            .mClassTo(ActivityColeta::class.java)
                            .mType(R.integer.slide_from_right)
                            .go()
                } else {
                    // Edit path: only the justification fields of the session's Pesquisa are
                    // changed and saved, and no Check_In_Out row is written.
                    val pesquisa: Pesquisa = Pesquisa().retornar(requireContext())!!
                    pesquisa.codJustificativa = justificativa.codJustificativa
                    pesquisa.desJustificativa = requireView().findViewById<EditText>(R.id.edt_justificativa).text.toString()
                    // The photo is kept only when the chosen justification requires one, so
                    // changing to a type without a photo clears the stored path.
                    pesquisa.foto = if (justificativa.flFoto == 1 && mFoto.isNotEmpty()) mFoto else ""
                    pesquisa.flFotoEnviada = 0
                    val db = SqliteDataBaseHelper.openDB(requireContext())
                    PesquisaDAOHelper(db).update_justificativa(pesquisa)
                    Pesquisa().iniciar(requireContext(), pesquisa)
                    SqliteDataBaseHelper.closeDB(db)

                    (requireContext() as CallBack_Projeto).onRetorno_2(true, "")
                }

                // Both save paths end here. Validation returns and caught exceptions skip this,
                // leaving the dialog open.
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            } else if (v == requireView().findViewById<ImageView>(R.id.img_foto)) {
                // Request code 1 is the value onActivityResult checks before taking the picked
                // file.
                Util.abrirGaleria(this, 1)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    /**
     * Takes the "arquivo" path from the result extras and turns it into a photo path tied to the
     * route's codRoteiro. It deletes the picked file and previews the new path. A missing extra or
     * a path that is not a file ends in the catch, which empties mFoto.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            // The route is the one this dialog was opened for (the route list keeps no session
            // route), else the session's. If both are missing, the exception is caught below and
            // mFoto is cleared.
            val roteiro: Roteiro = this.roteiro ?: Roteiro().retornar(requireContext())!!

            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                val bundle = data!!.extras
                val arquivoString = bundle!!.getString("arquivo")!!
                val arquivo = File(arquivoString)

                if (arquivo.isFile) {
                    mFoto = Util.retornaCaminhoFotoURINew(Uri.fromFile(File(arquivoString)), roteiro.codRoteiro!!, "Foto_Justificativa", requireContext())!!
                    // Only the path returned by retornaCaminhoFotoURINew is kept in mFoto; the
                    // picked file is removed once that path is obtained.
                    arquivo.delete()
                    Util.mostraImagem(requireView().findViewById(R.id.img_foto), mFoto)
                    if (resultCode == Activity.RESULT_CANCELED && requestCode == 1) {
                        mFoto = mFotoTemp
                    }
                } else {
                    throw RuntimeException(requireContext().resources.getString(R.string.atendimento_nao_e_arquivo))
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), javaClass, e, true)
            mFoto = ""
        }
    }

}

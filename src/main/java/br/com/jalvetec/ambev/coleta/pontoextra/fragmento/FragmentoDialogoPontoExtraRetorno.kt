/*
 * Shows a dialog where the user records whether an extra display point still exists, either by
 * taking a photo or by picking a justification. The record and its position in the host list come
 * in through the fragment arguments. The justification list comes from the local SQLite database.
 * On save, the record is updated through ColetaPontoExtraDAOHelper and the host
 * ActivityListaPontoExtra is told which position changed. The dialog buttons get their listeners
 * in onShow, so validation can keep the dialog open instead of closing it on every press.
 */
package br.com.jalvetec.ambev.coleta.pontoextra.fragmento

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.adapters.AdapterCodeData
import br.com.jalvetec.ambev.coleta.pontoextra.ActivityListaPontoExtra
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.CodeData
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtra
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtraFotos
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.CodeDataDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPontoExtraDAOHelper

import java.io.File

class FragmentoDialogoPontoExtraRetorno : FragmentoAppProjeto(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private lateinit var mAlertDialog: AlertDialog
    private lateinit var mView: View
    private lateinit var btnFechar: Button
    private lateinit var btnGravar: Button
    /**
     * The view passed to show. Its clickability is set back to true whenever the dialog is closed
     * through either button.
     */
    private var vButton: View? = null
    private lateinit var coletaPontoExtra: ColetaPontoExtra
    /**
     * Index of the record in the host's list, read from the "posicao" argument and passed back in
     * onRetorno.
     */
    private var position: Int? = null
    /**
     * Used as the fragment tag when show adds this dialog.
     */
    private var TAG = "FRAGMENTO_PE_EXISTE"
    /**
     * Path of the photo currently shown. Save requires it to be non-empty when the switch is on.
     */
    private var mFoto: String? = ""
    /**
     * Last confirmed photo path. mFoto is restored from it when the camera is cancelled.
     */
    private var mFotoTemp: String? = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both buttons are built with null listeners. onShow later replaces them with this
        // fragment's onClick, so a press no longer closes the dialog by itself.
        mAlertDialog = AlertDialog.Builder(this.requireActivity(), R.style.MyAlertDialogStyle_FragmentoDialogo)
                .setIcon(null)
                .setNegativeButton(requireActivity().resources.getString(R.string.btn_cancelar), null)
                .setPositiveButton(requireActivity().resources.getString(R.string.btn_salvar), null)
                .setTitle(requireActivity().resources.getString(R.string.coleta_ponto_extra_flexiste)).create()

        mAlertDialog.setOnShowListener(this)

        return mAlertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.layout_fragmento_ponto_extra_retorno, container, false)
        // Uses mAlertDialog, so it depends on onCreateDialog having run before this method.
        mAlertDialog.setView(mView)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    private fun controles() {
        requireView().findViewById<Switch>(R.id.s_ainda_existe_pe).setOnCheckedChangeListener(this)
        requireView().findViewById<ImageView>(R.id.img_foto).setOnClickListener(this)
        if (arguments != null) {
            // The lateinit record is set only here. When arguments are null it stays unset, and
            // the read at flColetaRealizada below throws into onActivityCreated's catch.
            coletaPontoExtra = requireArguments().getSerializable("ponto_extra_retorno") as ColetaPontoExtra
            position = requireArguments().getInt("posicao")
        }

        val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(requireContext())
        // The list is fully loaded before the connection closes, so the adapter does not need the
        // database.
        val listaJustificativaPE: ArrayList<CodeData> = CodeDataDAOHelper(db).select("JUSTIFICATIVA_PE")
        SqliteDataBaseHelper.closeDB(db)
        val dataAdapter = AdapterCodeData(requireContext(), listaJustificativaPE)
        requireView().findViewById<Spinner>(R.id.spn_justificativa_pe).adapter = dataAdapter

        // The switch is preset only for records already collected (flColetaRealizada 1). Changing
        // isChecked here also fires onCheckedChanged, which toggles the photo and justification
        // sections.
        if (coletaPontoExtra.flColetaRealizada != null) {
            if (coletaPontoExtra.flColetaRealizada?.toInt() == 1) {
                requireView().findViewById<Switch>(R.id.s_ainda_existe_pe).isChecked =
                        coletaPontoExtra.flPeExiste?.toInt() == 1
            }
        }

        // Only photos with tipo 2 whose file still exists are used. If several match, the last one
        // wins and becomes both mFoto and mFotoTemp.
        if (coletaPontoExtra.listafotos != null) {
            for (i in coletaPontoExtra.listafotos!!) {
                if (i.tipo != null && i.tipo == 2) {
                    val fileFoto = File(i.foto)
                    if (fileFoto.isFile) {
                        mFoto = i.foto
                        mFotoTemp = i.foto
                        Util.mostraImagem(requireView().findViewById<ImageView>(R.id.img_foto), mFoto)
                    }
                }
            }
        }

        // Selects the spinner entry whose codigo equals the stored code. With duplicate codes, the
        // last match stays selected.
        for (position in listaJustificativaPE.indices) {
            if (coletaPontoExtra.codJustificativaPe == listaJustificativaPE[position].codigo) {
                requireView().findViewById<Spinner>(R.id.spn_justificativa_pe).setSelection(position)
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        try {
            // Checked means the point still exists, so the photo area is shown and the
            // justification area is hidden. Unchecked does the reverse.
            if (isChecked) {
                requireView().findViewById<LinearLayout>(R.id.ln_foto_pe_ainda_existe).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ln_justificativa).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ln_foto_pe_ainda_existe).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ln_justificativa).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    override fun onClick(v: View?) {
        try {
            if (v == requireView().findViewById<ImageView>(R.id.img_foto)) {
                // Request code 1 is the one onActivityResult checks before accepting a photo.
                Util.abrirCameraNova(this, 1)
            } else if (v == btnFechar) {
                if (vButton != null) vButton!!.isClickable = true
                mAlertDialog.dismiss()
            } else if (v == btnGravar) {
                // Example: switch on with mFoto "" gives an alert and nothing is saved. Switch off
                // instead makes Util.validaSpinnerCodeData decide.
                var error = false
                if (requireView().findViewById<Switch>(R.id.s_ainda_existe_pe).isChecked) {
                    if (mFoto.isNullOrEmpty()) {
                        error = true
                        Alerta.show(requireContext(), requireContext().resources.getString(R.string.msg_atencao), requireContext().resources.getString(R.string.msg_campo_foto_obrigatoria), false)
                    }
                }
                if (!requireView().findViewById<Switch>(R.id.s_ainda_existe_pe).isChecked) {
                    if (!Util.validaSpinnerCodeData(requireView().findViewById<Spinner>(R.id.spn_justificativa_pe), requireContext())) {
                        error = true
                    }
                }

                if (!error) {
                    // The host must be an ActivityListaPontoExtra, and position must have been
                    // read from the arguments. Otherwise the cast or the !! throws into the catch
                    // below before the dialog closes.
                    gravarDados(if (requireView().findViewById<Switch>(R.id.s_ainda_existe_pe).isChecked) 1 else 0)
                    (requireContext() as ActivityListaPontoExtra).onRetorno(true, position!!)
                    if (vButton != null) vButton!!.isClickable = true
                    mAlertDialog.dismiss()
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Runs before the result is checked, so a missing Pesquisa throws into the catch even
            // when the camera was cancelled.
            val pesquisa = Pesquisa().retornar(requireContext())!!
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                // The camera activity must return the file path in the "arquivo" extra.
                val fullPhotoPath = data!!.extras!!.getString("arquivo")!!
                val fotoFile = File(fullPhotoPath)
                if (fotoFile.isFile) {
                    val photoFull = File(fullPhotoPath)
                    val photoURI = Uri.fromFile(photoFull)
                    // The photo is stored at a new path built from the route code and the
                    // "Foto_Ponto_Extra_Retorno" label, and the captured file is then deleted.
                    mFoto = Util.retornaCaminhoFotoURINew(photoURI, pesquisa.codRoteiro!!, "Foto_Ponto_Extra_Retorno", requireContext())!!
                    fotoFile.delete()
                    Util.mostraImagem(requireView().findViewById<ImageView>(R.id.img_foto), mFoto)
                    mFotoTemp = mFoto
                }
            } else if (resultCode != Activity.RESULT_CANCELED) onAlertaFoto()
            if (resultCode == Activity.RESULT_CANCELED && requestCode == 1) {
                mFoto = mFotoTemp
            }
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), this.javaClass, e, true)
        }
    }

    private fun onAlertaFoto() {
        Alerta.show(requireContext(), resources.getString(R.string.msg_atencao), resources.getString(R.string.msg_erro_foto_capturar), false)
    }

    fun show(manager: FragmentManager, v: View) {
        try {
            vButton = v
            val ft = manager.beginTransaction()
            // commitAllowingStateLoss lets the add go through even after the host's state has been
            // saved.
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTrace.logCatch(v.context, v.context.javaClass, e, true)
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        // getButton only returns the buttons once the dialog is shown, which is why the listeners
        // are attached here.
        val mButtonNegative = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val mButtonPositive = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        btnFechar = mButtonNegative
        mButtonNegative.setOnClickListener(this)
        btnGravar = mButtonPositive
        mButtonPositive.setOnClickListener(this)
    }

    fun gravarDados(flExiste: Int?) {
        // Stays 0 when the switch is on. Otherwise it takes the selected item's codigo, for
        // example an entry whose codigo converts to 5 stores 5.
        var codJustificativaPE: Int? = 0
        val justificava = requireView().findViewById<Spinner>(R.id.spn_justificativa_pe).selectedItem
        // The cast runs whatever the switch state, so an empty spinner (null selectedItem) throws
        // before anything is written.
        val justificativaMP = justificava as CodeData
        if (!requireView().findViewById<Switch>(R.id.s_ainda_existe_pe).isChecked) {
            codJustificativaPE = justificativaMP.codigo?.toInt()
        }
        // Same reference as coletaPontoExtra, so the changes below also alter the fragment's
        // record.
        val coletaPontoExtraLocal = coletaPontoExtra

        val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(requireContext())
        val helper = ColetaPontoExtraDAOHelper(db)
        // Calls deletar_foto_3_retorno for this record's id on the same connection before the
        // record fields change.
        helper.deletar_foto_3_retorno(coletaPontoExtraLocal.id!!)
        coletaPontoExtraLocal.flPeExiste = flExiste
        coletaPontoExtraLocal.flColetaRealizada = 1
        coletaPontoExtraLocal.codJustificativaPe = codJustificativaPE
        // Saving always marks the record as collected (flColetaRealizada 1) with status 2.
        coletaPontoExtraLocal.status = 2

        // Every earlier tipo 2 photo is dropped from the in-memory list, so at most the one added
        // below remains.
        if (coletaPontoExtraLocal.listafotos != null) {
            // Iterate over a copy so removing from the list is safe
            for (i in coletaPontoExtraLocal.listafotos!!.toList()) {
                if (i.tipo != null && i.tipo == 2) {
                    coletaPontoExtraLocal.listafotos!!.remove(i)
                }
            }
        }

        if (requireView().findViewById<Switch>(R.id.s_ainda_existe_pe).isChecked) {
            // The new photo row is inserted as tipo 2 with flRetorno and flEnviada at 0. It is
            // added to the in-memory list only when that list is not null.
            val fotoRetorno = ColetaPontoExtraFotos()
            fotoRetorno.codPontoExtraSev = coletaPontoExtraLocal.codPontoExtraSev
            fotoRetorno.idColetaPontoExtra = coletaPontoExtraLocal.id
            fotoRetorno.foto = mFoto
            fotoRetorno.tipo = 2
            fotoRetorno.flRetorno = 0
            fotoRetorno.flEnviada = 0
            helper.insert(fotoRetorno)
            coletaPontoExtraLocal.listafotos?.add(fotoRetorno)
        }

        // Persists the updated record before the connection is closed.
        helper.updateRetorno(coletaPontoExtraLocal)
        SqliteDataBaseHelper.closeDB(db)
    }
}

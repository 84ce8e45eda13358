/*
 * Custom view that holds one photo path and its image. setUpFoto binds the view to a dialog
 * fragment, shows any existing image and makes a tap on the image start a capture with request
 * code 1. The host must forward the camera result to onGetPhoto, which stores the capture under a
 * new path, shows it, passes it to the fragment and deletes the camera's file. validateFoto then
 * checks that a path exists. setUpFoto must run first, because fragment is lateinit.
 */
package br.com.jalvetec.ambev.coleta.material.customviews.foto

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import kotlinx.android.synthetic.main.layout_foto_material.view.*
import java.io.File

class FotoMaterial(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Path of the current photo; an empty string means no photo, which validateFoto rejects.
     */
    private var mFoto: String = ""
    private lateinit var fragment: DialogFragment

    init {inflate(context, R.layout.layout_foto_material, this)}

    /**
     * An empty imagem leaves mFoto and the shown image as they are, but the click listener is
     * installed on every call; onGetPhoto calls this again with the stored path.
     */
    fun setUpFoto(fragment: DialogFragment, imagem: String) {
        this.fragment = fragment
        if (imagem.isNotEmpty()) {
            mFoto = imagem
            Util.mostraImagem(ivMaterial, mFoto)
        }
        ivMaterial.setOnClickListener {
            // The 1 is the request code onGetPhoto checks, and the returned path is overwritten
            // into mFoto before any result arrives.
            mFoto = Util.retornaCameraCelStringFragment(fragment,fragment.context!!,"Foto_Material",1)!!
        }
    }

    fun onGetPhoto(resultCode: Int, requestCode: Int, imagem: String){
        try {
            val pesquisa = Pesquisa().retornar(fragment.requireContext())
            val MatPosCamera = File(mFoto)

            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                // Only a file at the pending capture path is stored; otherwise an alert is shown.
                if (MatPosCamera.isFile) {
                    // Kept so the camera's file can be deleted after mFoto switches to the stored
                    // path.
                    val antigoCaminho = mFoto
                    val uriTemp = Uri.fromFile(File(mFoto))
                    mFoto = Util.retornaCaminhoFotoURINew(
                        uriTemp,
                        pesquisa!!.codRoteiro!!,
                        "Formulario_Camera",
                        fragment.requireContext()
                    )!!
                    // The fragment must implement onTakePicture; otherwise the cast throws and the
                    // catch below logs it.
                    setUpFoto(fragment, mFoto)
                    (fragment as onTakePicture).onTake(mFoto)
                    // the camera's original file is removed once the photo has been stored
                    val arquivo = File(antigoCaminho)
                    if (arquivo.isFile) {arquivo.delete()}
                } else {Alerta.show(fragment.activity!!,resources.getString(R.string.msg_atencao),resources.getString(R.string.msg_foto_nao_localizada), false)}
            }
            // The tap already replaced mFoto, so on cancel the caller's imagem restores it: a
            // previous "a.jpg", then a tap, then cancel with imagem "a.jpg" leaves mFoto at
            // "a.jpg".
            if (resultCode == Activity.RESULT_CANCELED) mFoto = imagem
        } catch (e: Exception) {LogTrace.logCatch(fragment.activity!!, javaClass,e, true)}
    }

    /**
     * With isVisible false this always passes; with it true, an empty path shows an alert and
     * returns false.
     */
    fun validateFoto(isVisible: Boolean): Boolean {
        if (isVisible) {
            if (mFoto.isEmpty()) {
                Alerta.show(context,context.getString(R.string.msg_atencao),context.getString(R.string.msg_campo_foto_obrigatoria), false)
            }
            if (mFoto.isEmpty()) {return false}
        }
        return true
    }

    interface onTakePicture {fun onTake(foto: String)}

}

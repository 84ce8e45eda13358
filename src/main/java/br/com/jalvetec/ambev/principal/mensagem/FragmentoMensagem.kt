/*
 * Displays one Mobile_Mensagem: its title and description always, its link only when non-empty,
 * and its photo only when non-empty, with a tap on the photo opening it through
 * Util.showImageGallery. onCreateView inflates the layout into mView, and controles fills it later
 * from onActivityCreated, so mView is set before it is used. The message is read back from the
 * arguments each time it is accessed.
 */
package br.com.jalvetec.ambev.principal.mensagem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Mobile_Mensagem
import br.com.jalvetec.ambev.util.CarregaImagemDaUrl
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util

/**
 * The message given to the constructor is kept in the fragment's arguments, so the system can
 * recreate the fragment with the no-argument constructor.
 */
class FragmentoMensagem() : Fragment(), View.OnClickListener {

    constructor(mobile_Mensagem: Mobile_Mensagem) : this() {
        arguments = Bundle().apply { putSerializable("mobile_Mensagem", mobile_Mensagem) }
    }

    /**
     * Each access deserializes from the arguments; requireArguments throws IllegalStateException
     * when no arguments were set.
     */
    val mobile_Mensagem: Mobile_Mensagem get() = requireArguments().getSerializable("mobile_Mensagem") as Mobile_Mensagem

    lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.layout_fragmento_mensagem, container, false)

        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        try {
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

    private fun controles() {
        val txt_title = mView.findViewById<TextView>(R.id.txt_title)
        val txt_link = mView.findViewById<TextView>(R.id.txt_link)
        val txt_mesagem = mView.findViewById<TextView>(R.id.txt_mensagem)
        val imagem = mView.findViewById<ImageView>(R.id.img_mensagem)

        txt_title.text = mobile_Mensagem.tituloMobileMensagem
        // The link is filled in and made visible only when present; otherwise its visibility stays
        // as the layout defines it.
        if (!mobile_Mensagem.linkMobileMensagem.isNullOrEmpty()) {
            txt_link.text = mobile_Mensagem.linkMobileMensagem
            txt_link.visibility = View.VISIBLE
        }
        if (!mobile_Mensagem.fotoMobileMensagem.isNullOrEmpty()) {
            imagem.visibility = View.VISIBLE
            CarregaImagemDaUrl.carregaImagen_url(context!!, imagem, mobile_Mensagem.fotoMobileMensagem!!)
            // The listener is attached only when a photo exists, which is what lets onClick assume
            // fotoMobileMensagem is non-null.
            imagem.setOnClickListener(this)
        } else imagem.visibility = View.GONE
        txt_mesagem.text = mobile_Mensagem.desMobileMensagem
    }

    override fun onClick(v: View?) {
        try {
            // The clicked view is compared with the image view looked up from the fragment's root
            // view.
            if (v == view!!.findViewById<ImageView>(R.id.img_mensagem)) {
                Util.showImageGallery(context!!, mobile_Mensagem.fotoMobileMensagem!!, v)
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context!!, context!!.javaClass, e, true)
        }
    }

}

/*
 * Shows chat messages from a list in a RecyclerView, choosing one of two row layouts by comparing
 * each message's user id with the current user's id. getItemViewType picks the layout code,
 * onCreateViewHolder inflates the matching layout, MyViewHolder looks up the row's views once, and
 * onBindViewHolder fills in the name, text and attachment for each position. An attachment is
 * shown as one of three things: a PDF icon that opens the link in a viewer, an image loaded from
 * its URL that opens a gallery, or a video that is downloaded on first tap and played from local
 * storage afterwards.
 */
package br.com.jalvetec.ambev.principal.chat.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.chat.activity.ChatActivity
import br.com.jalvetec.ambev.principal.chat.activity.MensagemActivity
import br.com.jalvetec.ambev.regras.model.Mensagem
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.CarregaImagemDaUrl
import br.com.jalvetec.ambev.util.FileUtilidades
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util

import com.bumptech.glide.Glide

import ir.siaray.downloadmanagerplus.classes.Downloader

import java.io.File
import java.net.URLConnection
import java.util.ArrayList

/**
 * When lista is null the adapter reports no items. context and chatActivity are used to load
 * images, start activities and show alerts, and grupo is passed on when a message is opened.
 */
class MensagemAdapter(val lista: ArrayList<Mensagem>?, val context: Context?,  val idUsuario: String,
                      val chatActivity: ChatActivity?,
                      val grupo: String?,
                      val texto: String?) :RecyclerView.Adapter<MensagemAdapter.MyViewHolder>(){

    private var textoProcurado: String? = null
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private var TIPO_REMETENTE = 0
    private val TIPO_DESTINATARIO = 1

    /**
     * getItemViewType only ever returns the two codes, so one of the two layouts is always
     * inflated here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemLista: View?

        if (viewType == TIPO_REMETENTE) {
            itemLista = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_mensagem_remetente, parent, false)
        } else if (viewType == TIPO_DESTINATARIO) {
            itemLista = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_mensagem_destinatario, parent, false)
        } else {
            itemLista = null
        }

        return MyViewHolder(itemLista)
    }

    /**
     * Every step runs inside one try block, so an exception in any step is printed and the rest of
     * the binding is skipped. The row's remaining views then keep whatever they showed for the
     * message bound to them before.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val mensagem = lista!![position]

        val textoMensagem = mensagem.mensagem
        val imagem = mensagem.imagem

        val nome = mensagem.nome

        try {

            if (mensagem.data != null) {
                Util.uTCToLocal("yyyy-MM-dd kk:mm", "MM/dd/yyyy hh:mm a", mensagem.data).toString()
                holder.txtData.visibility = View.GONE
            }

            // A long press on the name opens MensagemActivity with the whole message and the group
            // name as extras, so Mensagem has to be a type an Intent can carry.
            if (nome!!.isNotEmpty()) {
                holder.txtNome.visibility = View.VISIBLE
                holder.txtNome.text = nome.toString()
                holder.txtNome.setOnLongClickListener {
                    val intent = Intent(chatActivity, MensagemActivity::class.java)
                    intent.putExtra("mensagem",mensagem)
                    intent.putExtra("nomeGrupo", grupo)
                    chatActivity!!.startActivity(intent)
                     true
                }
            } else {
                holder.txtNome.visibility = View.GONE
            }

            // The text and image views are hidden first and shown only when there is content,
            // because a recycled row may still be visible from an earlier message.
            holder.txtMensagem.visibility = View.GONE
            if (textoMensagem!!.isNotEmpty()) {
                holder.txtMensagem.visibility = View.VISIBLE
                holder.txtMensagem.text = textoMensagem
            }

            holder.imageMensagem.visibility = View.GONE

            if (mensagem.flImagem) {

                // Runs before the PDF check. A name whose type cannot be guessed gives an empty
                // type, so only the PDF check below can match it.
                val mimeType: String = URLConnection.guessContentTypeFromName(mensagem.imagem) ?: ""
                // The extension runs from the last dot to the end, so a link ending in file.pdf
                // gives ".pdf" and the check below matches.
                val extensao = mensagem.imagem.toString().substring(mensagem.imagem.toString().lastIndexOf("."))

                if (extensao.contains("pdf")) {
                    holder.imageMensagem.visibility = View.VISIBLE
                    holder.imageMensagem.setImageResource(R.drawable.ic_pdf)
                    // Chrome is tried first. If it is not installed, startActivity throws
                    // ActivityNotFoundException and the same intent is sent again without a
                    // package, so any app that handles the link can open it.
                    holder.imageMensagem.setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mensagem.imagem))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setPackage("com.android.chrome")
                        try {
                            context!!.startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {
                            intent.setPackage(null)
                            context!!.startActivity(intent)
                        }
                    }
                }

                if (mimeType.startsWith("image")) {
                    holder.imageMensagem.visibility = View.VISIBLE

                    CarregaImagemDaUrl.buscar(context!!, imagem!!, holder.imageMensagem)

                    holder.imageMensagem.setOnClickListener{
                        // The tap only does something when the view already holds a drawable, so
                        // tapping before the image has loaded does nothing.
                        holder.imageMensagem?.let { imageMensagem ->
                            imageMensagem.drawable?.let { image ->
                                val bitmapDrawable = image as BitmapDrawable
                                val bitmap = bitmapDrawable.bitmap
                                try {
                                    chatActivity?.let { activity -> run {
                                        Util.showImageGalleryChat(context, bitmapDrawable.bitmap, it, activity) }
                                    }
                                }catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }

                if (mimeType.startsWith("video")) {
                    holder.imageMensagem.visibility = View.VISIBLE
                    // The local copy is kept in the chat photo folder under the file name taken
                    // from the URL. The download below uses the same folder and name, so once it
                    // finishes the next bind shows a Glide thumbnail instead of the video icon.
                    val entrada = Util.onCaminhoFotoChat(context!!)
                    val saida = FileUtilidades.getFileNameFromURL(mensagem.imagem).toString()
                    val f = File(entrada + File.separator + saida)
                    if (!f.isFile) {
                        holder.imageMensagem.setImageResource(R.drawable.ic_video)
                    } else {
                        Glide.with(context!!).asBitmap().load(f.absolutePath).into(holder.imageMensagem)
                    }

                    // Offers to download the video when it is not stored locally yet, otherwise plays it
                    holder.imageMensagem.setOnClickListener{
                // This is checked at tap time rather than bind time, so a download that finished
                // after binding plays without a rebind.
                if (!f.isFile) {
                        Alerta.show(it.context, it.context.resources.getString(R.string.biblioteca_download_arquivo_pdf_alerta),
                            context!!.resources.getString(R.string.mensagem_download_chat), context!!.resources.getString(R.string.btn_sim),
                         DialogInterface.OnClickListener { _, _ ->

                            try{
                                // Saves to exactly the folder and name that f points to, which the
                                // check above relies on.
                                Downloader.getInstance(context)
                                    .setUrl(mensagem.imagem)
                                    .setVisibleInDownloadsUi(true)
                                    .setDestinationDir(entrada, saida)
                                    .setNotificationTitle("Video Download")
                                    .setDescription("Confirm download this file?")
                                    .setKeptAllDownload(true)
                                    .start()

                            }catch (e: Exception){
                                LogTrace.logCatch(context!!, context.javaClass, e, true)
                            }
                        }, false)
                } else {
                        try {
                            // The video is handed to another app through a FileProvider content
                            // URI with read permission granted. The authority has to match the
                            // provider declared for the app, or getUriForFile throws and the error
                            // is only printed.
                            val path = FileProvider.getUriForFile(context!!, "br.com.jalvetec.ambev.provider", f)
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(path, "video/*")
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            context!!.startActivity(intent)
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                }
                    }

                }
            }

            // A flag of 1 hides any attachment and replaces the text with a fixed notice. Text
            // visibility is left as set above, so when the message text was empty the notice stays
            // hidden.
            val flExcluida = mensagem.flExcluida

            if (flExcluida != null) {
                if (flExcluida == 1) {
                    holder.imageMensagem.visibility = View.GONE
                    holder.txtMensagem.text = "Esta mensagem foi excluída pelo administratdor"
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return lista?.size ?: 0
    }



    /**
     * The views are looked up once when the row is created and then reused on every bind of that
     * row.
     */
    class MyViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        var txtNome: TextView
        var txtMensagem: TextView
        var imageMensagem: ImageView
        var imageCheck: ImageView
        var video: VideoView
        var txtData: TextView
        var linha: LinearLayout

        init {
            txtNome = itemView!!.findViewById(R.id.textNomeExibicao)
            txtMensagem = itemView.findViewById(R.id.textMensagemTexto)
            imageMensagem = itemView.findViewById(R.id.imageMensagemFoto)
            imageCheck = itemView.findViewById(R.id.imgCheck)
            video = itemView.findViewById(R.id.videoChat)
            txtData = itemView.findViewById(R.id.txtData)
            linha = itemView.findViewById(R.id.ln_linha)
        }
    }

    // Messages sent by the current user use the sender layout
    override fun getItemViewType(position: Int): Int {
        // With a null list getItemCount returns 0, so this is only called when lista holds items.
        val mensagem = lista!![position]

        return if (idUsuario == mensagem.idUsuario)
            TIPO_REMETENTE
        else
            TIPO_DESTINATARIO

    }

}

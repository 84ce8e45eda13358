/*
 * Binds a list of Biblioteca items to rows and moves each row between two states. In the first
 * state the file is not downloaded, and the row shows a download button or a progress indicator.
 * In the second state the file is available, the row shows a green status bar, and tapping the row
 * opens the file. onBindViewHolder picks the state with validaArquivo, then attaches either
 * mClickDownload or mClick. mClickDownload asks for confirmation and starts the
 * DownloadArquivoBiblioteca service with the file name and position. mClick opens the file and,
 * for an unread item, sends the read flag.
 */
package br.com.jalvetec.ambev.recycle

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.biblioteca.servico_download.DownloadArquivoBiblioteca
import br.com.jalvetec.ambev.regras.model.Biblioteca
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.webclient.tasks.TaskEnviaBibliotecaLido

import java.io.File

/**
 * mClickDownload casts mContext to Activity to start the service. mLista is read by position on
 * every bind and every tap, so each item's download_arquivo state decides what its row shows.
 */
class RecycleBiblioteca(private val mContext: Context, private val mLista: ArrayList<Biblioteca>) : RecyclerView.Adapter<RecycleBiblioteca.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_biblioteca, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        try {
            val itemLista = mLista[position]
            // The title is wrapped in strong tags and the localized description label is added
            // before the description. Calling toString on the Html result gives the TextView plain
            // text, with each br tag turned into a line break.
            holder.nome.text = Html.fromHtml(String.format("<strong>%s</strong>", itemLista.desBiblioteca) +
                                             String.format("<br/><br/><b>%s:</b> %s", mContext.resources.getString(R.string.biblioteca_descricao), itemLista.descricao)).toString()

            // If nomeArquivo is null, this throws. The catch at the end logs it, and the row keeps
            // whatever its recycled holder last showed.
            val arquivo = itemLista.nomeArquivo!!
            val arquivoExists = validaArquivo(arquivo, itemLista)
            // Holders are recycled, so the row is first reset to the red, no-buttons look. The
            // branches below then turn on only the views that apply.
            holder.lnStatus.setBackgroundColor(Color.RED)
            holder.lnStatus.invalidate()
            inativeView(View.GONE, holder.imgDownload, holder.imgDownloadProgress)

            // indexOf > 0 needs at least one character before the extension, so "a.pdf" matches
            // but ".pdf" alone does not. A name that matches none of these keeps the icon its
            // recycled holder had. mp3 uses the video icon too.
            if (arquivo.indexOf(".pdf") > 0) {
                holder.imgTipo.background = mContext.resources.getDrawable(R.drawable.ic_pdf_preto)
            } else if (arquivo.indexOf(".png") > 0) {
                holder.imgTipo.background = mContext.resources.getDrawable(R.drawable.ic_imagem)
            } else if (arquivo.indexOf(".jpg") > 0) {
                holder.imgTipo.background = mContext.resources.getDrawable(R.drawable.ic_imagem)
            } else if (arquivo.indexOf(".jpeg") > 0) {
                holder.imgTipo.background = mContext.resources.getDrawable(R.drawable.ic_imagem)
            } else if (arquivo.indexOf(".mp4") > 0) {
                holder.imgTipo.background = mContext.resources.getDrawable(R.drawable.ic_video)
            } else if (arquivo.indexOf(".mp3") > 0) {
                holder.imgTipo.background = mContext.resources.getDrawable(R.drawable.ic_video)
            }

            if (!arquivoExists) {
                if (itemLista.download_arquivo != null) {
                    val download = itemLista.download_arquivo!!
                    // When onSuccess is true, the download is treated as running and the row shows
                    // its current percentage. Otherwise, as with no download_arquivo, the row
                    // shows the download button and the progress is reset to 0.
                    if (download.onSuccess) {
                        inativeView(View.GONE, holder.imgDownload)
                        inativeView(View.VISIBLE, holder.imgDownloadProgress)
                        holder.mProgress.progress = download.progress
                    } else {
                        inativeView(View.VISIBLE, holder.imgDownload)
                        inativeView(View.GONE, holder.imgDownloadProgress)
                        holder.mProgress.progress = 0
                    }
                } else {
                    inativeView(View.VISIBLE, holder.imgDownload)
                    inativeView(View.GONE, holder.imgDownloadProgress)
                    holder.mProgress.progress = 0
                }

                holder.imgDownload.setOnClickListener(mClickDownload(position))
                // Clearing the row click stops a holder recycled from a downloaded item from
                // opening a file that is missing for this item.
                holder.mRow.setOnClickListener(null)

            } else {
                holder.lnStatus.setBackgroundColor(Color.GREEN)
                holder.lnStatus.invalidate()
                inativeView(View.GONE, holder.imgDownload, holder.imgDownloadProgress)

                holder.mRow.setOnClickListener(mClick(position))
            }
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    /**
     * The listener keeps the position from bind time. Taps are ignored while the item's download
     * has onSuccess true. Otherwise an alert replaces _ARQUIVO in the message with desBiblioteca,
     * and its confirm button starts the download service. If desBiblioteca is null, the outer
     * catch logs the failure and no alert appears.
     */
    private fun mClickDownload(position: Int): View.OnClickListener {
        return View.OnClickListener { view ->
            try {

                val itemLista = mLista[position]
                if (itemLista.download_arquivo != null) {
                    val download = itemLista.download_arquivo!!

                    if (download.onSuccess)
                        return@OnClickListener
                }

                Alerta.show(view.context, view.context.resources.getString(R.string.biblioteca_download_arquivo_pdf_alerta),
                        (mContext.resources.getString(R.string.biblioteca_download_arquivo_pdf_alerta_mensagem))
                                .replace("_ARQUIVO", itemLista.desBiblioteca!!), mContext.resources.getString(R.string.btn_sim),
                        DialogInterface.OnClickListener { dialog, which ->
                            try {

                                (mContext as Activity).startService(Intent(mContext, DownloadArquivoBiblioteca::class.java)
                                        .putExtra("nomearquivo", itemLista.nomeArquivo)
                                        .putExtra("posicao", position))
                            } catch (e: Exception) {
                                LogTrace.logCatch(mContext, mContext.javaClass, e, true)
                            }
                        }, false)

            } catch (e: Exception) {
                LogTrace.logCatch(mContext, mContext.javaClass, e, true)
            }
        }
    }

    /**
     * Opens the file from the app's external files directory. From Android N on, the file goes
     * through a FileProvider content URI with read permission. Earlier versions pass a file URI
     * with a MIME type from Util.retornaMimeType.
     */
    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                val itemLista = mLista[position]

                val file = File(v.context.getExternalFilesDir(null), itemLista.nomeArquivo)

                val intent = Intent(Intent.ACTION_VIEW)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.data = FileProvider.getUriForFile(mContext, "br.com.jalvetec.ambev.provider", file)
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                } else {
                    val mime = Util.retornaMimeType(file, mContext)
                    intent.setDataAndType(Uri.fromFile(file), mime)
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                }

                // Images open in the in-app gallery, other files in an external viewer
                val name = file.name
                // Only names containing .jpg or .png go to the gallery. A name like "foto.jpeg"
                // does not contain ".jpg", so it goes to the external viewer intent, as do all
                // other types.
                if (name.indexOf(".jpg") > 0 || name.indexOf(".png") > 0) {
                    // Blocks repeat taps while the gallery is shown; the next setOnClickListener
                    // on this row makes it clickable again, as does the catch below on a failure.
                    v.isClickable = false
                    // If ajustOrientation returns null, this throws. The catch then makes the row
                    // clickable again and shows the error alert.
                    val bitmap = SupportImagem.ajustOrientation(file, 1024, 980)!!
                    Util.showImageGallery(mContext, bitmap, v)
                } else {
                    mContext.startActivity(intent)
                }

                // The read report is sent only when flLido is exactly 0. A null flLido, or any
                // other value, sends nothing.
                if (itemLista.flLido != null && itemLista.flLido == 0)
                    TaskEnviaBibliotecaLido(mContext).execute(itemLista.codBiblioteca)


            } catch (e: Exception) {
                // Undoes the click block from the image branch, then tells the user the file could
                // not be opened.
                v.isClickable = true
                Alerta.show(mContext, mContext.resources.getString(R.string.msg_atencao),
                        mContext.resources.getString(R.string.biblioteca_download_arquivo_erro_abrir), false)

                LogTrace.logCatch(mContext, mContext.javaClass, e, false)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * Gives every passed view the same visibility, so the download button and the progress
     * container can be switched in one call.
     */
    private fun inativeView(type: Int, vararg v: View) {
        for (aV in v) {
            aV.visibility = type
        }
    }

    /**
     * Returns true only when the path is a regular file and the item's download_arquivo has
     * progress 100. A file already on disk still counts as missing if download_arquivo is null or
     * below 100.
     */
    private fun validaArquivo(nome: String, itemLista: Biblioteca): Boolean {
        val file = File(mContext.getExternalFilesDir(null), nome)
        return file.isFile && itemLista.download_arquivo != null && itemLista.download_arquivo!!.progress == 100
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        internal var nome: TextView
        internal var mRow: LinearLayout
        internal var lnStatus: LinearLayout
        internal var imgDownload: LinearLayout
        internal var imgDownloadProgress: LinearLayout
        internal var mProgress: ProgressBar
        internal var imgTipo: ImageView

        init {

            nome = v.findViewById(R.id.nome)
            mRow = v.findViewById(R.id.mrow)
            lnStatus = v.findViewById(R.id.ln_status)
            imgDownload = v.findViewById(R.id.download)
            imgDownloadProgress = v.findViewById(R.id.download_progress)
            lnStatus = v.findViewById(R.id.ln_status)
            mProgress = v.findViewById(R.id.progressbarcircular)
            imgTipo = v.findViewById(R.id.img_tipo)
        }
    }


}

/*
 * Shows a removable strip of captured campaign photos, each one loaded from the file path stored
 * in its ColetaCampanhaMpdvFotos item. Tapping the close label removes that entry from the shared
 * list and redraws the whole list. Tapping a photo opens it in a gallery view after its
 * orientation is adjusted. The list passed in is changed in place, so the caller sees the
 * removals.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdvFotos
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import java.io.File

class RecycleCampanhaMpdvFotos(private val mContext: Context, private val mLista: ArrayList<ColetaCampanhaMpdvFotos>) : RecyclerView.Adapter<RecycleCampanhaMpdvFotos.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_foto_generic, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val `object` = mLista[position]

            // The foto field holds a file path, and the same path is later opened as a File when
            // the photo is tapped.
            Util.mostraImagem(holder.imgFoto, `object`.foto)

            holder.txtFechar.setOnClickListener(onClickListenerFechar(position))
            holder.imgFoto.setOnClickListener(onClickListenerAbrir(position, holder.imgFoto))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    private fun onClickListenerFechar(position: Int): View.OnClickListener {
        return View.OnClickListener { view ->
            try {
                // The position is captured when the row is bound. notifyDataSetChanged then
                // rebinds every row, so each listener gets the row's new index after a removal.
                mLista.removeAt(position)
                notifyDataSetChanged()
            } catch (e: Exception) {
                LogTrace.logCatch(view.context, view.context.javaClass, e, true)
            }
        }
    }

    private fun onClickListenerAbrir(position: Int, imageView: View): View.OnClickListener {
        return View.OnClickListener { view ->
            try {
                // Taps are disabled before the gallery opens so the same photo cannot be opened
                // again while it is loading.
                imageView.isClickable = false
                val imgFile = File(mLista[position].foto)
                // A path that is not an existing regular file is ignored without any message.
                if (imgFile.isFile) {
                    Util.showImageGallery(view.context, SupportImagem.ajustOrientation(imgFile, 800, 600)!!, imageView)
                }
            } catch (e: Exception) {
                // Clickability is restored on failure so that a photo that failed to open can be
                // tapped again.
                imageView.isClickable = true
                LogTrace.logCatch(view.context, view.context.javaClass, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var txtFechar: TextView = v.findViewById(R.id.txt_fechar)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var imgFoto: ImageView = v.findViewById(R.id.img_foto)
    }

}

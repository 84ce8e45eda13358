/*
 * Shows ColetaDesafioFotos entries as thumbnails built from their stored photo paths. Each row has
 * a close control that removes the entry from the caller's list and an image tap that opens the
 * file full size. Listeners are created on every bind and capture that row's position, so they
 * stay correct only while rows are rebound after each change. Bind and click failures are logged
 * through LogTrace instead of being thrown.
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
import br.com.jalvetec.ambev.regras.model.ColetaDesafioFotos
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import com.jalvetec.spotcamera.utils.SupportImagem
import java.io.File

class RecycleDesafioFotos(
    private val mContext: Context,
    private val mLista: ArrayList<ColetaDesafioFotos>
) : RecyclerView.Adapter<RecycleDesafioFotos.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.recycle_foto_generic, viewGroup, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val fotos = mLista[position]
            Util.mostraImagem(holder.imgFoto, fotos.foto)
            holder.txtFechar.setOnClickListener(onClickListenerFechar(position))
            holder.imgFoto.setOnClickListener(onClickListenerAbrir(position, holder.imgFoto))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext::class.java, e, true)
        }
    }

    private fun onClickListenerFechar(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                // Removal shifts later entries down by one, and notifyDataSetChanged then rebinds
                // them so their listeners capture the new indexes. For example, deleting index 1
                // of 3 makes the old index 2 rebind as 1.
                mLista.removeAt(position)
                notifyDataSetChanged()
            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context::class.java, e, true)
            }
        }
    }

    private fun onClickListenerAbrir(position: Int, imgFoto: View): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                // Further taps are blocked while the image opens, and only the catch restores
                // clickability.
                imgFoto.isClickable = false
                val urlImg = mLista[position].foto
                val file = File(urlImg)
                // Nothing happens for a path that does not exist or is a directory.
                if (file.isFile) {
                    Util.showImageGallery(
                        mContext,
                        SupportImagem.ajustOrientation(file, 800, 600)!!,
                        imgFoto
                    )
                }
            } catch (e: Exception) {
                imgFoto.isClickable = true
                LogTrace.logCatch(v.context, v.context::class.java, e, true)
            }
        }
    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var txtFechar: TextView
        internal var mRow: LinearLayout
        internal var imgFoto: ImageView

        /**
         * Each view is looked up once per inflated row and reused on every rebind of this holder.
         */
        init {
            txtFechar = v.findViewById(R.id.txt_fechar)
            mRow = v.findViewById(R.id.mrow)
            imgFoto = v.findViewById(R.id.img_foto)
        }
    }
}

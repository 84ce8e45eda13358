/*
 * Shows ColetaPontoExtraFotos entries as thumbnails from their stored photo paths. Each row has a
 * close control that deletes the entry and an image tap that opens the file full size. The adapter
 * and its listeners work on the same mLista reference the caller passed in, so removals also
 * change the caller's list. Each bind installs fresh listeners that capture the row position, and
 * failures in binding or clicks are logged through LogTrace instead of being thrown.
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
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtraFotos
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import java.io.File

class RecycleColetaPontoExtraFotos(
    private val mContext: Context,
    private val mLista: ArrayList<ColetaPontoExtraFotos>
) : RecyclerView.Adapter<RecycleColetaPontoExtraFotos.ViewHolder>() {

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
            // Listeners capture the position at bind time, so they rely on rows being rebound
            // after any change to mLista.
            holder.txtFechar.setOnClickListener(onClickListenerFechar(position))
            holder.imgFoto.setOnClickListener(onClickListenerAbrir(position, holder.imgFoto))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext::class.java, e, true)
        }
    }

    private fun onClickListenerFechar(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                mLista.removeAt(position)
                // A full refresh rebinds every visible row, so a row that moved up one slot after
                // the removal gets a listener with its new index.
                notifyDataSetChanged()
            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context::class.java, e, true)
            }
        }
    }

    private fun onClickListenerAbrir(position: Int, imgFoto: View): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                // Taps are blocked while the image opens, and only the catch re-enables them, so a
                // failed open leaves the thumbnail tappable again.
                imgFoto.isClickable = false
                val file = File(mLista[position].foto)
                // A path that does not exist or names a directory does nothing.
                if (file.isFile) {
                    Util.showImageGallery(
                        v.context,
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
        // Reads the shared list live, so an entry removed by the close control drops out of the
        // count on the next refresh.
        return mLista.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Views are looked up once per inflated row and reused by each rebind of this holder.
         */
        internal var txtFechar: TextView = v.findViewById(R.id.txt_fechar)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var imgFoto: ImageView = v.findViewById(R.id.img_foto)
    }
}

/*
 * Shows a row of captured photos, each as a thumbnail with a close control, backed by a mutable
 * list that the caller passes in by reference. Binding loads each image from the item's foto path
 * and attaches two listeners tied to the row position. Tapping close removes that item from the
 * list and redraws every row. Tapping the thumbnail opens the file, rotated and scaled by
 * SupportImagem, in an image gallery. Errors from binding and from both listeners are logged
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
import br.com.jalvetec.ambev.regras.model.ColetaOcorrenciaFotos
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util
import com.jalvetec.spotcamera.utils.SupportImagem
import java.io.File
import java.util.ArrayList

/**
 * The list is held by reference, so removals made here also change the caller's list.
 */
class RecycleAcoesAmbevFotos(private val mContext: Context,
                             private val mLista: ArrayList<ColetaOcorrenciaFotos>) : RecyclerView.Adapter<RecycleAcoesAmbevFotos.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_foto_generic, viewGroup, false)
        return ViewHolder(v)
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
        return View.OnClickListener { view ->
            try {
                // Removing an item shifts every later item down by one, and notifyDataSetChanged
                // rebinds all rows so their listeners capture the new positions. With three
                // photos, closing position 0 makes the old position 1 become position 0.
                mLista.removeAt(position)
                notifyDataSetChanged()
            } catch (e: Exception) {
                LogTrace.logCatch(view.context, view.context::class.java, e, true)
            }
        }
    }

    private fun onClickListenerAbrir(position: Int, view: View): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                // The thumbnail is made unclickable before opening so repeated taps are ignored
                // while the image loads; the catch branch sets it back to clickable.
                view.isClickable = false
                val fotos = mLista[position]

                val file = File(fotos.foto)
                // Only a path that names an existing regular file is decoded and shown.
                if (file.isFile) {
                    val bitmap = SupportImagem.ajustOrientation(file, 800, 600)
                    Util.showImageGallery(mContext, bitmap!!, view)
                }

            } catch (e: Exception) {
                view.isClickable = true
                LogTrace.logCatch(v.context, v.context::class.java, e, true)
            }
        }
    }

    /**
     * The count follows the live list size, so a removal is reflected on the next layout pass.
     */
    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * Looks up the views of recycle_foto_generic once per inflated row, so binding does not search
     * the view tree again.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        internal var txtFechar: TextView = v.findViewById(R.id.txt_fechar)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var imgFoto: ImageView = v.findViewById(R.id.img_foto)

    }
}

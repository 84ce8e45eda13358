/*
 * Displays a list of locally stored photos, each with a close control that drops it from the
 * in-memory list and a tap that opens it enlarged. Each item's foto holds a file path. Binding
 * renders it through Util.mostraImagem, and opening reads the file with
 * SupportImagem.ajustOrientation at 800 by 600 before passing the bitmap to Util.showImageGallery.
 * Removal touches only mLista and no storage.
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
import br.com.jalvetec.ambev.regras.model.ColetaFotoExecucaoFotos
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util

import java.io.File
import java.util.ArrayList

class RecycleFotoExecucaoFotos(private val mContext: Context,
                               private val mLista: ArrayList<ColetaFotoExecucaoFotos>) : RecyclerView.Adapter<RecycleFotoExecucaoFotos.ViewHolder>(){
    override fun getItemCount(): Int = mLista.size
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recycle_foto_generic, viewGroup, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val modelo = mLista[position]
            Util.mostraImagem(holder.imgFoto, modelo.foto)
            // Both listeners capture the bind-time index, and the full rebind after each removal
            // keeps those indexes aligned with mLista.
            holder.txtFechar.setOnClickListener(onClickListenerFechar(position))
            holder.imgFoto.setOnClickListener(onClickListenerAbrir(position, holder.imgFoto))
        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }
    private fun onClickListenerFechar(position: Int): View.OnClickListener {
        return View.OnClickListener { v ->

            try {
                // Removing index 2 of four items shifts the last item down to index 2, and
                // notifyDataSetChanged rebinds it with that new index.
                mLista.removeAt(position)
                notifyDataSetChanged()
            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, e, true)
            }
        }
    }
    private fun onClickListenerAbrir(position: Int, imgView: View): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                // The image is disabled before loading so repeated taps cannot open several
                // galleries; within this adapter only the catch turns it back on.
                imgView.isClickable = false
                val file = File(mLista[position].foto)

                // A path that is not an existing regular file opens nothing.
                if (file.isFile){
                    val bitmap = SupportImagem.ajustOrientation(file, 800, 600)
                    Util.showImageGallery(v.context, bitmap!!, imgView)
                }
            } catch (e: Exception) {
                // The image is re-enabled so that a failed load can be tried again.
                imgView.isClickable = true
                LogTrace.logCatch(v.context, v.context.javaClass, e, true)
            }
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var txtFechar: TextView = v.findViewById(R.id.txt_fechar)
        internal var mRow: LinearLayout = v.findViewById(R.id.mrow)
        internal var imgFoto: ImageView = v.findViewById(R.id.img_foto)
    }
}

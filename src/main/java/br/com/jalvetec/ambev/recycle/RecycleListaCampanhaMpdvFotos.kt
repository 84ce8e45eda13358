/*
 * Displays campaign photos in a read-only list, loading each one with CarregaImagemDaUrl and
 * showing the txt_novo label on every row. Tapping a photo opens it in Util.showImageGallery_2,
 * unless the ImageView currently shows the ic_fechar drawable. That case is detected by comparing
 * drawable constant states.
 */
package br.com.jalvetec.ambev.recycle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.rx.ColetaCampanhaMpdvFotos
import br.com.jalvetec.ambev.util.CarregaImagemDaUrl
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util

class RecycleListaCampanhaMpdvFotos(private val context: Context,
                                    private val mLista: List<ColetaCampanhaMpdvFotos>) : RecyclerView.Adapter<RecycleListaCampanhaMpdvFotos.ViewHolder>(){

    override fun getItemCount(): Int = mLista.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_foto_pe, viewGroup, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val modelo = mLista[position]

            holder.txt_novo.visibility = View.VISIBLE
            // A null foto throws here, before the click listener is attached. The bind is then
            // only logged, and that row gets no tap handling.
            CarregaImagemDaUrl.carregaImagen_galeria(context, holder.img_foto, modelo.foto!!)

            holder.img_foto.setOnClickListener(mClick(position, holder.img_foto))
        } catch (e: Exception) {
            LogTrace.logCatch(context, context.javaClass, e, true)
        }
    }

    /**
     * Only the first view in v is read, and the bind step passes the ImageView being bound.
     */
    private fun mClick(position: Int, vararg v: View): View.OnClickListener {
        return View.OnClickListener { view ->
            try {
                val modelo = mLista[position]
                // the placeholder "close" image opens no gallery
                if ((v[0] as ImageView).drawable.constantState != context.resources.getDrawable(R.drawable.ic_fechar).constantState) {
                    // The tapped view is made unclickable before the gallery opens, which blocks
                    // repeated launches from quick taps.
                    view.isClickable = false
                    Util.showImageGallery_2(context, modelo.foto!!, view, 0)
                }
            } catch (e: Exception) {
                LogTrace.logCatch(view.context, view.context.javaClass, e, true)
            }
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var img_foto: ImageView = v.findViewById(R.id.img_foto)
        internal var txt_novo: TextView = v.findViewById(R.id.txt_novo)
    }

}

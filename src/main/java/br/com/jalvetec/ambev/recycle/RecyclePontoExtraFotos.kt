/*
 * Fills RecyclerView rows from ColetaPontoExtraFotos items, each row showing a photo and a label.
 * On bind, flRetorno picks both the label's visibility and the CarregaImagemDaUrl loader for the
 * photo. A listener from mClick then decides each tap from the drawable shown at that moment.
 * Failures in binding or tapping are caught and logged through LogTrace.logCatch.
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
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtraFotos
import br.com.jalvetec.ambev.util.CarregaImagemDaUrl
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util

class RecyclePontoExtraFotos(private val context: Context, private val mLista: ArrayList<ColetaPontoExtraFotos>) :
    RecyclerView.Adapter<RecyclePontoExtraFotos.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {

        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recycle_foto_pe, viewGroup, false)

        return ViewHolder(v)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        internal var img_foto: ImageView = v.findViewById(R.id.imgfoto) as ImageView
        internal var txt_novo: TextView = v.findViewById(R.id.txt_novo) as TextView

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        try {

            val fotos = mLista[position]
            // Only flRetorno == 1 takes the else branch. A null or 0 value shows the label and
            // loads through carregaImagen_galeria, while 1 hides the label and uses
            // carregaImagen_url. A null foto throws at !! and ends in the catch below.
            if (fotos.flRetorno == null || fotos.flRetorno != 1) {

                holder.txt_novo.visibility = View.VISIBLE
                CarregaImagemDaUrl.carregaImagen_galeria(
                    context,
                    holder.img_foto,
                    fotos.foto!!
                )

            } else {

                holder.txt_novo.visibility = View.GONE
                CarregaImagemDaUrl.carregaImagen_url(
                    context, holder.img_foto, fotos
                        .foto!!
                )

            }

            holder.img_foto
                .setOnClickListener(
                    mClick(
                        position,
                        holder.img_foto
                    )
                )

        } catch (e: Exception) {
            LogTrace.logCatch(context, context.javaClass, e, true)
        }

    }

    /**
     * Only views[0] is read. The position is the index at bind time, so the listener acts on
     * whatever item sits at that index when tapped.
     */
    private fun mClick(position: Int, vararg views: View): View.OnClickListener {

        return View.OnClickListener { v ->

            try {

                val fotos = mLista[position]
                // Drawables are compared by constant state, so a tap opens the gallery unless the
                // image currently shows ic_fechar. When it does show ic_fechar, only items with
                // flRetorno 1 are reloaded, and other items do nothing.
                if ((views[0] as ImageView).drawable.constantState != context.getResources().getDrawable(R.drawable.ic_fechar).constantState) {

                    v.isClickable = false

                    Util.showImageGallery_2(
                        context,
                        fotos.foto!!,
                        v,
                        fotos.flRetorno ?: 0
                    )

                } else if (fotos.flRetorno != null && fotos.flRetorno == 1) {

                    CarregaImagemDaUrl.carregaImagen_url(
                        context, views[0] as ImageView, fotos
                            .foto!!
                    )

                }

            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, e, true)
            }

        }

    }

    override fun getItemCount(): Int {
        return mLista.size
    }
}

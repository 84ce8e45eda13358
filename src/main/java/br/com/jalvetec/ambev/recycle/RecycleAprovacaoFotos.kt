/*
 * A RecyclerView adapter that shows one photo per AprovacaoFotosNew item, loading each from the
 * item's foto value through CarregaImagemDaUrl. onCreateViewHolder inflates the row layout into a
 * ViewHolder. onBindViewHolder loads the image and attaches a click listener that mClick builds
 * for that position. Exceptions from binding or tapping are logged through LogTrace and not
 * rethrown.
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
import br.com.jalvetec.ambev.regras.model.rx.AprovacaoFotosNew
import br.com.jalvetec.ambev.util.CarregaImagemDaUrl
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util

class RecycleAprovacaoFotos(private val mContext: Context, private val mLista: List<AprovacaoFotosNew>) : RecyclerView.Adapter<RecycleAprovacaoFotos.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int):ViewHolder{
        val v =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_foto_aprocacao, viewGroup, false)
        return ViewHolder(v)
    }

    override fun getItemCount():Int{
        return mLista.size

    }

    override fun onBindViewHolder(holder:ViewHolder, i:Int){
        try
        {
            // A null foto makes the !! below throw; the catch then logs it and the row stays
            // without an image.
            val afn = mLista[i]

            CarregaImagemDaUrl.carregaImagen_url(mContext, holder.img_foto, afn.foto!!)

            holder.img_foto.setOnClickListener(mClick(i, holder.img_foto))
        }
        catch (e:Exception)
        {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }
    }


    /**
     * The listener keeps the bind-time position and reads the item again on each tap. Only arg[0]
     * is used, and it must be an ImageView or the cast throws.
     */
    private fun mClick( position:Int, vararg arg: View): View.OnClickListener {

        return View.OnClickListener {
            try
            {

                    val afn = mLista[position]

                    // While the close icon is shown the photo is reloaded; otherwise the gallery opens
                    if ((arg[0] as ImageView).getDrawable().getConstantState() != it.context.resources.getDrawable(R.drawable.ic_fechar).getConstantState()) {
                        // Taps on this view are switched off before the gallery opens, so this
                        // listener cannot start it a second time.
                        it.isClickable = false
                        Util.showImageGallery_2(it.context, afn.foto!!, it, 1)

                    } else {
                        CarregaImagemDaUrl.carregaImagen_url(it.context, arg[0] as ImageView, afn.foto!!)
                    }

            }
            catch (e:Exception)
            {
                LogTrace.logCatch(it.context, it.context.javaClass, e, true)
            }
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v){

        internal var img_foto:ImageView
        internal var txt_novo:TextView
        init {
            img_foto = v.findViewById(R.id.img_foto)
            txt_novo = v.findViewById(R.id.txt_novo)
        }

    }

}

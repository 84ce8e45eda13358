/*
 * Shows MPDV materials as cards in a RecyclerView. Each card is coloured by its status and behaves
 * according to its level. A level 0 row is a material-type header with only its type name. A level
 * 1 row adds a quantity field and an optional photo. Edits and card taps are passed back to the
 * hosting ActivityListaSolicitacaoMpdv through the onSelect interface, so that activity must
 * implement it, or every callback throws a cast exception that is caught and logged.
 */
package br.com.jalvetec.ambev.recycle

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.solicitacaompdv.ActivityListaSolicitacaoMpdv
import br.com.jalvetec.ambev.regras.model.rx.MaterialMpdv
import br.com.jalvetec.ambev.util.CarregaImagemDaUrl
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.Util

import java.util.ArrayList

class RecycleMaterialMpdv
/**
 * Construtor
 *
 * @param mContext Contexto da tela chamada
 * @param mLista   Lista com os materiais MPDV
 */
(internal val mContext: ActivityListaSolicitacaoMpdv, private val mLista: ArrayList<MaterialMpdv>) : RecyclerView.Adapter<RecycleMaterialMpdv.ViewHolder>() {

    // The hosting activity implements this interface: it stores typed quantities by list position
    // and reacts when a material type is chosen.
    interface onSelect {

        /**
         * Coletar o MPDV
         *
         * @param position Posição do material na lista
         * @param qtd      Quantidade de material
         */
        fun onColetarSolicitacaoMpdv(position: Int, qtd: Int)

        /**
         * Seleciona o tipo de material
         *
         * @param codTipoMaterial Código do tipo de material
         */
        fun selectTipoMaterial(codTipoMaterial: Int)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        internal var clMaterialMpdv = v.findViewById<View>(R.id.clMaterialMpdv) as CardView
        internal var edtSolMpdv = v.findViewById<View>(R.id.edtSolMpdv) as EditText
        internal var txtMaterialMpdv = v.findViewById<View>(R.id.txtMaterialMpdv) as TextView
        internal var lnStatus = v.findViewById<View>(R.id.ln_status) as LinearLayout
        internal var imgMaterial = v.findViewById<View>(R.id.imgMaterial) as ImageView
        /**
         * Holds the watcher last attached to this recycled field, so it can be removed before the
         * row is bound to another item.
         */
        internal var watcherSolMpdv: TextWatcher? = null
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycle_material_mpdv, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {

        try {

            val mpdv = mLista[i]
            // The colour name starts as green and is only replaced for status 0 (red) or 1
            // (yellow). A status of 2, null or any other value stays green in the text.
            var mStatus = mContext.resources.getString(R.string.chamado_verde)

            when (mpdv.status) {
                0 -> mStatus = mContext.resources.getString(R.string.chamado_vermelho)
                1 -> mStatus = mContext.resources.getString(R.string.chamado_amarelo)
            }

            // The status strip is set only for statuses 0, 1 and 2. Any other value leaves
            // whatever colour the recycled view already had.
            when (mpdv.status) {
                0 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.vermelho))
                1 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.amarelo))
                2 -> holder.lnStatus.setBackgroundColor(mContext.resources.getColor(R.color.verde))
            }

            val mNivel = mpdv.nivel
            // Only levels 0 and 1 change the field and image visibility. Any other level keeps the
            // visibility from the view's last binding.
            if (mNivel != null && mNivel == 0) {
                holder.edtSolMpdv.visibility = View.GONE
                holder.imgMaterial.visibility = View.GONE
            } else if (mNivel != null && mNivel == 1) {

                // The position is kept in the field's tag, so the watcher reads the row's current
                // position, not the one it was created with.
                holder.edtSolMpdv.setTag(R.id.id_edt_mpdv, i)
                // The old watcher must come off before setText, or filling in this item's quantity
                // would report it through the previous binding's watcher and add one more watcher
                // on each rebind.
                holder.watcherSolMpdv?.let { holder.edtSolMpdv.removeTextChangedListener(it) }
                holder.edtSolMpdv.setText(mpdv.qtdColetada.toString())
                // The new watcher is attached only after setText, so loading the stored quantity
                // does not call onColetarSolicitacaoMpdv.
                val watcher = onAddTextWatcher(holder.edtSolMpdv)
                holder.watcherSolMpdv = watcher
                holder.edtSolMpdv.addTextChangedListener(watcher)
                holder.edtSolMpdv.visibility = View.VISIBLE

                //Imagem
                if (mpdv.foto!!.trim().isNotEmpty()) {

                    val urlFoto = mpdv.foto

                    holder.imgMaterial.visibility = View.VISIBLE
                    CarregaImagemDaUrl.carregaImagen_url(mContext, holder.imgMaterial, urlFoto!!)

                    holder.imgMaterial.setOnClickListener { Util.showImageGallery(mContext, mpdv.foto!!, holder.itemView) }

                } else {
                    holder.imgMaterial.visibility = View.GONE
                }
            }

            val txtMaterialMpdv: Spanned
            val mTextMpdv = StringBuilder()
            // A level 0 row shows desTipoMaterial, and every other row shows desMaterial. In both
            // cases the name is bold and uses the status colour name chosen above.
            mTextMpdv.append(String.format("<b><font color='$mStatus'>%s</font></b>", if (mNivel != null && mNivel == 0) mpdv.desTipoMaterial else mpdv.desMaterial))
            txtMaterialMpdv = HtmlCompat.fromHtml(mTextMpdv.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

            holder.txtMaterialMpdv.text = txtMaterialMpdv
            // Tapping any card, whatever its level, sends its material-type code to the activity.
            holder.clMaterialMpdv.setOnClickListener { (mContext as onSelect).selectTipoMaterial(mpdv.codTipoMaterial!!) }

        } catch (e: Exception) {
            LogTrace.logCatch(mContext, mContext.javaClass, e, true)
        }

    }

    override fun getItemCount(): Int {
        return mLista.size
    }

    /**
     * Trata da ação do digitar a quantidade do material coletado
     *
     * @param edt Campo EditText com a quantidade do material coletado
     * @return Retorna o textwatcher
     */
    private fun onAddTextWatcher(edt: EditText): TextWatcher {
        // Only onTextChanged does anything. The other two callbacks are empty.
        return object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                try {

                    // An empty field counts as 0, so typing "12" reports 12 and clearing the field
                    // reports 0. Text that does not parse as an Int throws, and that exception is
                    // caught and logged with the flag set to false.
                    val posicao = edt.getTag(R.id.id_edt_mpdv) as Int

                    (mContext as onSelect).onColetarSolicitacaoMpdv(posicao, if (charSequence != null && charSequence.isNotEmpty()) Integer.parseInt(charSequence.toString()) else 0)

                } catch (e: Exception) {
                    LogTrace.logCatch(mContext, mContext.javaClass, e, false)
                }

            }

            override fun afterTextChanged(editable: Editable) {

            }
        }
    }
}

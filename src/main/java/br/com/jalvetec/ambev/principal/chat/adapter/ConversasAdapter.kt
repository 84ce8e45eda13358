package br.com.jalvetec.ambev.principal.chat.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Conversa

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class ConversasAdapter(
    val lista: ArrayList<Conversa>?,
    val context: Context?
) : RecyclerView.Adapter<ConversasAdapter.MyViewHolder>() {

    /**
     * Returns the same list instance the adapter binds from, not a copy.
     */
    fun getConversas(): List<Conversa>? {
        return lista
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var foto: CircleImageView
        var nome: TextView
        var ultimaMensagem: TextView
        var novaMensagem: ImageView

        init {
            foto = itemView.findViewById(R.id.imageViewContatoFoto)
            nome = itemView.findViewById(R.id.textContatoNome)
            ultimaMensagem = itemView.findViewById(R.id.textViewContatoEmail)
            novaMensagem = itemView.findViewById(R.id.imageNovaMensagem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemLista = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_conversas, parent, false)
        return MyViewHolder(itemLista)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val conversa = lista!![position]
        // Any exception during binding, including a null hit by !!, is printed and swallowed, so
        // the row stays partly bound.
        try {
            holder.ultimaMensagem.text = conversa.ultimaMensagem
            // The unread marker is hidden on every bind and shown only when lido is exactly 0;
            // null or any other value leaves it hidden.
            holder.novaMensagem.visibility = View.GONE
            if (conversa.lido != null) {
                if (conversa.lido == 0) {
                    holder.novaMensagem.visibility = View.VISIBLE
                }
            }
            // isGroup is compared as text: only exactly "false" takes the one-to-one branch. Any
            // other value goes to the group branch, which needs grupo to be set.
            if (conversa.isGroup.equals("false")) {
                holder.nome.text = conversa.usuarioExibicao!!.nome
                holder.foto.setImageResource(R.drawable.padrao)
                // The user photo is loaded only when it is non-empty; an empty string falls back
                // to the default drawable.
                if (conversa.usuarioExibicao!!.foto!!.isNotEmpty()) {
                    Glide.with(context!!).load(Uri.parse(conversa.usuarioExibicao!!.foto))
                        .apply(RequestOptions().override(50, 50))
                        .into(holder.foto)
                } else {
                    holder.foto.setImageResource(R.drawable.padrao)
                }
            } else {
                holder.nome.text = conversa.grupo!!.nome
                // The default image is set before the request, so the row starts from it while
                // Glide loads.
                holder.foto.setImageResource(R.drawable.padrao)
                // The group photo is passed to Glide whenever it is non-null, even if it is empty.
                if (conversa.grupo!!.foto != null) {
                    Glide.with(context!!).load(Uri.parse(conversa.grupo!!.foto))
                        .apply(RequestOptions().override(50, 50))
                        .into(holder.foto)
                } else {
                    holder.foto.setImageResource(R.drawable.padrao)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return lista!!.size
    }
}

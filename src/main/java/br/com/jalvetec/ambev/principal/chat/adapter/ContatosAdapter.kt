/*
 * Binds a list of Contato entries into RecyclerView rows built from the adapter_contatos layout.
 * Each view holder looks up its photo, name and subtitle views once. onBindViewHolder then fills
 * those views for every position as rows are recycled. A contact with a non-empty photo string has
 * it loaded by Glide. Otherwise a codPessoa of zero gets a group icon and a hidden subtitle, and
 * any other contact gets the default picture.
 */
package br.com.jalvetec.ambev.principal.chat.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Contato

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

class ContatosAdapter(
    val listaContatos: List<Contato>?,
    val context: Context?
) :
    RecyclerView.Adapter<ContatosAdapter.MyViewHolder>() {
    class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var foto: CircleImageView
        var nome: TextView
        var email: TextView

        init {
            foto = itemView.findViewById(R.id.imageViewContatoFoto)
            nome = itemView.findViewById(R.id.textContatoNome)
            email = itemView.findViewById(R.id.textViewContatoEmail)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemLista = LayoutInflater.from(context)
            .inflate(R.layout.adapter_contatos, parent, false)
        return MyViewHolder(itemLista)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The list must be non-null whenever rows are bound, and position indexes it directly.
        val contato = listaContatos!![position]
        // A codPessoa of 0 marks the entry as a group, which only changes the row when there is no
        // photo.
        val isGrupo = contato.codPessoa == 0
        holder.nome.text = contato.nome
        holder.email.text = contato.rota
        // This is reset on every bind because a recycled holder may still have the subtitle hidden
        // by an earlier group row.
        holder.email.visibility = View.VISIBLE
        // An empty string falls through to the placeholder icons below.
        if (contato.foto!!.isNotEmpty()) {
            // override(50, 50) asks Glide for a 50x50 pixel image.
            Glide.with(context!!).load(Uri.parse(contato.foto))
                .apply(RequestOptions().override(50, 50))
                .into(holder.foto)
        } else {
            if (isGrupo) {
                holder.foto.setImageResource(R.drawable.icone_grupo)
                holder.email.visibility = View.GONE
            } else {
                holder.foto.setImageResource(R.drawable.padrao)
            }
        }
    }

    override fun getItemCount(): Int {
        return listaContatos!!.size
    }
}

/*
 * Lists the members chosen for a group as RecyclerView rows, each showing a Contato's photo and
 * name. Rows use the adapter_grupo_selecionado layout. The holder resolves its two views once, and
 * onBindViewHolder fills them for each position. A non-null foto is parsed as a URI and loaded by
 * Glide at 50x50 pixels, while a null foto shows the default drawable.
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

class GrupoSelecionadoAdapter(
    val listaMembros: List<Contato>,
    val context: Context
) :
    RecyclerView.Adapter<GrupoSelecionadoAdapter.MyViewHolder>() {
    class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var foto: CircleImageView
        var nome: TextView

        init {
            foto = itemView.findViewById(R.id.imageViewMembroSelecionado)
            nome = itemView.findViewById(R.id.textMembroSelecionado)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemLista = LayoutInflater.from(context)
            .inflate(R.layout.adapter_grupo_selecionado, parent, false)
        return MyViewHolder(itemLista)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val contato = listaMembros[position]
        holder.nome.text = contato.nome
        // Only null selects the default image, so an empty string is still parsed and handed to
        // Glide.
        if (contato.foto != null) {
            Glide.with(context).load(Uri.parse(contato.foto))
                .apply(RequestOptions().override(50, 50))
                .into(holder.foto)
        } else {
            // Setting the resource here also replaces any image a recycled row still shows.
            holder.foto.setImageResource(R.drawable.padrao)
        }
    }

    override fun getItemCount(): Int {
        return listaMembros.size
    }
}

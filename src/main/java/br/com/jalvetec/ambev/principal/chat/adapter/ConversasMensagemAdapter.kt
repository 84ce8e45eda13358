/*
 * Shows a list of Mensagem entries as conversation rows in a RecyclerView, using the
 * adapter_conversas layout. Each row shows the entry's nome and its mensagem text. The message
 * text goes into the view with id textViewContatoEmail, and the photo view is hidden on every
 * bind. Rows are filled by reading the list at the bound position.
 */
package br.com.jalvetec.ambev.principal.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Mensagem

import de.hdodenhof.circleimageview.CircleImageView

class ConversasMensagemAdapter(val lista: List<Mensagem>, val context: Context) :
    RecyclerView.Adapter<ConversasMensagemAdapter.MyViewHolder>() {

    /**
     * Exposes the same list that backs the adapter.
     */
    val conversas: List<Mensagem>
        get() = lista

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
        // Inflation uses the parent's context, not the constructor's context.
        val itemLista = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_conversas, parent, false)
        return MyViewHolder(itemLista)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val mensagem = lista[position]
        // Any exception while filling the row is printed, and the bind returns without rethrowing.
        try {
            holder.nome.text = mensagem.nome
            holder.ultimaMensagem.text = mensagem.mensagem
            // The photo is hidden for every conversation row, whatever the entry holds.
            holder.foto.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return lista.size
    }
}

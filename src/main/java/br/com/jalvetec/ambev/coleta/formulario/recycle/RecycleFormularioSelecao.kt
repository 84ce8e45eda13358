/*
 * Shows a list of Formulario_Perguntas as selectable rows and keeps each row's colour in step with
 * its answer's flChecked flag. Binding renders desAlternativa as HTML and paints the row green
 * when flChecked is 1, white otherwise. A click toggles that flag on the shared list object in
 * place, then atualizaStatus clears the other rows for radio-type questions and rebinds every row.
 * Any exception is passed to LogTrace instead of propagating.
 */
package br.com.jalvetec.ambev.coleta.formulario.recycle

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.Formulario_Perguntas
import br.com.jalvetec.ambev.util.EnumTipo
import br.com.jalvetec.ambev.util.LogTrace

class RecycleFormularioSelecao(private val context: Context, private val lista: ArrayList<Formulario_Perguntas>) : RecyclerView.Adapter<RecycleFormularioSelecao.ViewHolder>(){

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var nome: TextView = v.findViewById<View>(R.id.nomeForm) as TextView
        internal var mRow: LinearLayout = v.findViewById<View>(R.id.mrow) as LinearLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycle_formulario_selecao, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val perguntas = lista[position]
            holder.nome.text = Html.fromHtml(String.format("%s", perguntas.desAlternativa))
            if (perguntas.respostas != null) {
                // A null flag or any value other than 1 counts as unchecked, so only exactly 1
                // turns the row green.
                if (perguntas.respostas!!.flChecked == null || perguntas.respostas!!.flChecked != 1) {
                    holder.mRow.setBackgroundColor(Color.WHITE)
                } else {
                    holder.mRow.setBackgroundColor(Color.GREEN)
                }
            } else {
                holder.mRow.setBackgroundColor(Color.WHITE)
            }
            // The listener keeps the position it was bound with; each rebind replaces it with a
            // fresh one.
            holder.mRow.setOnClickListener(mClick(position))
        } catch (e: Exception) {
            LogTrace.logCatch(context, context.javaClass, e, true)
        }
    }

    override fun getItemCount(): Int {
        return lista.size
    }

    private fun mClick(position: Int): View.OnClickListener {
        return View.OnClickListener { v: View ->
            try {
                val perguntas = lista[position]
                // Rows whose respostas is null ignore clicks, so their colour never changes.
                if (perguntas.respostas != null) {
                    if (perguntas.respostas!!.flChecked == null || perguntas.respostas!!.flChecked != 1) {
                        perguntas.respostas!!.flChecked = 1
                        v.setBackgroundColor(Color.GREEN)
                        // The view is recoloured immediately, and atualizaStatus then repaints the
                        // other rows through a full rebind.
                        atualizaStatus(perguntas)
                    } else {
                        perguntas.respostas!!.flChecked = 0
                        v.setBackgroundColor(Color.WHITE)
                        atualizaStatus(perguntas)
                    }
                }
            } catch (e: Exception) {
                LogTrace.logCatch(v.context, v.context.javaClass, e, true)
            }
        }
    }

    fun atualizaStatus(formularioPerguntas: Formulario_Perguntas) {
        try {
            // valueOf throws for a name with no matching constant; the catch below logs it and
            // skips notifyDataSetChanged.
            val tipo = EnumTipo.EnumTipoSelect.valueOf(formularioPerguntas.tipoSubPergunta.toString().toUpperCase())
            if (tipo == EnumTipo.EnumTipoSelect.RADIO) {
                //desmarcar
                for (perguntas in lista) {
                    // Other rows are cleared only when the clicked row has just become checked;
                    // unchecking leaves them alone. Rows sharing the clicked row's
                    // codMobileFormulario keep their flag.
                    if (formularioPerguntas.respostas!!.flChecked == 1) {
                        if (perguntas.codMobileFormulario != formularioPerguntas.codMobileFormulario) {
                            perguntas.respostas?.flChecked = 0
                        }
                    }
                }
            }
            // This rebinds every row, so rows cleared above switch from green back to white.
            notifyDataSetChanged()
        } catch (e: Exception) {
            LogTrace.logCatch(context, this.javaClass, e, true)
        }
    }

}

package br.com.jalvetec.ambev.recycle

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing for a grid: espaco pixels around every item and at the outer edges. Each column
 * takes its share of the gaps, so the columns stay the same width.
 */
class RecycleItemDecoration(private val espaco: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val posicao = parent.getChildAdapterPosition(view)
        if (posicao == RecyclerView.NO_POSITION) return
        val colunas = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val coluna = posicao % colunas

        outRect.left = espaco - coluna * espaco / colunas
        outRect.right = (coluna + 1) * espaco / colunas
        if (posicao < colunas) {
            outRect.top = espaco
        }
        outRect.bottom = espaco
    }
}

/*
 * Scroll listener that hides a floating action button while a RecyclerView scrolls toward its end
 * and shows it again when scrolling back, unless ativaDesativa is false.
 */
package br.com.jalvetec.ambev.util

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabScrollListener(val ativaDesativa: Boolean, val view: FloatingActionButton, private val context: Context): RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        try {
            if (ativaDesativa){
                // Visibility checks keep hide() and show() from being re-issued on every scroll
                // event.
                if (dy > 0 && view.visibility == View.VISIBLE) {
                    view.hide()
                } else if (dy < 0 && view.visibility != View.VISIBLE) {
                    view.show()
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context, javaClass, e, false)
        }
    }
}

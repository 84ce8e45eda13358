/*
 * Styles a clickable span with a fixed hex color and no underline, and on click only writes its
 * tag to the debug log.
 */
package br.com.jalvetec.ambev.util

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View

class ClickableTagSpan(private val tag: String):
    ClickableSpan() {

    override fun onClick(widget: View) {
        Log.d("Hash", "Clicked ${String.format("%s!", tag)}")

    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#3361FF")
        ds.isUnderlineText = false

    }

}

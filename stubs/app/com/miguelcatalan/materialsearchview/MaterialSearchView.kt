// Stand-in for MaterialSearchView (com.miguelcatalan.materialsearchview), written for this project.
// A search bar over the toolbar: hidden until its menu item is tapped (or showSearch()), with a
// text field whose changes go to the query listener and a close button.
package com.miguelcatalan.materialsearchview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

class MaterialSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String?): Boolean
        fun onQueryTextChange(newText: String?): Boolean
    }

    interface SearchViewListener {
        fun onSearchViewShown()
        fun onSearchViewClosed()
    }

    private var ouvinteTexto: OnQueryTextListener? = null
    private var ouvinteVisao: SearchViewListener? = null

    /** The text field of the search. */
    val campoBusca: EditText = EditText(context).apply {
        setSingleLine(true)
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        hint = context.getString(android.R.string.search_go)
    }

    private val botaoFechar = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        setBackgroundColor(Color.TRANSPARENT)
    }

    /** Whether the search bar is showing. */
    var isSearchOpen: Boolean = false
        private set

    init {
        setBackgroundColor(Color.WHITE)
        val linha = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        linha.addView(campoBusca, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        linha.addView(botaoFechar, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(linha, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        campoBusca.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                ouvinteTexto?.onQueryTextChange(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        campoBusca.setOnEditorActionListener { _, actionId, evento ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || evento?.keyCode == KeyEvent.KEYCODE_ENTER) {
                enviar()
                true
            } else false
        }
        botaoFechar.setOnClickListener {
            if (campoBusca.text.isNotEmpty()) campoBusca.setText("") else closeSearch()
        }
        visibility = GONE
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener?) {
        ouvinteTexto = listener
    }

    fun setOnSearchViewListener(listener: SearchViewListener?) {
        ouvinteVisao = listener
    }

    /** Tapping [menuItem] opens the search. */
    fun setMenuItem(menuItem: MenuItem) {
        menuItem.setOnMenuItemClickListener {
            showSearch()
            true
        }
    }

    fun showSearch() {
        if (isSearchOpen) return
        isSearchOpen = true
        visibility = VISIBLE
        campoBusca.requestFocus()
        ouvinteVisao?.onSearchViewShown()
    }

    /** Hides the search and clears its text. */
    fun closeSearch() {
        if (!isSearchOpen) return
        isSearchOpen = false
        campoBusca.setText("")
        campoBusca.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(windowToken, 0)
        visibility = GONE
        ouvinteVisao?.onSearchViewClosed()
    }

    /** Puts [query] in the field (the change listener is told) and submits it if [submit]. */
    fun setQuery(query: CharSequence?, submit: Boolean) {
        campoBusca.setText(query)
        campoBusca.setSelection(campoBusca.text.length)
        if (submit) enviar()
    }

    private fun enviar() {
        val texto = campoBusca.text.toString()
        if (ouvinteTexto?.onQueryTextSubmit(texto) != true) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(windowToken, 0)
        }
    }
}

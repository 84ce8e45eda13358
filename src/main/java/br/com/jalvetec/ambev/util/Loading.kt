package br.com.jalvetec.ambev.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * One modal progress dialog for the whole app: a text and a bar. Tasks call show in onPreExecute
 * and hide in onPostExecute; Util.manipulaLoading changes the text, progress and maximum on the
 * UI thread. The bar turns from indeterminate to determinate once a maximum is set.
 */
object Loading {

    private var mDialog: Dialog? = null
    private var mTexto: TextView? = null
    private var mProgress: ProgressBar? = null

    fun show(context: Context, mensagem: String) {
        hide()
        try {
            // A finishing screen cannot show a window.
            if (context is Activity && context.isFinishing) return

            val densidade = context.resources.displayMetrics.density
            val margem = (16 * densidade).toInt()

            val texto = TextView(context)
            texto.text = mensagem
            texto.gravity = Gravity.CENTER

            val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
            progress.isIndeterminate = true

            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.setPadding(margem, margem, margem, margem)
            layout.addView(texto, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            val paramsProgress = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            paramsProgress.topMargin = margem
            layout.addView(progress, paramsProgress)

            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(layout)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()

            mDialog = dialog
            mTexto = texto
            mProgress = progress
        } catch (e: Exception) {
            LogTrace.logCatch(context, javaClass, e, false)
        }
    }

    // Does nothing when no dialog is showing, and survives a screen that is already gone.
    fun hide() {
        try {
            if (mDialog?.isShowing == true) {
                mDialog?.dismiss()
            }
        } catch (e: Exception) {
            LogTrace.logCatch(mDialog?.context, javaClass, e, false)
        } finally {
            mDialog = null
            mTexto = null
            mProgress = null
        }
    }

    fun setText(mensagem: String) {
        mTexto?.text = mensagem
    }

    fun setProgressValue(valor: Int) {
        mProgress?.progress = valor
    }

    fun setProgressMax(valor: Int) {
        mProgress?.isIndeterminate = false
        mProgress?.max = valor
    }
}

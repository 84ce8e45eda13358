// Stand-in for the spotcamera camera/gallery library (com.jalvetec.spotcamera), written for this
// project: the library is not available, so its screens make a plain generated JPEG instead of
// taking or picking a photo.
package com.jalvetec.spotcamera.utils

import android.app.AlertDialog
import android.content.Context

object Alerta {

    /** Shows a message with an OK button that only closes it. */
    @JvmStatic
    fun show(context: Context, titulo: String, mensagem: String, cancelable: Boolean): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(titulo)
            .setMessage(mensagem)
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(cancelable)
            .show()
}

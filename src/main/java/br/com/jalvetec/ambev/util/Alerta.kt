/*
 * Builds and immediately shows an AlertDialog in one call, with overloads that differ only in
 * which buttons they add. Each variant creates a new Alerta builder, sets title and message,
 * attaches buttons, applies cancelable and returns the dialog already on screen, so callers can
 * keep it to dismiss later. Button clicks dismiss the dialog after their listener runs, as
 * AlertDialog does by default.
 */
package br.com.jalvetec.ambev.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import br.com.jalvetec.ambev.R

class Alerta : AlertDialog.Builder {

    constructor(context: Context) : super(context)
    constructor(context: Context, largura: Int) : super(context)

    companion object {

        // Information dialog with a single OK button labelled from resources; its null listener
        // means tapping it only dismisses the dialog.
        fun show(
            context: Context,
            titulo: String,
            mensagem: String,
            cancelable: Boolean
        ): AlertDialog {
            val alerta = Alerta(context)
            return alerta.setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(context.resources.getString(R.string.btn_ok), null)
                .setCancelable(cancelable)
                .show()
        }

        // Confirmation dialog: a cancel button labelled from resources with no listener just
        // dismisses, while the caller's positive button runs onClick.
        fun show(
            context: Context,
            titulo: String,
            mensagem: String,
            botaoPositivo: String,
            onClick: DialogInterface.OnClickListener,
            cancelable: Boolean
        ): AlertDialog {
            val alerta = Alerta(context)
            return alerta.setTitle(titulo)
                .setMessage(mensagem)
                .setNegativeButton(context.resources.getString(R.string.btn_cancelar), null)
                .setPositiveButton(botaoPositivo, onClick)
                .setCancelable(cancelable)
                .show()
        }

        // Like the confirmation overload but without the cancel button, so with cancelable false
        // the positive button is the only way to close the dialog.
        fun showT(
            context: Context,
            titulo: String,
            mensagem: String,
            botaoPositivo: String,
            onClick: DialogInterface.OnClickListener,
            cancelable: Boolean
        ): AlertDialog {
            val alerta = Alerta(context)
            return alerta.setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(botaoPositivo, onClick)
                .setCancelable(cancelable)
                .show()
        }

        // Both buttons take their label and listener from the caller, so each choice can run its
        // own action.
        fun show(
            context: Context,
            titulo: String,
            mensagem: String,
            botaoPositivo: String,
            onClick: DialogInterface.OnClickListener,
            botaoNegativo: String,
            onClickNegativo: DialogInterface.OnClickListener,
            cancelable: Boolean
        ): AlertDialog {
            val alerta = Alerta(context)
            return alerta.setTitle(titulo)
                .setMessage(mensagem)
                .setNegativeButton(botaoNegativo, onClickNegativo)
                .setPositiveButton(botaoPositivo, onClick)
                .setCancelable(cancelable)
                .show()
        }

        // Adds a neutral third button with its own label and listener alongside the negative and
        // positive ones.
        fun show(
            context: Context,
            titulo: String,
            mensagem: String,
            botaoPositivo: String,
            onClick: DialogInterface.OnClickListener,
            botaoNegativo: String,
            onClickNegativo: DialogInterface.OnClickListener,
            botaoNeutro: String,
            onClickNeutro: DialogInterface.OnClickListener,
            cancelable: Boolean
        ): AlertDialog {
            val alerta = Alerta(context)
            return alerta.setTitle(titulo)
                .setMessage(mensagem)
                .setNeutralButton(botaoNeutro, onClickNeutro)
                .setNegativeButton(botaoNegativo, onClickNegativo)
                .setPositiveButton(botaoPositivo, onClick)
                .setCancelable(cancelable)
                .show()
        }
    }
}

/*
 * Maps an HTTP status code to a localized error message taken from string resources.
 */
package br.com.jalvetec.ambev.util

import android.content.Context

import br.com.jalvetec.ambev.R

class APIError {

    companion object {

        /**
         * Eight codes have their own string; any other code uses erro_default with its _CODE
         * placeholder replaced, so 418 gives the default text with 418 in it.
         */
        fun getError(code: Int, context: Context): String =
            when (code) {
                400 -> context.resources.getString(R.string.erro_400)
                401 -> context.resources.getString(R.string.erro_401)
                403 -> context.resources.getString(R.string.erro_403)
                404 -> context.resources.getString(R.string.erro_404)
                500 -> context.resources.getString(R.string.erro_500)
                502 -> context.resources.getString(R.string.erro_502)
                503 -> context.resources.getString(R.string.erro_503)
                504 -> context.resources.getString(R.string.erro_504)
                else -> context.resources.getString(R.string.erro_default).replace("_CODE", code.toString())
            }

    }
}

// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps.model

import android.content.Context

/** A map style: the JSON text of the style rules. */
class MapStyleOptions(val json: String) {

    companion object {
        /** Reads the style JSON from the raw resource [resourceId]. */
        @JvmStatic
        fun loadRawResourceStyle(context: Context, resourceId: Int): MapStyleOptions {
            val texto = context.resources.openRawResource(resourceId).bufferedReader(Charsets.UTF_8).use { it.readText() }
            return MapStyleOptions(texto)
        }
    }
}

// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
// No map tiles can be drawn here; the map keeps what it is told (style, markers, camera) so the
// screen's logic runs and can be checked.
package com.google.android.gms.maps

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import org.json.JSONArray
import org.json.JSONException

class GoogleMap internal constructor(
    private val context: Context,
    private val tamanho: () -> Pair<Int, Int>
) {

    private val marcadores = ArrayList<Marker>()

    /** The markers on the map, in the order they were added. */
    val markers: List<Marker>
        get() = ArrayList(marcadores)

    val uiSettings = UiSettings()

    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set

    /** The style in force, or null for the default style. */
    var mapStyle: MapStyleOptions? = null
        private set

    /** Showing the device position needs a location permission, else SecurityException. */
    var isMyLocationEnabled: Boolean = false
        set(enabled) {
            if (enabled &&
                context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                throw SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
            }
            field = enabled
        }

    /** Applies the style; false (and the style unchanged) when its JSON is not a list of rules. */
    fun setMapStyle(style: MapStyleOptions?): Boolean {
        if (style != null) {
            try {
                JSONArray(style.json)
            } catch (e: JSONException) {
                return false
            }
        }
        mapStyle = style
        return true
    }

    fun addMarker(options: MarkerOptions): Marker {
        val posicao = requireNotNull(options.position) { "a position is required" }
        val marcador = Marker(posicao, options.title, options.icon) { marcadores.remove(it) }
        marcadores.add(marcador)
        return marcador
    }

    /** Moves the camera (at once: nothing is drawn to animate). */
    fun animateCamera(update: CameraUpdate) {
        moveCamera(update)
    }

    fun moveCamera(update: CameraUpdate) {
        var (largura, altura) = tamanho()
        val metricas = context.resources.displayMetrics
        if (largura <= 0 || altura <= 0) {
            largura = metricas.widthPixels
            altura = metricas.heightPixels
        }
        cameraPosition = update.aplicar(cameraPosition, largura, altura, metricas.density)
    }
}

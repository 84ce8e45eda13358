// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object CameraUpdateFactory {

    private const val ZOOM_MINIMO = 2f
    private const val ZOOM_MAXIMO = 21f

    /** Moves the camera to [cameraPosition]. */
    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdate =
        CameraUpdate { _, _, _, _ -> cameraPosition }

    /**
     * Centres the camera on [bounds] with the largest zoom at which the whole rectangle fits in the
     * map less [padding] pixels on each side (Web Mercator, 256 dp per world at zoom 0). Tilt and
     * bearing go back to 0.
     */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate =
        CameraUpdate { _, largura, altura, densidade ->
            val xOeste = x(bounds.southwest.longitude)
            var dx = x(bounds.northeast.longitude) - xOeste
            if (dx < 0) dx += 1.0
            val yNorte = y(bounds.northeast.latitude)
            val ySul = y(bounds.southwest.latitude)
            val dy = ySul - yNorte

            val larguraDp = Math.max(1, largura - 2 * padding) / densidade
            val alturaDp = Math.max(1, altura - 2 * padding) / densidade
            val zoomX = if (dx > 0) log2(larguraDp / (256.0 * dx)) else ZOOM_MAXIMO.toDouble()
            val zoomY = if (dy > 0) log2(alturaDp / (256.0 * dy)) else ZOOM_MAXIMO.toDouble()
            val zoom = Math.max(ZOOM_MINIMO.toDouble(), Math.min(ZOOM_MAXIMO.toDouble(), Math.min(zoomX, zoomY))).toFloat()

            val centro = LatLng(latitude((yNorte + ySul) / 2.0), (xOeste + dx / 2.0) * 360.0 - 180.0)
            CameraPosition(centro, zoom, 0f, 0f)
        }

    private fun log2(v: Double): Double = Math.log(v) / Math.log(2.0)

    private fun x(longitude: Double): Double = (longitude + 180.0) / 360.0

    private fun y(latitude: Double): Double {
        val seno = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))))
        return 0.5 - Math.log((1 + seno) / (1 - seno)) / (4 * Math.PI)
    }

    private fun latitude(y: Double): Double =
        Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))))
}

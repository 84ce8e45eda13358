// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps.model

/** Where the camera looks: target, zoom level, tilt and bearing (degrees). */
class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float,
    @JvmField val tilt: Float,
    @JvmField val bearing: Float
) {
    override fun equals(other: Any?): Boolean =
        other is CameraPosition && other.target == target && other.zoom == zoom && other.tilt == tilt && other.bearing == bearing

    override fun hashCode(): Int = target.hashCode() * 31 + zoom.hashCode()

    override fun toString(): String = "CameraPosition{target=$target, zoom=$zoom, tilt=$tilt, bearing=$bearing}"
}

// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps.model

/** A point in degrees. Latitude is clamped to [-90, 90], longitude wrapped to [-180, 180). */
class LatLng(latitude: Double, longitude: Double) {

    @JvmField
    val latitude: Double = Math.max(-90.0, Math.min(90.0, latitude))

    @JvmField
    val longitude: Double =
        if (longitude >= -180.0 && longitude < 180.0) longitude
        else ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun equals(other: Any?): Boolean =
        other is LatLng && other.latitude == latitude && other.longitude == longitude

    override fun hashCode(): Int = 31 * latitude.hashCode() + longitude.hashCode()

    override fun toString(): String = "lat/lng: ($latitude,$longitude)"
}

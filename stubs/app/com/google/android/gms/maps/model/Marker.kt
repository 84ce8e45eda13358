// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps.model

/** A marker on a map, made by GoogleMap.addMarker. */
class Marker internal constructor(
    val position: LatLng,
    val title: String?,
    val icon: BitmapDescriptor?,
    private val aoRemover: (Marker) -> Unit
) {
    /** Takes the marker off its map. */
    fun remove() {
        aoRemover(this)
    }
}

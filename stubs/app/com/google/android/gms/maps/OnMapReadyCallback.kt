// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps

/** Called on the main thread once the map of a SupportMapFragment can be used. */
interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

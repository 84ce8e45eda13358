// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps

/** Which map controls are shown. Kept as set; the stand-in map draws no controls. */
class UiSettings internal constructor() {
    var isCompassEnabled: Boolean = true
    var isMyLocationButtonEnabled: Boolean = true
    var isMapToolbarEnabled: Boolean = true
}

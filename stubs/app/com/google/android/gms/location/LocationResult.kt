// Stand-in for the Google Play services location library (play-services-location), written for
// this project. The fused provider hands on to Android's LocationManager (GPS and network
// providers), so the device position is whatever the LocationManager reports.
package com.google.android.gms.location

import android.location.Location

/** The fixes delivered together to a LocationCallback, oldest first. */
class LocationResult internal constructor(val locations: List<Location>) {

    /** The newest fix. */
    val lastLocation: Location?
        get() = locations.lastOrNull()
}

// Stand-in for the Google Play services location library (play-services-location), written for
// this project. The fused provider hands on to Android's LocationManager (GPS and network
// providers), so the device position is whatever the LocationManager reports.
package com.google.android.gms.location

/** How often and how precisely location updates are wanted. */
class LocationRequest {

    var interval: Long = 3_600_000L
        private set
    var fastestInterval: Long = 600_000L
        private set
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY
        private set

    fun setInterval(millis: Long): LocationRequest {
        interval = millis
        return this
    }

    fun setFastestInterval(millis: Long): LocationRequest {
        fastestInterval = millis
        return this
    }

    fun setPriority(priority: Int): LocationRequest {
        this.priority = priority
        return this
    }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
        const val PRIORITY_LOW_POWER = 104
        const val PRIORITY_NO_POWER = 105
    }
}

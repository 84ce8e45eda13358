// Stand-in for the Google Play services location library (play-services-location), written for
// this project. The fused provider hands on to Android's LocationManager (GPS and network
// providers), so the device position is whatever the LocationManager reports.
package com.google.android.gms.location

import android.content.Context

object LocationServices {

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context.applicationContext ?: context)
}

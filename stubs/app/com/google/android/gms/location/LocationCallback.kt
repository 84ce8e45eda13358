// Stand-in for the Google Play services location library (play-services-location), written for
// this project. The fused provider hands on to Android's LocationManager (GPS and network
// providers), so the device position is whatever the LocationManager reports.
package com.google.android.gms.location

/** Receives location updates requested with FusedLocationProviderClient.requestLocationUpdates. */
abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult?) {}
}

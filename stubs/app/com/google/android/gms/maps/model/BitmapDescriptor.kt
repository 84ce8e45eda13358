// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps.model

/** The image of a marker: a drawable resource of the app. */
class BitmapDescriptor internal constructor(val resourceId: Int)

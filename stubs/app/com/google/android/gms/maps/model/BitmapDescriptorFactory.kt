// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps.model

object BitmapDescriptorFactory {

    /** A marker image from the app's drawable or mipmap resource [resourceId]. */
    @JvmStatic
    fun fromResource(resourceId: Int): BitmapDescriptor = BitmapDescriptor(resourceId)
}

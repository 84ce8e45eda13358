// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps.model

/** What a marker will be: position, title and image. */
class MarkerOptions {

    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latlng: LatLng): MarkerOptions {
        position = latlng
        return this
    }

    fun title(title: String?): MarkerOptions {
        this.title = title
        return this
    }

    fun icon(iconDescriptor: BitmapDescriptor?): MarkerOptions {
        icon = iconDescriptor
        return this
    }
}

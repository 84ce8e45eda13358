// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

/**
 * A change of the camera, made by CameraUpdateFactory. It gets the current position, the map's
 * size in pixels and the screen density, and gives the new position.
 */
class CameraUpdate internal constructor(
    internal val aplicar: (atual: CameraPosition, largura: Int, altura: Int, densidade: Float) -> CameraPosition
)

// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps.model

/** The rectangle between [southwest] and [northeast]. */
class LatLngBounds(
    @JvmField val southwest: LatLng,
    @JvmField val northeast: LatLng
) {

    /** The middle of the rectangle. */
    val center: LatLng
        get() = LatLng((southwest.latitude + northeast.latitude) / 2.0, (southwest.longitude + northeast.longitude) / 2.0)

    /** Grows a rectangle to hold every included point. */
    class Builder {
        private var sul = Double.POSITIVE_INFINITY
        private var norte = Double.NEGATIVE_INFINITY
        private var oeste = Double.POSITIVE_INFINITY
        private var leste = Double.NEGATIVE_INFINITY

        fun include(point: LatLng): Builder {
            sul = Math.min(sul, point.latitude)
            norte = Math.max(norte, point.latitude)
            oeste = Math.min(oeste, point.longitude)
            leste = Math.max(leste, point.longitude)
            return this
        }

        /** Throws IllegalStateException when no point was included. */
        fun build(): LatLngBounds {
            check(!sul.isInfinite()) { "no included points" }
            return LatLngBounds(LatLng(sul, oeste), LatLng(norte, leste))
        }
    }

    override fun toString(): String = "LatLngBounds{southwest=$southwest, northeast=$northeast}"
}

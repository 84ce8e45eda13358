// Stand-in for the Google Maps SDK (play-services-maps), written for this project.
package com.google.android.gms.maps

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/** A fragment holding a map: a plain view, and the GoogleMap handed to getMapAsync callers. */
open class SupportMapFragment : Fragment() {

    private var mapa: GoogleMap? = null
    private val pendentes = ArrayList<OnMapReadyCallback>()
    private val principal = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vista = FrameLayout(inflater.context)
        vista.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF))
        return vista
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapaPronto = GoogleMap(requireContext()) {
            val v = this.view
            (v?.width ?: 0) to (v?.height ?: 0)
        }
        mapa = mapaPronto
        val chamadas = ArrayList(pendentes)
        pendentes.clear()
        for (callback in chamadas) principal.post { callback.onMapReady(mapaPronto) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapa = null
    }

    /** Calls [callback] on the main thread once the map is ready (at once if it already is). */
    fun getMapAsync(callback: OnMapReadyCallback) {
        val pronto = mapa
        if (pronto != null) {
            principal.post { callback.onMapReady(pronto) }
        } else {
            pendentes.add(callback)
        }
    }
}

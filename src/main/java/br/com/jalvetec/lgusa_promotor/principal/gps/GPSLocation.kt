package br.com.jalvetec.lgusa_promotor.principal.gps

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

import br.com.jalvetec.ambev.util.LogTrace

/**
 * Keeps the device's latest location from the GPS and network providers. A Service builds this in
 * a field initializer, before its context exists, so the context is only used once a screen built
 * it (a started Activity) or on the first read of location. Until a fix arrives, location gives
 * the newest last known location, or null.
 */
class GPSLocation(private val context: Context) : LocationListener {

    private var mLocationManager: LocationManager? = null
    private var mLocation: Location? = null

    init {
        // Only a type check: an Activity has its context already, so updates start at once.
        if (context is Activity) {
            iniciar()
            context.application.registerActivityLifecycleCallbacks(encerramento)
        }
    }

    // Stops the updates when the screen that built this tracker is destroyed.
    private val encerramento: Application.ActivityLifecycleCallbacks
        get() = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (activity !== context) return
                mLocationManager?.removeUpdates(this@GPSLocation)
                activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        }

    val location: Location?
        get() {
            if (mLocationManager == null) {
                iniciar()
            }
            return mLocation
        }

    @SuppressLint("MissingPermission")
    private fun iniciar() {
        try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            mLocationManager = manager
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (!manager.allProviders.contains(provider)) continue
                try {
                    atualizar(manager.getLastKnownLocation(provider))
                    manager.requestLocationUpdates(provider, TEMPO_MINIMO, DISTANCIA_MINIMA, this, Looper.getMainLooper())
                } catch (e: SecurityException) {
                    // Without the location permission this provider gives nothing.
                    LogTrace.logCatch(context, javaClass, e, false)
                }
            }
        } catch (e: Exception) {
            LogTrace.logCatch(context, javaClass, e, false)
        }
    }

    // Keeps the newer fix; a GPS fix and a network fix replace each other by time.
    private fun atualizar(nova: Location?) {
        if (nova == null) return
        val atual = mLocation
        if (atual == null || nova.time >= atual.time) {
            mLocation = nova
        }
    }

    override fun onLocationChanged(location: Location) {
        atualizar(location)
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    companion object {
        private const val TEMPO_MINIMO = 10000L
        private const val DISTANCIA_MINIMA = 0f
    }
}

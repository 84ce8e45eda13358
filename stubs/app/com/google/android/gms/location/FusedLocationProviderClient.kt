// Stand-in for the Google Play services location library (play-services-location), written for
// this project. The fused provider hands on to Android's LocationManager (GPS and network
// providers), so the device position is whatever the LocationManager reports.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(private val context: Context) {

    private val gerenciador: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val ouvintes = HashMap<LocationCallback, LocationListener>()

    /** The providers that serve a priority: GPS and network for high accuracy, else network first. */
    private fun provedores(prioridade: Int): List<String> {
        val existentes = gerenciador.allProviders
        val desejados = when (prioridade) {
            LocationRequest.PRIORITY_HIGH_ACCURACY -> listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            LocationRequest.PRIORITY_NO_POWER -> listOf(LocationManager.PASSIVE_PROVIDER)
            else -> listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
        }
        val lista = desejados.filter { it in existentes }
        return if (prioridade == LocationRequest.PRIORITY_HIGH_ACCURACY || lista.isEmpty()) lista else lista.take(1)
    }

    /**
     * The newest last known fix of the GPS and network providers (null if there is none). Fails
     * with SecurityException without a location permission.
     */
    val lastLocation: Task<Location?>
        @SuppressLint("MissingPermission")
        get() = try {
            val fixes = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .filter { it in gerenciador.allProviders }
                .mapNotNull { gerenciador.getLastKnownLocation(it) }
            Tasks.forResult(fixes.maxByOrNull { it.time })
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }

    /**
     * Delivers every new fix of the providers that serve the request's priority to [callback], on
     * [looper]. A callback already registered is registered again with the new request.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void?> {
        return try {
            removerOuvinte(callback)
            val ouvinte = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    callback.onLocationResult(LocationResult(listOf(location)))
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }
            for (provedor in provedores(request.priority)) {
                gerenciador.requestLocationUpdates(provedor, request.interval, 0f, ouvinte, looper ?: Looper.myLooper())
            }
            synchronized(ouvintes) { ouvintes[callback] = ouvinte }
            Tasks.forResult(null)
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        removerOuvinte(callback)
        return Tasks.forResult(null)
    }

    private fun removerOuvinte(callback: LocationCallback) {
        val ouvinte = synchronized(ouvintes) { ouvintes.remove(callback) } ?: return
        gerenciador.removeUpdates(ouvinte)
    }
}

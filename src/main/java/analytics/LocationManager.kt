/*
 * Supplies the newest last known location across the enabled providers. It returns null when
 * neither location permission is granted, when no provider has a fix, or when access is refused at
 * call time.
 */
package analytics

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Process

/**
 * Location for the event metadata: the last known location, when enabled and permitted.
 */
internal class LocationManager(context: Context) {
    var isEnabled = true

    val provider = Provider(context.applicationContext)

    class Provider(private val context: Context) {
        fun getLastLocation(): Location? {
            // Either fine or coarse permission is enough; checkPermission with the app's own pid
            // and uid tests this app's grant.
            val granted = listOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").any {
                context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
            }
            if (!granted) return null
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
            return try {
                manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            } catch (e: SecurityException) {
                null
            }
        }
    }
}

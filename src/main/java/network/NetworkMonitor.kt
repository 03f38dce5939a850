/*
 * Reports connectivity from a ConnectivityManager fetched in register. Until register runs,
 * manager is null and isConnected returns false. Only the application context is kept, so a
 * monitor never holds an activity.
 */
package network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device is online now.
 */
internal class NetworkMonitor(context: Context) {
    private val appContext = context.applicationContext
    private var manager: ConnectivityManager? = null

    fun register() {
        manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = manager?.activeNetworkInfo?.isConnected == true
}

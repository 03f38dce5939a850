/*
 * Small helpers for the analytics code: the OS release string, a fixed SDK map that ignores its
 * context, and receiver registration matched to the API level.
 */
package analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

internal object DeviceInfo {
    fun osVersion(): String = Build.VERSION.RELEASE
}

/**
 * The SDKs in the app, sent as "rsdks".
 */
internal object SdkInfoReader {
    fun read(context: Context): Map<String, Any> = mapOf("analytics" to "9.2.1")
}

/**
 * Registers an in-app receiver (not exported, as API 34 requires the flag).
 */
internal object ReceiverRegistrar {
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        // The three-argument overload with an export flag exists only from API 33, so older
        // devices use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }
}

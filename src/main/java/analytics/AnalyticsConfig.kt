/*
 * Reads the app's manifest meta-data afresh on every getInstance call with no caching; a manifest
 * without meta-data yields an empty bundle, so callers never get null.
 */
package analytics

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * The application's manifest meta-data (an empty bundle when it has none).
 */
class AnalyticsConfig private constructor(val metaData: Bundle) {
    companion object {
        fun getInstance(context: Context): AnalyticsConfig = AnalyticsConfig(
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
                ?: Bundle()
        )
    }
}


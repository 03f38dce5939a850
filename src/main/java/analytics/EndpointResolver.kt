/*
 * Resolves the endpoint on every call without caching, so a newly stored endpoint applies at once.
 * An empty manifest value counts as absent, and the fallback default passes through
 * ServerSettings.url.
 */
package analytics

import android.content.Context
import tw.com.valvilio.point.app.ServerSettings

/**
 * The RAT endpoint: the one RatTrackerFactory stored, else the manifest's RATEndpoint, else the
 * default. The cookie fetcher and the SDK install events use it.
 */
internal object EndpointResolver {
    fun resolve(context: Context): String =
        context.getSharedPreferences(context.packageName + ".rat.endpoint", Context.MODE_PRIVATE)
            .getString("default_endpoint", null)
            ?: AnalyticsConfig.getInstance(context).metaData
                .getString("com.valvilio.tech.mobile.analytics.RATEndpoint")?.takeIf { it.isNotEmpty() }
            ?: ServerSettings.url("https://rat.example/")
}

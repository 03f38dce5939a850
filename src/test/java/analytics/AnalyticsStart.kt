/*
 * The order matters. Singletons are reset before the provider runs so that it builds new ones
 * against the current application. Recorded events are cleared first so that assertions see only
 * this test's traffic.
 */
package analytics

import com.valvilio.tech.mobile.analytics.AnalyticsInitContentProvider
import org.robolectric.Robolectric
import stubserver.AnalyticsServer
import stubserver.StubServer

/**
 * Does the host's part under Robolectric, which creates manifest providers only when first
 * resolved: drops the singletons of an earlier test's application and runs the analytics provider.
 */
object AnalyticsStart {
    fun start() {
        StubServer.start()
        AnalyticsServer.instance.events.clear()
        for (singleton in listOf(BaseAnalyticsManager::class.java, CookieFetcher::class.java, LocalCache::class.java)) {
            // Reflection sets each class's static field named instance to null; a class without
            // that field would throw NoSuchFieldException.
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        Robolectric.setupContentProvider(AnalyticsInitContentProvider::class.java, "tw.com.valvilio.point.app.analytics-init")
    }
}

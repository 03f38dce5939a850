package analytics

import android.os.Looper
import app.util.Analytics
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.AnalyticsServer

/** The analytics SDK as the app starts it (manifest provider), against the stub RAT endpoint. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    @Before
    fun start() = AnalyticsStart.start()

    private fun waitFor(what: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return what()
    }

    private fun pageView(pgn: String): JsonObject? =
        AnalyticsServer.instance.events("pv").firstOrNull { it.get("pgn")?.asString == pgn }

    @Test
    fun startsAndDeliversPageViews() {
        val manager = AnalyticsManager2.getInstance()
        assertTrue(manager is AnalyticsManager)
        Analytics.sendPageView(Analytics.PageGroup.LOGIN)
        assertTrue(waitFor { pageView("sign-in") != null })
        val event = pageView("sign-in")!!
        assertEquals("sign-in", event.get("pgt").asString)
        assertEquals(1, event.get("acc").asInt)
    }
}

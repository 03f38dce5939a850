/*
 * Drives the analytics SDK end to end under Robolectric against the stub server, which records
 * every event it receives. Each test begins with AnalyticsStart and sends events through the app's
 * Analytics helpers or directly through SDK classes. It then polls with waitFor, which keeps
 * idling the main looper so that main-thread callbacks run while background delivery reaches the
 * server. The assertions cover tracker loading, payload fields, batch size, offline holding,
 * opt-out, one-time install events and cookie handling.
 */
package analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import app.tracking.RatTracker
import app.util.Analytics
import com.google.gson.JsonObject
import com.valvilio.tech.mobile.analytics.rat.RatTrackerFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.AnalyticsServer

/** The analytics SDK as the app starts it (manifest provider), against the stub RAT endpoint. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * These are getters rather than stored values, so each access reads whatever stub instance and
     * application exist at that moment.
     */
    private val server get() = AnalyticsServer.instance
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = AnalyticsStart.start()

    /**
     * Polls the condition until it holds or the deadline passes, idling the main looper every 20
     * ms. The result is one last evaluation, so a condition that becomes true right at the
     * deadline still counts. waitFor(2_000) { false } serves as a plain two-second pause.
     */
    private fun waitFor(millis: Long = 20_000, what: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + millis
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return what()
    }

    /**
     * Returns the first recorded page view whose pgn matches, or null while none has arrived;
     * waitFor polls for exactly that change.
     */
    private fun pageView(pgn: String): JsonObject? =
        server.events("pv").firstOrNull { it.get("pgn")?.asString == pgn }

    private fun click(target: String): JsonObject? =
        server.events("click").firstOrNull { it.get("target_ele")?.asString == target }

    @Test
    fun startLoadsTrackersAndIds() {
        val manager = AnalyticsManager.instance()
        // Both IDs load asynchronously, so the test waits for them before it tracks the launch
        // event.
        assertTrue(waitFor { manager.getAppSetId() != null && manager.getAdvertisingId() != null })
        Event("_rem_init_launch", null).track()
        // Both factories' trackers take the event: the RAT one sends it, the install one declines it.
        assertTrue(waitFor { server.events("_rem_init_launch").isNotEmpty() })
    }

    @Test
    fun pageViewsAndClicksReachTheEndpoint() {
        Analytics.sendPageView(Analytics.PageGroup.LOGIN)
        Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_LOGIN.value)
        assertTrue(waitFor { pageView("sign-in") != null && click("click_sign-in") != null })
        assertEquals("sign-in", pageView("sign-in")!!.get("pgt").asString)
        assertEquals(1, click("click_sign-in")!!.get("acc").asInt)
    }

    @Test
    fun sdkBroadcastIsTracked() {
        // setPackage limits the broadcast to this app's package, so only the app's own receiver
        // gets it.
        context.sendBroadcast(Intent(EventReceiver.EVENT_PUSH_NOTIFY).putExtra("rid", "42").setPackage(context.packageName))
        assertTrue(waitFor { server.events("_rem_push_notify").isNotEmpty() })
        // The rid extra arrives as the cp custom parameter push_notify_value, written as
        // key:value.
        assertEquals("rid:42", server.events("_rem_push_notify")[0].getAsJsonObject("cp").get("push_notify_value").asString)
    }

    @Test
    fun batchesHoldAtMostSixteenEvents() {
        // Forty events cannot fit in fewer than three requests of at most 16 events each.
        repeat(40) { Analytics.sendPageView(Analytics.PageGroup.LOTTERY, hashMapOf("n" to it)) }
        assertTrue(waitFor { server.events("pv").size >= 40 })
        // This checks every recorded entry, not only page views, so launch and install events must
        // keep within the limit too.
        assertTrue(server.events.all { it.batchSize <= 16 })
    }

    @Test
    fun offlineDeliveryWaitsForTheNetwork() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectivity = shadowOf(manager)
        // The current network is kept so that the same object can be restored after the offline
        // phase.
        @Suppress("DEPRECATION") val online = manager.activeNetworkInfo
        // With a null active network, the shadowed ConnectivityManager reports no connection.
        connectivity.setActiveNetworkInfo(null)
        Analytics.sendPageView(Analytics.PageGroup.CONTACT_US)
        // Seeing nothing for three seconds shows that the event is held; the final wait then shows
        // it was kept rather than dropped.
        assertFalse(waitFor(3_000) { pageView("contact_us") != null })
        connectivity.setActiveNetworkInfo(online)
        // The final wait needs both views, so the event held while offline must still be delivered
        // once the network returns.
        Analytics.sendPageView(Analytics.PageGroup.MY_ACCOUNT)
        assertTrue(waitFor { pageView("contact_us") != null && pageView("my_account") != null })
    }

    @Test
    fun optedOutSendsNothing() {
        val manager = AnalyticsManager.instance()
        // Opt-out is switched on and off around a single event. Waiting for the later view before
        // checking gives the opted-out view time to arrive if it had been queued.
        manager.setOptedOut(true)
        Analytics.sendPageView(Analytics.PageGroup.TERMS_OF_USE)
        manager.setOptedOut(false)
        Analytics.sendPageView(Analytics.PageGroup.CONTACT_US)
        assertTrue(waitFor { pageView("contact_us") != null })
        // The opted-out view is looked up by pgn term_of_use and must be absent.
        assertEquals(null, pageView("term_of_use"))
    }

    @Test
    fun idleStoreKeepsUnsentEvents() {
        // A store with its own name keeps the SDK's live queue out of this check.
        val store = EventDatabase.create(context, "idle_test")
        store.add("a")
        store.add("b")
        // On this idle store clear leaves both events in place, and peek, asked for up to 16,
        // returns them in insertion order.
        store.clear()
        assertEquals(listOf("a", "b"), store.peek(16).toList())
    }

    @Test
    fun installIsSentOnce() {
        // The first activity is set up, paused and stopped, and then a second one starts, giving
        // two launches in one process.
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        first.pause().stop()
        Robolectric.buildActivity(Activity::class.java).setup()
        // Two launch events prove that the second start was seen, so a single install despite them
        // proves it is sent once.
        assertTrue(waitFor { server.events("_rem_internal_install").isNotEmpty() && server.events("_rem_launch").size >= 2 })
        val install = server.events("_rem_internal_install")
        assertEquals(1, install.size)
        assertEquals(477, install[0].get("acc").asInt)
        assertEquals(context.packageName, install[0].get("app_name").asString)
    }

    @Test
    fun eventHandledBeforeTheFirstDeliveryRoundIsSentOnce() {
        // Built as InstallEventHandler.create builds it (a pool, a queue check due with the first round), on a store of its own.
        val url = EndpointResolver.resolve(context)
        val delivery = EventDelivery.create(EventDatabase.create(context, "first_round_test"), Executors.newFixedThreadPool(10),
            HttpClient.create(url, false, -1), null, context)
        // The _rem_install event handled here is expected to reach the server as
        // _rem_internal_install.
        InstallEventHandler(delivery, SdkStaticInfo.create(context), url).handle(Event("_rem_install", null), EventMetaData())
        assertTrue(waitFor { server.events("_rem_internal_install").isNotEmpty() })
        // A two-second pause after the first arrival lets any duplicate from an overlapping round
        // land before the count is checked.
        waitFor(2_000) { false }
        assertEquals(1, server.events("_rem_internal_install").size)
    }

    @Test
    fun rpCookieIsKeptAndSent() {
        Analytics.sendPageView(Analytics.PageGroup.LOGIN)
        assertTrue(waitFor { pageView("sign-in") != null })
        // The cookie sent with the sign-in view must be one the stub issued, must come back from
        // getCookies and must be stored in shared preferences.
        val sent = server.events.first { it.event.get("pgn")?.asString == "sign-in" }.rpCookie
        assertTrue(server.issuedCookies.contains(sent))
        var read: String? = null
        // getCookies answers through a callback, so its value is captured into read and polled
        // for.
        AnalyticsManager.instance().getCookies({ read = it?.value }, null)
        assertTrue(waitFor { read != null })
        assertEquals(sent, read)
        val stored = context.getSharedPreferences("rakuten_analytics_cookie_store", Context.MODE_PRIVATE)
        assertNotNull(stored.getString("rp_cookie", null))
    }

    @Test
    fun eventsQueuedWhileTheCookieFetchFailsAreSent() {
        // A start with no stored cookie whose cookie request fails: the tracker built as the start builds it.
        val stored = context.getSharedPreferences("rakuten_analytics_cookie_store", Context.MODE_PRIVATE)
        // Waits for the earlier start to store its cookie, then empties the store so the next
        // start begins with none.
        assertTrue(waitFor { stored.contains("rp_cookie") })
        stored.edit().clear().commit()
        val refusal = CountDownLatch(1)
        // The refusal is cleared in finally, so a failing assertion cannot leave it in place for
        // later tests.
        server.cookieRefusal = refusal
        try {
            AnalyticsStart.start()
            val tracker = RatTrackerFactory().createTracker(context) as RatTracker
            // track must accept the event before any cookie exists.
            assertTrue(tracker.track(EventTracker.createEvent("pv", mapOf("pgn" to "queued")), EventMetaData()))
            // The latch is released only after track has returned, so the event is already queued
            // when the stub goes on with the cookie request; the page view must still arrive.
            refusal.countDown()
            assertTrue(waitFor { pageView("queued") != null })
        } finally {
            server.cookieRefusal = null
        }
    }
}

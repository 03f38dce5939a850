/*
 * Exercises the push client against the stub push and analytics servers under Robolectric: device
 * registration for a member and for an anonymous user, handling of received messages, the tap on a
 * posted notification, and the unread and history calls. Each test begins with the analytics stub
 * running, Firebase reset and the push provider created, so the push manager exists before any
 * test body runs. Asynchronous results are awaited in one of two ways: by polling the stub
 * server's recorded devices while draining the main looper, or by blocking on the futures the
 * client returns.
 */
package push

import analytics.AnalyticsStart
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import app.livebus.EventBus
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.valvilio.tech.mobile.push.PushInitContentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AnalyticsServer
import stubserver.PushServer
import tw.com.valvilio.point.app.PointApplication
import tw.com.valvilio.point.app.notification.PushService
import tw.com.valvilio.point.app.notification.model.NotificationData
import tw.com.valvilio.point.app.view.login.LoginActivity
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PushTest {
    /**
     * Read on each access, since Robolectric gives each test a new application.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val server get() = PushServer.instance
    private val client get() = app.push.PushManager.requireInstance()

    /** The host's part: Robolectric creates manifest providers only when first resolved. */
    @Before
    fun start() {
        AnalyticsStart.start()
        // FirebaseApp keeps its instances in static state that outlives each test's application,
        // so they are cleared before the provider sets up this test's application.
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        // Creating the provider by hand under its authority runs its onCreate, which is what makes
        // the push manager available to the tests below.
        Robolectric.setupContentProvider(PushInitContentProvider::class.java, "tw.com.valvilio.point.app.push-init")
        // The stub server outlives each test, so earlier registrations are dropped here;
        // registered still filters by token because a late registration can arrive after this.
        server.devices.clear()
    }

    /**
     * Polls the condition for up to 15 seconds, idling the main looper and sleeping 20 ms between
     * tries so both posted callbacks and background work get to run. It returns the condition's
     * final value, so a timeout shows up as a false assertion rather than an exception.
     */
    private fun waitFor(what: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return what()
    }

    /** This test's registration; an earlier test's application may still be registering. */
    private fun registered(token: String) = server.devices.values.firstOrNull { it["access_token"] == token }

    /**
     * Saves a logged-in account whose token expires 3,600,000 ms (one hour) after now, so it stays
     * valid for the whole test.
     */
    private fun logIn(token: String) = AccountTokenStore.saveAccount("member@example.com", "pw",
        TokenInfo(token, "refresh", "Bearer", System.currentTimeMillis() + 3_600_000, "scope", is_login = true))

    @Test
    fun startInitializesPushFromManifest() {
        assertNotNull(app.push.PushManager.getInstance())
    }

    @Test
    fun registersMemberDeviceWithTokenAndRpCookie() {
        logIn("member-token")
        PushManager.registerDevice()
        assertTrue(waitFor { registered("member-token") != null })
        val form = registered("member-token")!!
        // A member's registration carries no userid field; only the anonymous one sends the stored
        // UUID, as the next test checks.
        assertFalse(form.containsKey("userid"))
        // The opts field is itself a JSON string. Its body.tags._rpCookie must be one of the
        // cookies the analytics stub issued, which ties the push registration to the analytics
        // session begun in start.
        val rp = Gson().fromJson(form["opts"], Map::class.java).let { (it["body"] as Map<*, *>)["tags"] as Map<*, *> }["_rpCookie"]
        assertTrue(AnalyticsServer.instance.issuedCookies.contains(rp))
    }

    @Test
    fun registersAnonymousDeviceWithStoredIdThenLogoutKeepsIt() {
        AccountTokenStore.logoutAccount()
        PushManager.registerDevice()
        assertTrue(waitFor { registered("ANONYMOUS_ACCESS_TOKEN_PLACEHOLDER") != null })
        val form = registered("ANONYMOUS_ACCESS_TOKEN_PLACEHOLDER")!!
        // The anonymous user id is the UUID kept in the default shared preferences.
        val uuid = android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("UUID", null)
        assertEquals(uuid, form["userid"])
        // Logout registers the same device again anonymously, naming its previous registration.
        server.devices.clear()
        PushManager.instance.unregisterDevice()
        // The new anonymous registration is matched by a previousDeviceId equal to the first
        // registration's deviceId, so a registration that merely reuses the token does not pass.
        assertTrue(waitFor { registered("ANONYMOUS_ACCESS_TOKEN_PLACEHOLDER")?.get("previousDeviceId") == form["deviceId"] })
    }

    private fun message(collapseKey: String, vararg extra: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("google.message_id", "4711")
        putString("collapse_key", collapseKey)
        putString("title", "Points")
        putString("message", "100 points added")
        extra.forEach { putString(it.first, it.second) }
    })

    @Test
    fun receivedMessageGoesToNotificationServiceOnceByCollapseKey() {
        // Koin's global context survives between tests and starting it twice throws, so it is
        // started only when absent, with the event bus and the application context as singletons.
        if (GlobalContext.getOrNull() == null) startKoin { modules(module { single { EventBus.instance }; single<Context> { context } }) }
        val service = Robolectric.buildService(PushService::class.java).create().get()
        val jobs = context.getSystemService(JobScheduler::class.java)
        service.onMessageReceived(message("points"))
        // The first message schedules job 6666 and creates the "point" notification channel.
        assertNotNull(jobs.getPendingJob(6666))
        assertNotNull(context.getSystemService(NotificationManager::class.java).getNotificationChannel("point"))
        // With all jobs cancelled, a repeat of the same collapse key must schedule nothing, which
        // shows the duplicate was dropped.
        jobs.cancelAll()
        service.onMessageReceived(message("points"))
        assertEquals(null, jobs.getPendingJob(6666))
        // A blank reminder value is read as none, and the message still goes on.
        service.onMessageReceived(message("reminder", "tomorrowExpired" to ""))
        // A new collapse key schedules the job again despite the empty tomorrowExpired value.
        assertNotNull(jobs.getPendingJob(6666))
        // The notification the service builds: logged out, a tap opens the login screen.
        val notification: Notification = NotificationFactory.buildNotification(
            NotificationData().setTitle("Points").setMessage("100 points added"))
        assertEquals("Points", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(LoginActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun tapRecordsOpenAndCancelsNotification() {
        val manager = context.getSystemService(NotificationManager::class.java)
        // Posts notification 4711 so the tap below has something to cancel; the id matches the
        // suffix of the launch_app4711 action.
        manager.notify(4711, Notification.Builder(context, "FallbackChannelId").setSmallIcon(android.R.drawable.star_on).build())
        val action = "launch_app4711"
        // The tap intent carries its payload as JSON under an extra whose key is the action
        // itself.
        val intent = Intent(action).putExtra(action, Gson().toJson(mapOf("rid" to "r-1", "title" to "Points")))
        // Creating any activity with this intent is enough; the assertions then check that the
        // open was broadcast with its rid and the notification was cancelled.
        Robolectric.buildActivity(Activity::class.java, intent).create()
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .single { it.action == "com.valvilio.esd.sdk.events.push.notify" }
        assertEquals("r-1", sent.getStringExtra("rid"))
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun unreadCountAndMarkRead() {
        // addMessage returns the message id that setHistoryRead takes, so two unread messages
        // become one once the first is marked read.
        val first = server.addMessage("member-token", "{\"title\":\"a\"}")
        server.addMessage("member-token", "{\"title\":\"b\"}")
        assertEquals(2, client.getUnreadCount("member-token", null, null).get(15, TimeUnit.SECONDS))
        client.setHistoryRead("member-token", first, null, null, null, null, null).get(15, TimeUnit.SECONDS)
        assertEquals(1, client.getUnreadCount("member-token", null, null).get(15, TimeUnit.SECONDS))
        // Marking a message read does not remove it from history, so both are still listed.
        assertEquals(2, client.getPushedHistory("member-token", 10, 1, null, null, null, null, null).get().size)
    }

    @Test
    fun historySinceADateUnderALocaleWithOtherDigits() {
        server.addMessage("dated-token", "{\"title\":\"a\"}")
        val locale = Locale.getDefault()
        // Persian writes numbers with its own digits by default; the history call must still
        // select the message under that locale.
        Locale.setDefault(Locale.forLanguageTag("fa"))
        try {
            // The cutoff is one minute before now, so the message added just above falls after it
            // and exactly one is expected.
            val since = Date(System.currentTimeMillis() - 60_000)
            assertEquals(1, client.getPushedHistory("dated-token", 10, 1, null, since, null, null, null).get(15, TimeUnit.SECONDS).size)
        } finally {
            // The default locale is JVM-wide, so it is restored even when the assertion fails.
            Locale.setDefault(locale)
        }
    }
}

/*
 * Tests the main screen for a logged-in member whose token is main-token, against the stub server.
 * start builds and sets up the screen with an optional intent. page() reads the fragment in the
 * content frame, which tests check after tab taps or deep-link intents. A pending push message for
 * the token lights the unread badge, and a posted Japan switch event leads to a scheduled job.
 */
package tw.com.valvilio.point.app.view.main

import android.Manifest
import android.app.job.JobScheduler
import android.content.Intent
import android.view.View
import app.account.AccountFragment
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import app.cytevan.CyteVanFragment
import app.history.NotificationFragment
import app.livebus.BusEvent
import app.livebus.EventBus
import app.livebus.JapanSwitchEvent
import app.lottery.LotteryFragment
import app.onboarding.SmsAuthPrefs
import com.google.android.material.bottomnavigation.BottomNavigationView
import exchange.PointExchangeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import point.campaign.PointCampaignFragment
import stubserver.PushServer
import stubserver.StubServer
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.barcode.auth.BarcodeAuthActivity
import tw.com.valvilio.point.app.view.createManifestProviders
import tw.com.valvilio.point.app.view.idleUntil

/** The main screen from a logged-in start: tabs, unread badge, barcode button, deep links, the Japan notification. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun loggedIn() {
        StubServer.start()
        createManifestProviders()
        // Valid for an hour; the push server keys unread messages by this access token.
        AccountTokenStore.saveAccount("member@example.com", "secret1", TokenInfo("main-token", "refresh", "Bearer",
            System.currentTimeMillis() + 3_600_000, "scope", is_login = true, is_point_term_confirm = true))
    }

    private fun start(intent: Intent = Intent()): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun MainActivity.page() = supportFragmentManager.findFragmentById(R.id.frame_layout)

    @Test
    fun tabsOpenTheirPagesAndUnreadBadgeShows() {
        // One unread message for this token, so the badge turns visible once messages load.
        PushServer.instance.addMessage("main-token", "{\"title\":\"hello\"}")
        val main = start().get()
        // The page shown when no direct-page extra is given.
        assertTrue(main.page() is CyteVanFragment)
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        // Each item swaps the frame's fragment; the last item leads back to the first page, so the
        // round trip is covered.
        mapOf(R.id.navigation_serial_number to PointCampaignFragment::class, R.id.navigation_lottery to LotteryFragment::class,
            R.id.navigation_local_exchange to PointExchangeFragment::class, R.id.navigation_account to AccountFragment::class,
            R.id.navigation_rakuten_point to CyteVanFragment::class).forEach { (item, page) ->
            navigation.selectedItemId = item
            idleUntil { page.isInstance(main.page()) }
            assertTrue(page.isInstance(main.page()))
        }
        // The badge is waited for on its own, since it may turn visible after the tab checks end.
        idleUntil { main.findViewById<View>(R.id.iv_badge)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_badge)?.visibility)
    }

    @Test
    fun barcodeButtonOpensThePreCheck() {
        val main = start().get()
        main.findViewById<View>(R.id.btn_toolbar_barcode).performClick()
        // peek leaves the intent queued, so nextStartedActivity below still returns it.
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(BarcodeAuthActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun deepLinksOpenTheirPages() {
        val barcodeLink = Intent().putExtra("directPage", R.id.page_barcode).putExtra("link", "https://legal.example/guide")
        val controller = start(barcodeLink)
        val main = controller.get()
        // A barcode direct page with a link keeps the default page and opens the link as its own
        // activity, with that URL as its data.
        assertTrue(main.page() is CyteVanFragment)
        assertEquals("https://legal.example/guide", shadowOf(main).nextStartedActivity.dataString)

        // newIntent reaches the running screen, which switches its page without being recreated.
        controller.newIntent(Intent().putExtra("directPage", R.id.page_my_notification))
        idleUntil { main.page() is NotificationFragment }
        assertTrue(main.page() is NotificationFragment)
        // A link the app cannot route shows the link error dialog.
        controller.newIntent(Intent().putExtra("link", "app://nowhere"))
        assertEquals(main.getString(R.string.link_error_desc),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun enteringJapanShowsTheNotification() {
        AccountTokenStore.saveMemberId("member-1")
        SmsAuthPrefs.addId("member-1")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        start()
        val jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java)
        // Clears jobs scheduled while the screen started, so the job found below comes from the
        // posted event.
        jobs.cancelAll()
        // postValue delivers on the main looper, which idleUntil keeps running.
        EventBus.instance.postValue(BusEvent(JapanSwitchEvent))
        idleUntil { jobs.getPendingJob(6666) != null }
        assertNotNull(jobs.getPendingJob(6666))
    }
}

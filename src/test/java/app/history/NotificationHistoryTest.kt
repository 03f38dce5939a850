/*
 * Tests the push history list that the account tab's first row opens. It uses tokens saved
 * directly instead of a login, and messages queued per token on the stub push server. openHistory
 * builds MainActivity on the account tab, taps row 0 and waits for the list. scrollTo forces a
 * layout so RecyclerView binds the rows that trigger paging. The After method reads screen, so
 * every test must call openHistory before it ends.
 */
package app.history

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountFragment
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import app.onboarding.TutorialPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.PushServer
import stubserver.StubServer
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.createManifestProviders
import tw.com.valvilio.point.app.view.idleUntil
import tw.com.valvilio.point.app.view.main.MainActivity

/** The push history reached from the account tab's first row: pages, banner, errors and links. */
@RunWith(RobolectricTestRunner::class)
class NotificationHistoryTest {
    /**
     * lateinit because each test creates it only through openHistory.
     */
    private lateinit var screen: org.robolectric.android.controller.ActivityController<MainActivity>
    private val activity get() = screen.get()
    private val list get() = activity.findViewById<RecyclerView>(R.id.rvNotification)
    /**
     * These are getters, so they always reach the views of the current activity.
     */
    private val adapter get() = list.adapter as NotificationAdapter

    @Before
    fun start() {
        StubServer.start()
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        createManifestProviders()
        AccountTokenStore.logoutAccount()
        TutorialPrefs.isTutorialEnabled = false
        TutorialPrefs.isBarcodeTutorialShown = false
    }

    /** Pages still loading report to a closed screen, not to the next test's. */
    @org.junit.After
    fun close() {
        screen.pause().stop().destroy()
    }

    /**
     * Saves an account whose token is valid for an hour, with both the login and point-term flags
     * true, without any network login.
     */
    private fun logIn(token: String) = AccountTokenStore.saveAccount("mei@example.com", "secret1",
        TokenInfo(token, "refresh", "Bearer", System.currentTimeMillis() + 3_600_000, "scope", is_login = true, is_point_term_confirm = true))

    private fun openHistory() {
        screen = Robolectric.buildActivity(MainActivity::class.java,
            Intent().putExtra("directPage", R.id.navigation_account)).setup()
        val menu = activity.findViewById<RecyclerView>(R.id.account_rv_list)
        idleUntil { menu.findViewHolderForAdapterPosition(0) != null }
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { activity.findViewById<View>(R.id.rvNotification) != null }
    }

    /**
     * Message i gets title m followed by i, matching text, and a link ending in i, so m0 is the
     * first message pushed.
     */
    private fun pushed(token: String, count: Int) = repeat(count) {
        PushServer.instance.addMessage(token, "{\"title\":\"m$it\",\"message\":\"text $it\",\"link\":\"https://shop.example/$it\"}")
    }

    private fun scrollTo(position: Int) {
        list.scrollToPosition(position)
        // Measuring and laying out at 320 by 480 makes RecyclerView bind the rows around the new
        // position, and binding near the end of a page is what asks for the next one.
        list.measure(0, 0); list.layout(0, 0, 320, 480)
    }

    @Test
    fun pagesLoadOneAfterAnotherUntilTheEnd() {
        logIn("pages-token")
        pushed("pages-token", 25)
        openHistory()
        // The 25 pushed messages load as a first page of 20.
        idleUntil { adapter.currentList?.size == 20 }
        assertEquals(20, adapter.currentList!!.size)
        assertEquals("m0", (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title)).text.toString())
        scrollTo(19)
        // Scrolling to the last row of the first page loads the remaining 5.
        idleUntil { adapter.currentList!!.size == 25 }
        assertEquals("m24", adapter.currentList!![24]!!.data.let { org.json.JSONObject(it).getString("title") })
        scrollTo(24)
        // With no page left, one extra row appears after the 25 items.
        idleUntil { adapter.itemCount == 26 }
        // View types are the hash codes of holder classes, so a type equal to EndViewHolder's hash
        // marks row 25 as the end marker.
        assertEquals(EndViewHolder::class.hashCode(), adapter.getItemViewType(25))
    }

    /** The end of the list reached while the next page's progress row shows: that row becomes the end marker. */
    @Test
    fun progressRowTurnsIntoTheEndMarker() {
        logIn("footer-token")
        openHistory()
        idleUntil { adapter.currentList != null }
        // States are set directly on the adapter: first a loading-after row, then end-reached
        // while that row is still bound.
        adapter.setState(app.paging.state.LoadingAfter())
        scrollTo(0)
        adapter.setState(app.paging.state.EndReached())
        scrollTo(0)
        // There are no items, so a count of 1 shows the progress row was replaced by the end
        // marker rather than joined by it.
        assertEquals(1, adapter.itemCount)
        assertTrue(list.findViewHolderForAdapterPosition(0) is EndViewHolder)
    }

    @Test
    fun tappingAnItemOpensItsLink() {
        logIn("link-token")
        pushed("link-token", 1)
        openHistory()
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("https://shop.example/0", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun bannerShowsWhilePointChannelIsOffAndOpensSettings() {
        logIn("banner-token")
        // A point channel with importance none is created before the screen opens, so the banner
        // shows from the start.
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel("point", "point", NotificationManager.IMPORTANCE_NONE))
        openHistory()
        val banner = activity.findViewById<View>(R.id.llNotification)
        assertEquals(View.VISIBLE, banner.visibility)
        banner.performClick()
        // The click opens the app's notification settings and hides the banner.
        idleUntil { banner.visibility == View.GONE }
        assertEquals(View.GONE, banner.visibility)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun refusedHistoryShowsErrorDialogAndCancelGoesBack() {
        logIn("error-token")
        // historyDown makes the stub refuse history requests, and the screen reports the refusal
        // in an alert.
        PushServer.instance.historyDown = true
        openHistory()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("無法載入資料", shadowOf(dialog).title.toString())
        // The negative button pops back to AccountFragment.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.frame_layout) is AccountFragment }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frame_layout) is AccountFragment)
    }

    /** A row scrolled onto an item whose data does not parse keeps nothing of the item it showed before. */
    @Test
    fun unreadableItemShowsAndOpensNoEarlierItem() {
        logIn("bad-token")
        // Nineteen good messages followed by one truncated JSON message fill the first page of 20,
        // with the bad one last, at position 19.
        pushed("bad-token", 19)
        PushServer.instance.addMessage("bad-token", "{\"title\":\"m19\",")
        openHistory()
        idleUntil { adapter.currentList?.size == 20 }
        scrollTo(0)
        // Scrolling far down from the top rebinds a row that earlier showed another item onto
        // position 19.
        list.scrollBy(0, 10_000)
        val row = list.findViewHolderForAdapterPosition(19)!!.itemView
        // The title is empty and the click starts nothing, so nothing from the earlier item
        // survives on the row.
        assertEquals("", row.findViewById<TextView>(R.id.tv_title).text.toString())
        row.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}

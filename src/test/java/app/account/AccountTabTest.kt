/*
 * Exercises MainActivity's account tab for a member logged in through the real login view model
 * against the stub member server. Setup resets the stub servers, Firebase and manifest providers,
 * and logs out any earlier account. It then clears the tutorial flags, registers a member with
 * first and last name fields and waits for the login to finish. Tests open the tab through the
 * directPage extra and wait with idleUntil for views that load asynchronously. They check started
 * intents, the fragment shown in frame_layout, push registration and the system authenticator.
 */
package app.account

import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.XmlResourceParser
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.token.AccountTokenStore
import app.api.MemberApiFactory
import app.history.NotificationFragment
import app.onboarding.TutorialPrefs
import app.webview.LoginViewModel
import app.webview.SimpleWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import stubserver.MemberServer
import stubserver.PushServer
import stubserver.StubServer
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.common.account.AccountAuthService
import tw.com.valvilio.point.app.view.SplashActivity
import tw.com.valvilio.point.app.view.createManifestProviders
import tw.com.valvilio.point.app.view.idleUntil
import tw.com.valvilio.point.app.view.login.LoginActivity
import tw.com.valvilio.point.app.view.main.MainActivity
import tw.com.valvilio.point.app.view.tutorial.TutorialActivity

/** The account tab of a logged-in member: greeting, badge, menu rows, logout, and the system account. */
@RunWith(RobolectricTestRunner::class)
class AccountTabTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        StubServer.start()
        // Firebase instances left by an earlier test's application are cleared before the
        // providers initialize them again.
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        createManifestProviders()
        // Any account left by an earlier test is removed, so every test logs in fresh.
        AccountTokenStore.logoutAccount()
        TutorialPrefs.isTutorialEnabled = false
        TutorialPrefs.isBarcodeTutorialShown = false
        // The name fields are set on the member record so that the greeting has a name to show.
        MemberServer.instance.addMember("mei@example.com", "secret1").fields
            .apply { put("pr_first_name", "Mei"); put("pr_last_name", "Lin") }
        val done = LoginViewModel(MemberApiFactory.create(app)).login("mei@example.com", "secret1")
        // Waits until the login result is set, so each test starts with a saved token.
        idleUntil { done.value != null }
    }

    /**
     * directPage picks the navigation item to open, here the account tab.
     */
    private fun accountTab(): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent().putExtra("directPage", R.id.navigation_account)).setup().get()

    private fun page(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.frame_layout)

    /**
     * RecyclerView binds rows during layout, so the test waits for the row's holder before
     * returning its view.
     */
    private fun row(activity: MainActivity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.account_rv_list)
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun tabShowsGreetingVersionBadgeAndTutorialRow() {
        // A message pushed under the member's access token is what makes the badge on the first
        // row visible.
        PushServer.instance.addMessage(AccountTokenStore.getTokenInfo()!!.accessToken, "{\"title\":\"new\"}")
        val activity = accountTab()
        val greeting = activity.findViewById<TextView>(R.id.account_tv_greeting)
        idleUntil { greeting.text.contains("Lin") }
        // The greeting is the hello string followed by the last name, a space and the first name.
        assertEquals(app.getString(R.string.hello) + "Lin Mei", greeting.text.toString())
        // The version row shows v followed by BuildConfig.VERSION_NAME.
        assertEquals("v1.0.0", activity.findViewById<TextView>(R.id.account_tv_version).text.toString())
        val badge = row(activity, 0).findViewById<View>(R.id.iv_point)
        idleUntil { badge.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, badge.visibility)
        // The task row starts TutorialActivity rather than swapping a fragment.
        activity.findViewById<View>(R.id.account_rl_task).performClick()
        assertEquals(TutorialActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun menuRowsOpenTheirPages() {
        val activity = accountTab()
        // open clicks a row, waits until frame_layout holds something other than AccountFragment
        // and returns that page. back pops one entry and waits for AccountFragment to come back.
        fun open(position: Int): Any? {
            row(activity, position).performClick()
            idleUntil { page(activity) !is AccountFragment }
            return page(activity)
        }
        fun back() { activity.supportFragmentManager.popBackStackImmediate(); idleUntil { page(activity) is AccountFragment } }
        assertTrue(open(0) is NotificationFragment)
        back()
        assertTrue(open(1) is LegalFragment)
        val legal = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { legal.findViewHolderForAdapterPosition(1) != null }
        // Row 1 of the legal list opens the privacy page in an in-app web view, with header and
        // footer hidden by a query parameter.
        legal.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil { page(activity) is SimpleWebViewFragment }
        assertEquals("https://legal.example/twprivacy?hideheaderandfooter=true", page(activity)!!.requireArguments().getString("url"))
        // Two pops are needed: one leaves the web view and the other leaves the legal page.
        activity.supportFragmentManager.popBackStackImmediate()
        back()
        // The FAQ row leaves the app. It starts a view intent carrying the FAQ URL string resource
        // instead of showing a fragment.
        row(activity, 2).performClick()
        assertEquals(app.getString(R.string.tw_faq_url), shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(open(3) is ContactFragment)
        // The contact page also sets the activity's title text.
        assertEquals("聯絡我們", activity.getTitleText())
        back()
        assertTrue(open(4) is OtherServicesFragment)
        // appInfoItem on the other-services page opens the Play Store listing with ACTION_VIEW.
        activity.findViewById<View>(R.id.appInfoItem).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.startsWith("https://play.google.com/store/apps/details"))
    }

    @Test
    fun notificationPageOpenedByATapIsNotStackedAgainOnRecreation() {
        // newIntent delivers directPage to an activity that is already running, which is the path
        // a tapped notification takes.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.newIntent(Intent().putExtra("directPage", R.id.page_my_notification))
        idleUntil { page(controller.get()) is NotificationFragment }
        // After recreate, the restored back stack must hold just the one notification entry; a
        // second entry would mean the intent was handled again.
        controller.recreate()
        idleUntil { true }
        assertEquals(1, controller.get().supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun logoutClearsSessionUnregistersPushAndNextLaunchIsLoggedOut() {
        val activity = accountTab()
        // Devices are cleared so the later check sees only the registration that logout makes.
        PushServer.instance.devices.clear()
        activity.findViewById<View>(R.id.btn_logout).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The logout action is the dialog's negative button; its label is checked before the
        // click.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).apply { assertEquals(app.getString(R.string.logout), text) }.performClick()
        idleUntil { activity.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertNull(AccountTokenStore.getAccount())
        assertTrue(activity.isFinishing)
        // After logout the device is registered again with the anonymous access token, and polling
        // covers the asynchronous request.
        idleUntil { PushServer.instance.devices.values.any { it["access_token"] == "ANONYMOUS_ACCESS_TOKEN_PLACEHOLDER" } }
        assertTrue(PushServer.instance.devices.values.any { it["access_token"] == "ANONYMOUS_ACCESS_TOKEN_PLACEHOLDER" })
        // A new launcher start of SplashActivity after logout must send the user to LoginActivity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // Advances the main looper by two seconds so that delayed posts run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        idleUntil { splash.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    fun authenticatorServesTheAppAccountType() {
        // The manifest must declare exactly one authenticator service in this package; single
        // throws if there are none or several.
        val service = app.packageManager.queryIntentServices(
            Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.packageName), PackageManager.GET_META_DATA).single()
        assertEquals(AccountAuthService::class.java.name, service.serviceInfo.name)
        val xml = service.serviceInfo.loadXmlMetaData(app.packageManager, AccountManager.AUTHENTICATOR_META_DATA_NAME)
        // Skips parser events up to the first start tag, which is the element that carries
        // accountType.
        while (xml.next() != XmlResourceParser.START_TAG) { }
        val type = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType")
        // The account saved at login must use the type declared in the metadata.
        assertEquals(AccountTokenStore.getAccount()!!.type, type)
        // onBind must return a binder that the account manager can talk to.
        assertNotNull(Robolectric.buildService(AccountAuthService::class.java).create().get().onBind(Intent()))
    }
}

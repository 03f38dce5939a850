/*
 * Exercises the login screen against the stub member server, which knows one member and starts
 * every test logged out. signIn fills the form's first two text fields, user then password, and
 * taps sign-in. next waits for the next started activity and takes it. Results are read from the
 * started intent, the stored account and the latest dialog. A first login leads to the point
 * terms, a confirmed account leads to the main screen, and failures lead to messages with no
 * account saved.
 */
package tw.com.valvilio.point.app.view.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.MemberServer
import stubserver.StubServer
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.ServerSettings
import tw.com.valvilio.point.app.WebLoginIntentService
import tw.com.valvilio.point.app.view.SimpleWebViewActivity
import tw.com.valvilio.point.app.view.fetch
import tw.com.valvilio.point.app.view.idleUntil
import tw.com.valvilio.point.app.view.main.MainActivity
import tw.com.valvilio.point.app.view.register.OmniActivity
import tw.com.valvilio.point.app.view.termandcondition.TermAndConditionActivity
import tw.com.valvilio.point.app.view.viewsOf
import tw.com.valvilio.point.app.widget.ClearableEditText
import tw.com.valvilio.point.app.widget.PointWebView

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Before
    fun server() {
        StubServer.start()
        MemberServer.instance.addMember("known@example.com", "secret12")
        AccountTokenStore.logoutAccount()
    }

    /** Types into the form's two fields and taps sign-in; returns the screen. */
    private fun signIn(user: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The first two ClearableEditText views in layout order are user and password; the
        // destructuring throws if fewer than two exist.
        val (userField, passwordField) = viewsOf<ClearableEditText>(activity.window.decorView)
        userField.setText(user)
        passwordField.setText(password)
        // One idle pass lets the text-change handling update the button before it is checked.
        idleUntil { true }
        // Enabled only when both fields have text; with an empty password the click below does
        // nothing.
        assertEquals(user.isNotEmpty() && password.isNotEmpty(), activity.findViewById<View>(R.id.btn_login).isEnabled)
        activity.findViewById<View>(R.id.btn_login).performClick()
        return activity
    }

    private fun next(activity: Activity): Intent? {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept as soon as one appears;
        // the result is null after ten seconds without a start.
        idleUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent
    }

    @Test
    fun firstLoginStoresAccountThenOpensPointTerms() {
        val intent = next(signIn("known@example.com", "secret12"))!!
        assertEquals(TermAndConditionActivity::class.java.name, intent.component!!.className)
        assertEquals("terms_point", intent.getStringExtra("type"))
        assertEquals("secret12", AccountTokenStore.getPassword(AccountTokenStore.getAccount()!!))
        assertTrue(AccountTokenStore.isLoggedIn())
    }

    @Test
    fun confirmedAccountGoesToMainScreenWithWebLogin() {
        AccountTokenStore.saveAccount("known@example.com", "secret12",
            TokenInfo("old", "refresh", "Bearer", 0, "scope", is_login = false, is_point_term_confirm = true))
        val activity = signIn("known@example.com", "secret12")
        assertEquals(MainActivity::class.java.name, next(activity)!!.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals(WebLoginIntentService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertTrue(AccountTokenStore.isLoggedIn())
    }

    @Test
    fun wrongPasswordShowsErrorRetryOpensTermsOnceAndEmptyFieldDoesNotSubmit() {
        val activity = signIn("known@example.com", "wrong-pw")
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.isNullOrEmpty() } == false }
        assertEquals(activity.getString(R.string.error_incorrect_password),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // A failed sign-in saves no account.
        assertNull(AccountTokenStore.getAccount())
        // corrected and tapped again: the point terms open once
        viewsOf<ClearableEditText>(activity.window.decorView)[1].setText("secret12")
        activity.findViewById<View>(R.id.btn_login).performClick()
        assertEquals(TermAndConditionActivity::class.java.name, next(activity)!!.component!!.className)
        // The queue is empty after the terms intent was taken, so the retry started only one
        // activity.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Cleared so the null check below sees only what the empty-password attempt produced.
        ShadowAlertDialog.reset()
        val empty = signIn("known@example.com", "")
        idleUntil { true }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(shadowOf(empty).nextStartedActivity)
    }

    @Test
    fun errorAnswerWithEmptyBodyShowsSystemError() {
        // A non-zero downStatus makes the member server fail with that status, and the screen
        // falls back to the generic system error.
        MemberServer.instance.downStatus = 500
        try {
            val activity = signIn("known@example.com", "secret12")
            idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.isNullOrEmpty() } == false }
            assertEquals(activity.getString(R.string.common_msg_system_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
            assertNull(AccountTokenStore.getAccount())
        } finally {
            // Reset in finally because the server instance outlives the test.
            MemberServer.instance.downStatus = 0
        }
    }

    @Test
    fun linksOpenPagesAndSimpleWebPageShowsThem() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val intents = listOf(R.id.tv_lost_password, R.id.tv_terms_and_conditions_link, R.id.tv_point_terms_and_conditions_link).map {
            activity.findViewById<View>(it).performClick()
            next(activity)!!.also { intent -> assertEquals(SimpleWebViewActivity::class.java.name, intent.component!!.className) }
        }
        // Each link carries a url extra whose last path segment names its page, in click order.
        assertEquals(listOf("password", "twtermcondition", "twpolicy"), intents.map { Uri.parse(it.getStringExtra("url")).lastPathSegment })
        activity.findViewById<View>(R.id.btn_new_member).performClick()
        assertEquals(OmniActivity::class.java.name, next(activity)!!.component!!.className)

        // The simple web page: the URL given, served by the stub server, its progress bar and back button.
        val page = Robolectric.buildActivity(SimpleWebViewActivity::class.java, intents[1]).setup().get()
        val webView = page.findViewById<PointWebView>(R.id.web_view)
        val url = shadowOf(webView).lastLoadedUrl
        // The web view loads the extra resolved through ServerSettings.url, and the stub server
        // answers that URL with 200.
        assertEquals(ServerSettings.url(intents[1].getStringExtra("url")!!), url)
        assertEquals(200, fetch(url).status)
        val progress = page.findViewById<View>(R.id.page_web_view_progress_bar)
        assertEquals(View.VISIBLE, progress.visibility)
        // The shadow web view records URLs but runs no client callbacks, so a history entry and
        // the page-finished call are supplied by hand; the progress bar hides on finish.
        shadowOf(webView).pushEntryToHistory(url)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(View.GONE, progress.visibility)
        page.findViewById<View>(R.id.btn_toolbar_left).performClick()
        idleUntil { page.isFinishing }
        assertTrue(page.isFinishing)
    }
}

/*
 * Robolectric tests of member sign-up, both through OmniActivity's WebView and through
 * RegisterActivity's native form, checked against the members that MemberServer records. Before
 * each test StubServer is started and AccountTokenStore is logged out. The helpers type and pick
 * drive the form's fields and list dialogs, and filledForm combines them into a valid form with
 * the Register button just enabled. The form tests then tap Register and check the stored member,
 * the account, the newsletter flag and the activities started. Intents are read with
 * nextStartedActivity, which takes each one off the queue, so later reads see only later starts.
 */
package tw.com.valvilio.point.app.view.register

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import app.account.token.AccountTokenStore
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
import tw.com.valvilio.point.app.view.fetch
import tw.com.valvilio.point.app.view.idleUntil
import tw.com.valvilio.point.app.view.termandcondition.TermAndConditionActivity

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @Before
    fun server() {
        StubServer.start()
        // The refusal test expects no stored account while the form test saves one, so this logout
        // keeps test order from mattering.
        AccountTokenStore.logoutAccount()
    }

    @Test
    fun webSignUpLoadsFromStubAndClosesOnCompletionRedirect() {
        val activity = Robolectric.buildActivity(OmniActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        // The shadow only records the URL the WebView was asked to load, so the page is fetched
        // separately below.
        val url = shadowOf(webView).lastLoadedUrl
        assertEquals(ServerSettings.url(activity.getString(R.string.omni_login_link_url)), url)
        assertTrue(fetch(url).body.contains("<form"))
        // Passing a body submits the sign-up fields; the returned location is the URL the page
        // would be redirected to.
        val done = fetch(url, "email=web@example.com&password=secret12")
        assertTrue(MemberServer.instance.members.containsKey("web@example.com"))
        // The activity must still be open after the post, so its finishing below can only come
        // from the WebView client handling that redirect URL.
        assertFalse(activity.isFinishing)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, done.location)
        assertTrue(activity.isFinishing)
    }

    /**
     * setText runs the field's TextWatchers just as typing would, so validation bound to text
     * changes sees this value.
     */
    private fun RegisterActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Clicks a row that opens a list dialog, waits until that dialog shows, and clicks the item at
     * the zero-based position.
     */
    private fun RegisterActivity.pick(row: Int, position: Int) {
        findViewById<View>(row).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(position)
        // Resetting drops the dialog just used, so the next pick can only find and click its own
        // dialog.
        ShadowAlertDialog.reset()
    }

    /** Fills every field validly; the Register button is enabled only once the last one passes. */
    private fun filledForm(email: String): RegisterActivity {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val register = activity.findViewById<View>(R.id.button_register)
        activity.type(R.id.memberservice_last_name_field, "Wang")
        activity.type(R.id.memberservice_first_name_field, "Mei")
        activity.type(R.id.email, email)
        activity.type(R.id.pwd, "secret12")
        activity.type(R.id.retype_pwd, "secret12")
        activity.type(R.id.input_year, "1990")
        // Position 4 is the fifth month, sent as pr_dob_mm "5" in the form test.
        activity.pick(R.id.picker_month, 4)
        // Position 1 is the gender sent as "F".
        activity.pick(R.id.select_gender_row, 1)
        // With the day still unpicked the form is incomplete, so Register must stay disabled here.
        idleUntil { true }
        assertFalse(register.isEnabled)
        // Position 9 is day 10, sent as pr_dob_dd "10"; this last field is the one that enables
        // Register.
        activity.pick(R.id.picker_day, 9)
        idleUntil { register.isEnabled }
        assertTrue(register.isEnabled)
        return activity
    }

    @Test
    fun formCreatesMemberStoresAccountSubscribesAndOpensPointTerms() {
        val activity = filledForm("new@example.com")
        // Clicks the terms, point-terms and privacy links in turn and keeps the last path segment
        // of each started intent's url extra.
        val links = listOf(R.id.memberservice_terms_button, R.id.memberservice_point_terms_button, R.id.memberservice_privacy_button).map {
            activity.findViewById<View>(it).performClick()
            var intent: Intent? = null
            // The also block stores the intent while testing it, because nextStartedActivity
            // removes it and a second call would return the next intent or null.
            idleUntil { shadowOf(activity).nextStartedActivity?.also { next -> intent = next } != null }
            Uri.parse(intent!!.getStringExtra("url")).lastPathSegment
        }
        assertEquals(listOf("twtermcondition", "twpolicy", "twprivacy"), links)
        activity.findViewById<View>(R.id.button_register).performClick()
        idleUntil { activity.isFinishing }
        // members is keyed by email; fields holds the posted form values by parameter name.
        val member = MemberServer.instance.members["new@example.com"]!!.fields
        assertEquals(listOf("Mei", "Wang", "1990", "5", "10", "F"),
            listOf("pr_first_name", "pr_last_name", "pr_dob_yyyy", "pr_dob_mm", "pr_dob_dd", "pr_gender").map { member[it] })
        // The three link intents were already taken off the queue, so this is the activity started
        // after registering.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TermAndConditionActivity::class.java.name, next.component!!.className)
        assertEquals("terms_point", next.getStringExtra("type"))
        assertEquals("new@example.com", AccountTokenStore.getAccount()!!.name)
        assertTrue(AccountTokenStore.isLoggedIn())
        // The newsletter subscription is awaited on its own after the activity finishes, so it
        // need not complete before finishing.
        idleUntil { MemberServer.instance.members["new@example.com"]!!.newsletter }
        assertTrue(MemberServer.instance.members["new@example.com"]!!.newsletter)
    }

    @Test
    fun serverRefusalMarksTheEmailRetryRegistersOnceAndBadFieldsShowTheirRules() {
        // Registering this email first makes MemberServer refuse the form's sign-up.
        MemberServer.instance.addMember("taken@example.com", "secret12")
        val activity = filledForm("taken@example.com")
        val register = activity.findViewById<View>(R.id.button_register)
        register.performClick()
        val email = activity.findViewById<EditText>(R.id.email)
        idleUntil { email.error != null }
        assertEquals(activity.getString(R.string.member_service_msg_error_email_exist), email.error)
        // A refused sign-up leaves no stored account and keeps the screen open.
        assertNull(AccountTokenStore.getAccount())
        assertFalse(activity.isFinishing)
        // another email and a second tap: registered, the point terms open once
        activity.type(R.id.email, "other@example.com")
        idleUntil { register.isEnabled }
        register.performClick()
        idleUntil { activity.isFinishing }
        // Read twice: one TermAndConditionActivity start and then nothing, so the refused tap
        // started no activity and the second tap started exactly one.
        assertEquals(TermAndConditionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Sets the text, then calls the field's focus listener with hasFocus false as if the user
        // left the field, and returns the error it set.
        fun leave(id: Int, text: String): CharSequence? = activity.findViewById<EditText>(id).run {
            setText(text)
            onFocusChangeListener.onFocusChange(this, false)
            error
        }
        assertEquals(activity.getString(R.string.member_service_msg_error_email_format), leave(R.id.email, "taken.example.com"))
        // 33 letters is one past the 32 that NameValidator accepts in ValidationRulesTest.
        assertEquals(activity.getString(R.string.member_service_msg_error_name), leave(R.id.memberservice_first_name_field, "M".repeat(33)))
        // "short12" has 7 characters, one fewer than the 8 of "secret12", which passes.
        assertEquals(activity.getString(R.string.member_service_msg_error_password_length), leave(R.id.pwd, "short12"))
        // With these invalid values left in the fields, Register must turn disabled again.
        idleUntil { !register.isEnabled }
        assertFalse(register.isEnabled)
    }
}

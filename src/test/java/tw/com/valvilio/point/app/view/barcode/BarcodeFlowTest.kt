/*
 * Covers the barcode path from the main screen. A pre-check screen waits on SMS verification,
 * location permission and a point card in Japan. After it, the barcode screen obtains a Japan
 * token and hands on to the point-card SDK's start activity. Each test begins logged in as one
 * member with a valid token; the member id comes from the stub barcode server and is saved
 * locally. The SMS, barcode and location prefs, all keyed by that id, then pick which page or
 * message appears.
 */
package tw.com.valvilio.point.app.view.barcode

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import app.barcode.auth.BarcodeActivatedFragment
import app.barcode.auth.BarcodeUnactivatedFragment
import app.onboarding.BarcodeAuthPrefs
import app.onboarding.LocationPrefs
import app.onboarding.SmsAuthPrefs
import com.google.gson.Gson
import jp.co.valvilio.sdtd.pointcard.sdk.RPCInitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import stubserver.BarcodeServer
import stubserver.MemberServer
import stubserver.StubServer
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.api.model.JapanToken
import tw.com.valvilio.point.app.view.barcode.auth.BarcodeAuthActivity
import tw.com.valvilio.point.app.view.createManifestProviders
import tw.com.valvilio.point.app.view.idleUntil
import tw.com.valvilio.point.app.view.login.LoginActivity
import tw.com.valvilio.point.app.view.main.MainActivity
import tw.com.valvilio.point.app.view.sms.SmsAuthActivity

/** From the main screen's barcode button: the pre-check pages, then the barcode screen's hand-off to the point-card SDK. */
@RunWith(RobolectricTestRunner::class)
class BarcodeFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val user = "barcode@example.com"
    private lateinit var memberId: String

    @Before
    fun host() {
        StubServer.start()
        createManifestProviders()
        AccountTokenStore.logoutAccount()
        MemberServer.instance.addMember(user, "secret1")
        AccountTokenStore.saveAccount(user, "secret1", TokenInfo("access", "refresh", "Bearer",
            System.currentTimeMillis() + 3_600_000, "scope", is_login = true, is_point_term_confirm = true))
        // The id the stub barcode server keeps for this user; the prefs in the tests are keyed by
        // it.
        memberId = BarcodeServer.instance.memberIdOf(user)
        AccountTokenStore.saveMemberId(memberId)
    }

    /**
     * String resources may hold markup while the view shows plain text; for example, "<b>Done</b>
     * now" compares as "Done now".
     */
    private fun plain(id: Int) = app.getString(id).replace(Regex("<[^>]*>"), "")

    /**
     * Null until the screen has added its page fragment.
     */
    private fun page(activity: BarcodeAuthActivity) = activity.supportFragmentManager.fragments.firstOrNull()

    @Test
    fun preCheckPagesFollowPhoneLocationAndPointCardThenOpenTheBarcode() {
        BarcodeServer.instance.addPointCard(memberId, false)
        LocationPrefs.locations = "JP"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btn_toolbar_barcode).performClick()
        // Built from the intent the main screen actually started, so its extras are the ones the
        // button sent.
        val controller = Robolectric.buildActivity(BarcodeAuthActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val auth = controller.get()
        idleUntil { page(auth) != null }
        // With SMS verification and location permission both still missing, the unactivated page
        // shows despite the point card and the Japan location.
        assertTrue(page(auth) is BarcodeUnactivatedFragment)

        auth.findViewById<View>(R.id.smsAuthItem).performClick()
        assertEquals(SmsAuthActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
        val location = auth.findViewById<View>(R.id.locationAuthItem)
        location.performClick()
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(auth).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // The permission result is not delivered by itself here, so the grant is recorded and the
        // callback is called by hand with request code 1.
        auth.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Once permission is granted the location item is disabled, but the page stays the same
        // while SMS verification is missing.
        idleUntil { !location.isEnabled }
        assertFalse(location.isEnabled)
        assertTrue(page(auth) is BarcodeUnactivatedFragment)

        // back from the SMS screen with the phone verified
        SmsAuthPrefs.addId(memberId)
        // Pausing and resuming makes the screen check again, as returning from the SMS screen
        // would.
        controller.pause().resume()
        // Waits for both the page swap and a non-empty description, which may arrive on a later
        // looper pass.
        idleUntil { page(auth) is BarcodeActivatedFragment && auth.findViewById<TextView?>(R.id.textview_desc)?.text?.isNotEmpty() == true }
        // With SMS, location permission, a point card and a Japan location all in place, the third
        // description shows.
        assertEquals(plain(R.string.barcode_activated_state_desc3), auth.findViewById<TextView>(R.id.textview_desc).text.toString())

        auth.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        auth.findViewById<View>(R.id.button).performClick()
        assertEquals(BarcodeScreenActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
        assertTrue(auth.isFinishing)
        // The member id now sits in the barcode prefs, which lets a later visit skip the
        // pre-check, as the third test shows.
        assertTrue(BarcodeAuthPrefs.containsId(memberId))
    }

    @Test
    fun activatedPageExplainsMissingPointCardAndStayOutsideJapan() {
        SmsAuthPrefs.addId(memberId)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        LocationPrefs.locations = "TW"
        // Builds a fresh pre-check screen on each call so the current point-card state is read
        // again; the button stays disabled in both cases.
        fun descShown(): String {
            val auth = Robolectric.buildActivity(BarcodeAuthActivity::class.java).setup().get()
            val desc = { auth.findViewById<TextView?>(R.id.textview_desc)?.text?.toString().orEmpty() }
            idleUntil { desc().isNotEmpty() }
            assertFalse(auth.findViewById<Button>(R.id.button).isEnabled)
            return desc()
        }
        // No point card yet, so the first description shows.
        assertEquals(plain(R.string.barcode_activated_state_desc1), descShown())
        BarcodeServer.instance.addPointCard(memberId, false)
        // With a point card but still located in Taiwan, the second description shows.
        assertEquals(plain(R.string.barcode_activated_state_desc2), descShown())
    }

    @Test
    fun skippedMemberInJapanGoesStraightToTheBarcodeScreen() {
        SmsAuthPrefs.addId(memberId)
        BarcodeAuthPrefs.addId(memberId)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        LocationPrefs.locations = "JP"
        val auth = Robolectric.buildActivity(BarcodeAuthActivity::class.java).setup().get()
        // With SMS and barcode both recorded and a Japan location, the barcode screen starts
        // during setup, before any idling.
        assertEquals(BarcodeScreenActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
        assertTrue(auth.isFinishing)
    }

    private fun handedOn(): BarcodeScreenActivity {
        val screen = Robolectric.buildActivity(BarcodeScreenActivity::class.java).setup().get()
        // Stops waiting once the screen either finishes after handing on or shows a dialog.
        idleUntil { screen.isFinishing || ShadowAlertDialog.getLatestAlertDialog() != null }
        return screen
    }

    @Test
    fun barcodeScreenLoadsTheJapanTokenAndHandsOnToThePointCardSdk() {
        val screen = handedOn()
        assertEquals(RPCInitActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val token = AccountTokenStore.getJapanToken()!!
        // The stub server maps the saved access token back to this user, so the token came from
        // it.
        assertEquals(user, BarcodeServer.instance.japanTokens[token.access_token])
        assertEquals(RPCInitActivity::class.java.name, shadowOf(handedOn()).nextStartedActivity.component!!.className)
        // The second screen hands on again and the saved token is unchanged, so a token that has
        // not expired is reused rather than fetched.
        assertEquals(token.access_token, AccountTokenStore.getJapanToken()!!.access_token)
    }

    @Test
    fun expiredJapanTokenIsFetchedAgain() {
        // Stored as received two hours ago with a lifetime of 3600 s, so under the test's premise
        // it expired an hour ago.
        val twoHoursAgo = System.currentTimeMillis() - 7_200_000
        AccountTokenStore.saveJapanToken(Gson().fromJson(
            """{"access_token":"old","expires_in":3600,"received_at":$twoHoursAgo}""", JapanToken::class.java))
        val screen = handedOn()
        assertEquals(RPCInitActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val token = AccountTokenStore.getJapanToken()!!
        // A newly fetched token replaced the expired one.
        assertNotEquals("old", token.access_token)
        assertEquals(user, BarcodeServer.instance.japanTokens[token.access_token])
    }

    @Test
    fun refusedJapanTokenShowsCookieExpiredAndLogsOut() {
        // With the member gone from the stub server, the token request is refused.
        MemberServer.instance.members.remove(user)
        val screen = handedOn()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.desc_cookie_expired), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { screen.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Confirming the dialog logs out: the saved account is cleared and login opens.
        assertNull(AccountTokenStore.getAccount())
    }
}

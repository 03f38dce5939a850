/*
 * Robolectric test of TermAndConditionActivity started for the point terms, the way the login
 * screen starts it. It saves a logged-in account whose access token is "member-token", lets
 * TermAndConditionActivity.start put its intent on a plain Activity, and builds the screen from
 * that intent. It then checks the loaded terms URL and that the agree button follows the checkbox.
 * Finally it checks that agreeing records the confirmation, opens MainActivity and registers a
 * push device under that token on PushServer.
 */
package tw.com.valvilio.point.app.view.termandcondition

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.PushServer
import stubserver.StubServer
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.ServerSettings
import tw.com.valvilio.point.app.view.createManifestProviders
import tw.com.valvilio.point.app.view.fetch
import tw.com.valvilio.point.app.view.idleUntil
import tw.com.valvilio.point.app.view.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class TermAndConditionActivityTest {
    @Test
    fun termsPageThenAgreeOnlyWhileTickedRecordsRegistersPushAndOpensMain() {
        StubServer.start()
        createManifestProviders()
        // No point-terms flag is passed, and the check before ticking expects isPointTermConfirm
        // to be false.
        AccountTokenStore.saveAccount("known@example.com", "secret12",
            TokenInfo("member-token", "refresh", "Bearer", System.currentTimeMillis() + 3_600_000, "scope", is_login = true))
        // As the login screen starts it.
        val login = Robolectric.buildActivity(Activity::class.java).setup().get()
        TermAndConditionActivity.start(login, "terms_point")
        // Building from the captured intent gives the activity the "terms_point" extra that start
        // put on it.
        val activity = Robolectric.buildActivity(TermAndConditionActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

        // The shadow only records the URL; fetching it separately shows that StubServer serves it.
        val url = shadowOf(activity.findViewById<WebView>(R.id.wv_term_condition)).lastLoadedUrl
        assertEquals(ServerSettings.url("https://terms.example/exchangeterm?hideheaderandfooter=true"), url)
        assertEquals(200, fetch(url).status)

        val agree = activity.findViewById<View>(R.id.btn_agree)
        val box = activity.findViewById<CheckBox>(R.id.cb_confirm)
        assertFalse(agree.isEnabled)
        assertFalse(AccountTokenStore.isPointTermConfirm())
        // Tick, untick, tick: the button must follow the box both ways, and it ends enabled for
        // the click.
        for (ticked in listOf(true, false, true)) {
            box.isChecked = ticked
            idleUntil { agree.isEnabled == ticked }
            assertEquals(ticked, agree.isEnabled)
        }
        agree.performClick()
        idleUntil { activity.isFinishing }
        assertTrue(AccountTokenStore.isPointTermConfirm())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The push registration is awaited after the screen finishes and is matched by the saved
        // access token.
        idleUntil { PushServer.instance.devices.values.any { it["access_token"] == "member-token" } }
        assertTrue(PushServer.instance.devices.values.any { it["access_token"] == "member-token" })
    }
}

/*
 * Robolectric tests of SmsAuthActivity's two pages, phone number and then code. Each test saves a
 * logged-in account with member id "member-sms", registers an observer that appends every EventBus
 * event to bus, and builds the activity. sendNumber fills the number page and reports whether the
 * code page appeared; enterCode submits a code on the code page, taking its value from
 * PhoneAuthProvider's lastCodeSentTo. The tests then check the resend countdown, the last bus
 * event and whether SmsAuthPrefs recorded the member id.
 */
package tw.com.valvilio.point.app.view.sms

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import app.livebus.Event
import app.livebus.EventBus
import app.livebus.PhoneAuthStateEvent
import app.onboarding.SmsAuthPrefs
import app.phoneauth.Failed
import app.phoneauth.Succeeded
import com.google.firebase.auth.PhoneAuthProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.idleUntil
import java.time.Duration

/** The SMS phone verification screens: number, code with its resend timer, the verified member recorded. */
@RunWith(RobolectricTestRunner::class)
class SmsAuthScreenTest {
    /**
     * The number the screen is expected to build from the local "0912345678": the leading 0
     * dropped and "+886" put in front.
     */
    private val phone = "+886912345678"
    private val bus = mutableListOf<Event>()
    /**
     * observeForever needs no lifecycle owner, so the observer stays on the shared EventBus
     * instance until tearDown removes it.
     */
    private val busObserver = Observer<Event> { bus += it }
    private lateinit var sms: SmsAuthActivity

    @Before
    fun setUp() {
        AccountTokenStore.logoutAccount()
        AccountTokenStore.saveAccount("sms@example.com", "pw", TokenInfo("access", "refresh", "Bearer",
            System.currentTimeMillis() + 3_600_000, "scope", is_login = true, is_point_term_confirm = true))
        AccountTokenStore.saveMemberId("member-sms")
        EventBus.instance.observeForever(busObserver)
        sms = Robolectric.buildActivity(SmsAuthActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = EventBus.instance.removeObserver(busObserver)

    private fun <T : View> view(id: Int): T = sms.findViewById(id)

    /** Types the number on the first page and sends it; true when the code page opened. */
    private fun sendNumber(digits: String): Boolean {
        view<EditText>(R.id.et_phone_number).setText(digits)
        view<Button>(R.id.btn_next).performClick()
        // Waits for either outcome: the code page's verifyButton appears, or tv_error shows on the
        // number page; the lookup is nullable because verifyButton does not exist on the first
        // page.
        idleUntil { sms.findViewById<View?>(R.id.verifyButton) != null || view<View>(R.id.tv_error).visibility == View.VISIBLE }
        return sms.findViewById<View?>(R.id.verifyButton) != null
    }

    private fun enterCode(code: String) {
        // The code page's input also has the id et_phone_number.
        view<EditText>(R.id.et_phone_number).setText(code)
        view<Button>(R.id.verifyButton).performClick()
    }

    @Test
    fun sentCodeVerifiesMemberAndResendTimerRuns() {
        assertTrue(sendNumber("0912345678"))
        assertTrue(view<TextView>(R.id.phoneNumberLabel).text.endsWith(phone))
        // Two seconds in, the resend button shows the seconds left as a number from 1 to 29.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val resend = view<Button>(R.id.resendButton)
        assertTrue(resend.text.toString().toInt() in 1..29)
        // Another 30 seconds ends the countdown: the button is enabled and shows the resend text
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(resend.isEnabled)
        assertEquals(sms.getString(R.string.phone_certification_resend_code), resend.text)

        enterCode(PhoneAuthProvider.getInstance().lastCodeSentTo(phone))
        idleUntil { sms.isFinishing }
        assertTrue(sms.isFinishing)
        assertEquals(PhoneAuthStateEvent(Succeeded), bus.last())
        assertTrue(SmsAuthPrefs.containsId("member-sms"))
    }

    @Test
    fun badNumberAndWrongCodeShowTheirMessages() {
        // A two-digit number is refused on the first page and no code page opens.
        assertFalse(sendNumber("12"))
        assertEquals(View.VISIBLE, view<View>(R.id.tv_error).visibility)

        assertTrue(sendNumber("0912345678"))
        // One more than the sent code, wrapped below one million and padded to six digits, so it
        // always differs: "123456" gives "123457" and "999999" gives "000000".
        val wrong = ((PhoneAuthProvider.getInstance().lastCodeSentTo(phone).toInt() + 1) % 1_000_000).toString().padStart(6, '0')
        enterCode(wrong)
        idleUntil { view<View>(R.id.errorText).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view<View>(R.id.errorText).visibility)
        assertEquals(PhoneAuthStateEvent(Failed), bus.last())
        assertFalse(sms.isFinishing)
        // A failed code records no member id in SmsAuthPrefs.
        assertFalse(SmsAuthPrefs.containsId("member-sms"))
    }
}

package app.phoneauth

import android.os.Looper
import androidx.lifecycle.Observer
import app.account.token.AccountTokenStore
import app.livebus.Event
import app.livebus.EventBus
import app.livebus.PhoneAuthStateEvent
import app.onboarding.SmsAuthPrefs
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneAuthViewModelTest {
    private val phone = "+886912345678"
    private val states = mutableListOf<VerificationEvent>()
    private val bus = mutableListOf<Event>()
    private val busObserver = Observer<Event> { bus += it }
    private lateinit var model: PhoneAuthViewModel

    @Before
    fun setUp() {
        BarcodeTestSupport.startKoin()
        BarcodeTestSupport.storeMember("sms@example.com", "pw", "member-sms")
        model = PhoneAuthViewModel(PhoneAuthProvider.getInstance(), FirebaseAuth.getInstance(), AccountTokenStore, EventBus.instance)
        model.state.observeForever { states += it }
        EventBus.instance.observeForever(busObserver)
    }

    @After
    fun tearDown() {
        EventBus.instance.removeObserver(busObserver)
        stopKoin()
    }

    private fun requestCode(): CodeSent {
        model.requestCode(phone)
        BarcodeTestSupport.idleUntil { states.any { it is CodeSent } }
        return states.filterIsInstance<CodeSent>().last()
    }

    @Test
    fun sentCodeVerifiesMemberAndResendTimerRuns() {
        val sent = requestCode()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(states.any { it is TimerOnTick })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(ResendEnabled, states.last())

        model.verifyCode(sent.verificationId, PhoneAuthProvider.getInstance().lastCodeSentTo(phone))
        BarcodeTestSupport.idleUntil { states.last() == Succeeded }
        assertEquals(PhoneAuthStateEvent(Succeeded), bus.last())
        assertTrue(SmsAuthPrefs.containsId("member-sms"))
    }

    @Test
    fun wrongCodeFails() {
        val sent = requestCode()
        val wrong = ((PhoneAuthProvider.getInstance().lastCodeSentTo(phone).toInt() + 1) % 1_000_000).toString().padStart(6, '0')
        model.verifyCode(sent.verificationId, wrong)
        BarcodeTestSupport.idleUntil { states.last() == Failed }
        assertEquals(PhoneAuthStateEvent(Failed), bus.last())
        assertFalse(SmsAuthPrefs.containsId("member-sms"))
    }
}

/*
 * Drives LoginViewModel against the stub member server. Each test starts the stub, registers one
 * known member and clears any stored account. It then logs in and checks what AccountTokenStore
 * holds afterwards.
 */
package app.webview

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.account.token.AccountTokenStore
import app.api.MemberApiFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.MemberServer
import stubserver.StubServer

/** The splash's re-login of the stored account, against the stub member API. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    @Before
    fun server() {
        StubServer.start()
        MemberServer.instance.addMember("known@example.com", "secret1")
        // Clears the stored account so that isLoggedIn starts false, and a refused login cannot
        // pass on an account left over from an earlier test.
        AccountTokenStore.logoutAccount()
    }

    private fun login(user: String, password: String): Boolean? {
        val model = LoginViewModel(MemberApiFactory.create(RuntimeEnvironment.getApplication()))
        val result = model.login(user, password)
        // Gives up after ten seconds and returns null, so a login that never answers fails the
        // equality assertion instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (result.value == null && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs whatever work was posted there, letting the model
            // publish its value between polls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result.value
    }

    @Test
    fun knownAccountIsStoredLoggedIn() {
        assertEquals(true, login("known@example.com", "secret1"))
        assertEquals("known@example.com", AccountTokenStore.getAccount()?.name)
        assertTrue(AccountTokenStore.isLoggedIn())
        assertEquals("secret1", AccountTokenStore.getPassword(AccountTokenStore.getAccount()!!))
    }

    @Test
    fun unknownAccountIsRefused() {
        assertEquals(false, login("nobody@example.com", "secret1"))
        assertFalse(AccountTokenStore.isLoggedIn())
    }
}

/*
 * Exercises GppLoginClient against the stub servers. A member is registered, and the stub web
 * server is given the same HMAC and AES secrets the client is called with, so a login can only
 * succeed when both sides agree. Success yields an ApiResultSuccess holding the cookie; failure
 * yields an ApiResultError.
 */
package gpp

import api.ApiConfig
import gpp.login.GPPLoginService
import kotlinx.coroutines.runBlocking
import member.MemberRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.ApiResultError
import result.ApiResultSuccess
import stubserver.MemberServer
import stubserver.StubServer
import stubserver.WebServer

/** The GPP secure login: the signed, encrypted member token is exchanged for the "apc" cookie. */
@RunWith(RobolectricTestRunner::class)
class GppLoginClientTest {
    @Before
    fun server() {
        StubServer.start()
        MemberServer.instance.addMember("gpp@example.com", "pw1")
        WebServer.instance.hmacSecret = "hmac-secret"
        WebServer.instance.aesSecret = "aes-secret"
    }

    /**
     * runBlocking is needed because login suspends; the member request carries a user-agent pair
     * alongside the credentials.
     */
    private fun login(password: String) = runBlocking {
        GppLoginClient(ApiConfig(false, "https://api-gateway.example"), GPPLoginService(false)).login(
            "hmac-secret", "aes-secret",
            MemberRequest("gpp@example.com", password, "WebView UA" to "com.example.point.app_android/1.0"), "app"
        )
    }

    @Test
    fun memberGetsSessionCookie() {
        val cookie = (login("pw1") as ApiResultSuccess).data
        assertEquals("apc", cookie.name)
        // The cookie value is the key of the stub's session map, which must lead back to the
        // member who logged in.
        assertEquals("gpp@example.com", WebServer.instance.sessions[cookie.value])
    }

    @Test
    fun wrongPasswordFailsAfterOneRetry() {
        assertTrue((login("wrong") as ApiResultError).error.message!!.contains("no valid token"))
    }
}

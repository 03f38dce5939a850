/*
 * Obtains an "apc" value from the login endpoint and wraps it in a secure cookie. getAPC derives
 * HMAC and AES keys from the user-agent value and secrets, builds claims, encrypts them into a
 * JWE, sends it, and decrypts the reply to read the "apc" claim. Failures after the request go to
 * retryOnException, which calls getAPC once more using the server's date header as the clock.
 */
package gpp.login

import crypto.Logger
import okhttp3.Cookie
import okhttp3.Headers
import jwt.TokenFactory
import jwt.TokenSigner
import retrofit2.Response
import result.ApiResult
import result.ApiResultError
import result.ApiResultSuccess
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class GPPLoginService(private val isSTG: Boolean) {

    /**
     * Never set back to true, so later getAPC calls on the same instance get no retry.
     */
    private var canRetry = true
    private val host = if (isSTG) "test-host.example" else "service-host.example"

    private fun buildCookie(value: String): Cookie {
        val calendar = Calendar.getInstance()
        // keep for 90 days
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 90)
        return Cookie.Builder()
            .name("apc")
            .value(value)
            .domain(host)
            .expiresAt(calendar.time.time)
            .hostOnlyDomain(host)
            .secure()
            .path("/")
            .build()
    }

    private fun parseServerTime(time: String): Calendar {
        // Pattern fits the HTTP date header form; if parsing fails, the UTC calendar stays at the
        // current time.
        val dateFormat = SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH)
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        try {
            dateFormat.parse(time)?.let { calendar.time = it }
        } catch (e: ParseException) {
            Logger.logMessage("Server time parse Exception: $e")
        }

        return calendar
    }

    // retries getAPC once, taking the clock from the server's "date" header when present
    private suspend fun retryOnException(
        ua: Pair<String, String>,
        memberInfo: Map<String, String>,
        hmacSecret: String?,
        aesSecret: String?,
        exception: Exception,
        headers: Headers?,
        iss: String
    ): ApiResult<Cookie> {
        if (canRetry) {
            Logger.logMessage("retry due to exception: $exception")
            // Cleared before calling getAPC, so a failure in the nested call returns an error
            // instead of retrying again.
            canRetry = false
            var serverTime = Calendar.getInstance()
            // Without a date header, the retry signs with the local current time.
            headers?.get("date")?.let { serverTime = parseServerTime(it) }
            return getAPC(ua, memberInfo, serverTime, hmacSecret, aesSecret, iss)
        }

        return ApiResultError(exception)
    }

    suspend fun getAPC(
        ua: Pair<String, String>,
        memberInfo: Map<String, String>,
        calendar: Calendar,
        hmacSecret: String?,
        aesSecret: String?,
        iss: String
    ): ApiResult<Cookie> {
        var errMsg = ""
        try {
            val factory = TokenFactory()
            val signer = TokenSigner(calendar)
            val hmac = signer.createEncryptionKey(ua.second, hmacSecret)
            val claims = factory.createClaims(memberInfo, hmac, iss)
            val aesKey = signer.createAesKey(ua.second, aesSecret)
            val jwe = factory.createToken(claims, aesKey)

            if (jwe != null) {
                val apiClient = GppApiClient(isSTG, ua.second)
                val response: Response<String>? = apiClient.getApi().login(jwe.serialize())
                if (response?.isSuccessful == true) {
                    response.body()?.let {
                        val jwt = factory.decryptToken(it, aesKey, hmac)
                        (jwt?.getClaim("apc") as? String)?.let { apc ->
                            Logger.logMessage("get apc successfully")
                            return ApiResultSuccess(buildCookie(apc))
                        }
                        // Reached when decryption yields null or the reply has no string "apc"
                        // claim.
                        errMsg = "Failed to get data: no valid data"
                    } ?: run { errMsg = "Failed to get data: body is null" }
                } else {
                    errMsg = "Failed to get data: has no valid token"
                }

                // will try again to login
                return retryOnException(
                    ua,
                    memberInfo,
                    hmacSecret,
                    aesSecret,
                    Exception(errMsg),
                    response?.headers(),
                    iss
                )
            } else {
                errMsg = "Failed to create token"
            }
        } catch (e: Exception) {
            // Catches any exception from key derivation, token work or the network call, so getAPC
            // returns an error rather than throwing.
            errMsg = "Failed to create token: $e"
        }

        Logger.logMessage(errMsg)

        return ApiResultError(Exception(errMsg))
    }
}

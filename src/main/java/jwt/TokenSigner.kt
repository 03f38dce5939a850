package jwt

import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Derives the login token keys from a secret, the app's user-agent version and the hour of the given
 * clock, so a token only opens with keys made from the same hour.
 */
class TokenSigner(private val calendar: Calendar) {

    fun createEncryptionKey(userAgent: String, hmacSecret: String?): ByteArray =
        derive("hmac", userAgent, hmacSecret)

    fun createAesKey(userAgent: String, aesSecret: String?): SecretKeySpec =
        SecretKeySpec(derive("aes", userAgent, aesSecret), "AES")

    private fun derive(use: String, userAgent: String, secret: String?): ByteArray {
        val hour = SimpleDateFormat("yyyyMMddHH", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(calendar.time)
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(requireNotNull(secret).toByteArray(StandardCharsets.UTF_8), "HmacSHA256"))
        return mac.doFinal("$use|$userAgent|$hour".toByteArray(StandardCharsets.UTF_8))
    }
}

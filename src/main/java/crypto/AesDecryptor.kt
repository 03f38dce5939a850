/*
 * Decrypts AES-CBC ciphertext with PKCS5 padding, given as raw bytes or as a Base64 string. The
 * string entry points turn the key and IV into UTF-8 bytes and decode the plaintext as UTF-8. Both
 * paths end in decryptAes.
 */
package crypto

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesDecryptor {
    fun decryptToString(
        key: String,
        iv: String,
        cipherText: ByteArray
    ): String = String(
        decryptAes(
            key.toByteArray(StandardCharsets.UTF_8), iv.toByteArray(StandardCharsets.UTF_8),
            cipherText
        ),
        StandardCharsets.UTF_8
    )

    fun decryptAes(
        key: ByteArray, iv: ByteArray,
        cipherText: ByteArray
    ): ByteArray {
        return try {
            val secretKeySpec = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, IvParameterSpec(iv))
            cipher.doFinal(cipherText)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: NoSuchPaddingException) {
            throw RuntimeException(e)
        }
    }

    fun decryptBase64(key: String, iv: String, cipherText: String) : String {
        // NO_WRAP expects the Base64 text without line breaks.
        val bytes = Base64.decode(cipherText, Base64.NO_WRAP)
        return decryptToString(key, iv, bytes)
    }
}

/*
 * Turns text into Base64 AES-CBC ciphertext and back, using ContextStore's key and IV on every
 * call. encrypt pads the UTF-8 bytes with PKCS5, so "abc" (3 bytes) becomes one 16-byte block,
 * which is 24 Base64 characters. decrypt reverses the Base64 step and hands the bytes to
 * AesDecryptor with the same key and IV.
 */
package storage

import android.content.Context
import android.util.Base64
import crypto.AesDecryptor
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Encrypts the ids that the onboarding preferences keep, with the key and IV of its ContextStore (AES-CBC, Base64). */
class DataRepository(context: Context, private val contextStore: ContextStore) {

    fun encrypt(plain: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(contextStore.key, "AES"), IvParameterSpec(contextStore.iv))
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(encrypted: String): String =
        String(AesDecryptor.decryptAes(contextStore.key, contextStore.iv, Base64.decode(encrypted, Base64.NO_WRAP)), Charsets.UTF_8)
}

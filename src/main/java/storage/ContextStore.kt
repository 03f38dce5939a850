/*
 * Lazily creates and persists two random values: a 32-byte key, which is an AES-256 key length,
 * and a 16-byte IV, which is the AES block size. Once stored, later reads decode the same Base64
 * text, so the bytes stay stable across launches.
 */
package storage

import android.content.Context
import android.util.Base64
import java.security.SecureRandom

/** Keeps the app's data key and IV, made at random on first use, in the "context_store" preferences. */
class ContextStore(context: Context) {
    private val prefs = context.getSharedPreferences("context_store", Context.MODE_PRIVATE)

    val key: ByteArray get() = stored("key", 32)

    val iv: ByteArray get() = stored("iv", 16)

    /**
     * Synchronized so that two threads reading for the first time cannot each generate and store
     * different bytes.
     */
    @Synchronized
    private fun stored(name: String, size: Int): ByteArray {
        prefs.getString(name, null)?.let { return Base64.decode(it, Base64.NO_WRAP) }
        val bytes = ByteArray(size).also { SecureRandom().nextBytes(it) }
        // apply writes asynchronously, but the in-memory preferences already hold the value, so
        // the next read decodes it rather than generating new bytes.
        prefs.edit().putString(name, Base64.encodeToString(bytes, Base64.NO_WRAP)).apply()
        return bytes
    }
}

/*
 * Two internal helpers: a getter that builds new platform JSON (release, SDK level, model) on each
 * read, and a SHA-256 text hasher.
 */
package utils

import android.os.Build
import java.security.MessageDigest
import org.json.JSONObject

internal object PlatformInfo {
    /**
     * Platform information sent as cp.app_info of the install event, as JSON text.
     */
    val appInfo: String
        get() = JSONObject()
            .put("platform", "Android")
            .put("os_version", Build.VERSION.RELEASE)
            .put("sdk_int", Build.VERSION.SDK_INT)
            .put("model", Build.MODEL)
            .toString()
}

internal object StringHasher {
    /**
     * SHA-256 of the UTF-8 text, as lowercase hex.
     */
    fun hash(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}

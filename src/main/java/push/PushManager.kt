/*
 * Registers this device with the push client, using either the member's access token or a fixed
 * anonymous token depending on login state. Anonymous registrations also send a UUID kept in
 * default shared preferences, so the same id is reused across launches. Each success callback
 * stores the returned device id in cachedDeviceId, and failure callbacks do nothing.
 */
package push

import android.app.Activity
import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import androidx.core.app.ActivityCompat
import app.account.token.AccountTokenStore
import app.push.PushManager as PushClient
import tw.com.valvilio.point.app.PointApplication
import java.util.UUID

object PushManager {
    /**
     * Empty until a registration succeeds; each later success overwrites it.
     */
    private var cachedDeviceId: String = ""

    val instance: PushManager get() = this

    // Logged-out users register with a fixed anonymous token.
    private fun resolveToken(): String? = if (AccountTokenStore.isLoggedIn()) {
        // Null when the user is logged in but no token info is stored, in which case
        // registerDevice does nothing.
        AccountTokenStore.getTokenInfo()?.accessToken
    } else {
        "ANONYMOUS_ACCESS_TOKEN_PLACEHOLDER"
    }

    private fun getOrCreateUuid(context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        // A UUID is generated and saved only when none is stored; apply writes it asynchronously.
        val savedUuid = prefs.getString("UUID", "") ?: ""
        return if (savedUuid.isEmpty()) {
            UUID.randomUUID().toString().also {
                editor.putString("UUID", it).apply()
            }
        } else savedUuid
    }

    /**
     * The default is evaluated at each call, so the token matches the login state at call time.
     */
    fun registerDevice(token: String? = resolveToken()) {
        token?.let {
            // Logged-in devices register by token alone; anonymous ones also pass the stored UUID.
            if (AccountTokenStore.isLoggedIn()) {
                PushClient.getInstance()?.registerToken(
                    it,
                    { deviceId: String -> cachedDeviceId = deviceId },
                    { }
                )
            } else {
                PushClient.getInstance()?.register(
                    it,
                    getOrCreateUuid(PointApplication.getAppContext()),
                    null,
                    { deviceId: String -> cachedDeviceId = deviceId },
                    { }
                )
            }
        }
    }

    /**
     * On logout the device goes back to the anonymous registration, so it no longer receives the
     * member's pushes.
     */
    fun unregisterDevice() {
        // Sends the same stored UUID that anonymous registration in registerDevice uses.
        PushClient.getInstance()?.register(
            "ANONYMOUS_ACCESS_TOKEN_PLACEHOLDER",
            getOrCreateUuid(PointApplication.getAppContext()),
            null,
            { deviceId: String -> cachedDeviceId = deviceId },
            { }
        )
    }

    fun requestNotificationPermission(activity: Activity) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so nothing is requested
        // on older versions. The result reaches the activity's permission callback with request
        // code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                activity, arrayOf("android.permission.POST_NOTIFICATIONS"),
                1
            )
        }
    }
}

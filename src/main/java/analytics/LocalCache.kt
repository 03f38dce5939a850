/*
 * Keeps login-related values in one private SharedPreferences file behind a process-wide instance.
 * Getters read the preferences on every call, so they reflect the latest applied values. Writers
 * call edit, chain setters on the returned Editor and must end with apply, or nothing is saved.
 */
package analytics

import android.content.Context
import android.content.SharedPreferences

/**
 * Cache external information that will help accurate event tracking.
 */
internal class LocalCache private constructor(
    context: Context
) {
    companion object {
        private const val SHARED_PREFERENCES_NAME = "com.valvilio.esd.sdk.analytics.externalInformation"

        private var instance: LocalCache? = null

        internal fun getInstance(): LocalCache? {
            return instance
        }

        private fun setInstance(value: LocalCache?) {
            instance = value
        }

        /**
         * Creates the instance on the first call; later calls return it and ignore the Context
         * they pass.
         */
        fun get(ctx: Context): LocalCache {
            if (getInstance() == null) {
                setInstance(LocalCache(ctx))
            }
            return getInstance()!!
        }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    val easyId: String?
        get() = prefs.getString("easyId", null)

    /**
     * A non-empty userId wins, otherwise the broadcasted id is used, and empty values become null.
     * Example: userId "" and broadcastedUserId "u1" gives "u1".
     */
    val userId: String?
        get() {
            var uid = prefs.getString("userId", "")
            if (uid.isNullOrEmpty()) uid = prefs.getString("broadcastedUserId", "")
            return if (uid.isNullOrEmpty()) null else uid
        }

    val isLoggedIn: Boolean
        get() = prefs.getBoolean("isLoggedIn", false)

    val loginMethod: String?
        get() = prefs.getString("loginMethod", null)

    val logoutMethod: String?
        get() = prefs.getString("logoutMethod", null)

    fun edit(): Editor = Editor(prefs.edit())

    internal class Editor(private val editor: SharedPreferences.Editor) {

        // Writes asynchronously through SharedPreferences.apply; setter calls take effect only
        // after this.
        fun apply() {
            editor.apply()
        }

        // Putting null removes the key in SharedPreferences, so the getters then return their
        // defaults.
        fun setEasyId(value: String?): Editor {
            editor.putString("easyId", value)
            return this
        }

        fun setUserId(value: String?): Editor {
            editor.putString("userId", value)
            return this
        }

        fun setBroadcastedUserId(value: String?): Editor {
            editor.putString("broadcastedUserId", value)
            return this
        }

        fun setLoggedIn(value: Boolean): Editor {
            editor.putBoolean("isLoggedIn", value)
            return this
        }

        fun setLoginMethod(value: String?): Editor {
            editor.putString("loginMethod", value)
            return this
        }

        fun setLogoutMethod(value: String?): Editor {
            editor.putString("logoutMethod", value)
            return this
        }
    }
}

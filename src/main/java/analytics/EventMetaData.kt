package analytics

import android.app.Activity
import android.location.Location

import java.lang.ref.WeakReference
import java.util.Date

/**
 * The event metadata.
 * These are properties that can be considered standard/common across all events.
 */
class EventMetaData {
    /**
     * Constant names must match the stored strings exactly, such as "one_tap_login", because parse
     * uses valueOf.
     */
    enum class LoginMethod {
        password,
        one_tap_login;

        companion object {

            /**
             * Get a [LoginMethod] instance based on the given name.
             *
             * @param name the string representation of the Enum Value
             * @return [LoginMethod] enum instance
             */
            fun parse(name: String?): LoginMethod? {
                // Null gives null. An unknown or differently cased name throws
                // IllegalArgumentException.
                return if (name != null) LoginMethod.valueOf(name) else null
            }
        }
    }

    enum class LogoutScope {
        single,
        all;

        companion object {

            /**
             * Get a [LogoutScope] instance based on the given name.
             *
             * @param name the string representation of the Enum Value
             * @return [LogoutScope] enum instance
             */
            fun parse(name: String?): LogoutScope? {
                // Null gives null. An unknown or differently cased name throws
                // IllegalArgumentException.
                return if (name != null) LogoutScope.valueOf(name) else null
            }
        }
    }

    var appVersion: String = ""
    var advertisingId: String? = null
    var userId: String? = null
    var osVersion: String? = null
    var easyId: String? = null
    var loggedIn: Boolean = false
    var loginMethodName: String? = null
    var logoutScope: LogoutScope? = null
    var loginMethod: LoginMethod? = null
    var location: Location? = null
    var previousVersion: String? = null
    var launchesSinceUpgrade: Int = 0
    var appSetId: String? = null
    /**
     * These dates default to construction time until they are set.
     */
    var sessionStart: Date = Date()
    var firstLaunch: Date = Date()
    var lastLaunch: Date = Date()
    var lastUpgrade: Date = Date()
    /**
     * A weak reference, so this metadata never keeps the activity alive.
     */
    var currentActivity: WeakReference<Activity>? = null
    var refType: String = ""
    var sessionId: String = ""
}

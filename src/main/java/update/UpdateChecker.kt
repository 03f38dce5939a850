/*
 * Reads remote config values and decides whether the running version must update. isUpdateRequired
 * relies on forceUpdateInfo, which re-reads and re-parses the forceUpdate JSON on every access,
 * while the secure-login flag is read once and cached. apicDomain reduces the configured URL to
 * scheme and host.
 */
package update

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

object UpdateChecker {
    /**
     * Cached after the first read, so later config activations do not change it.
     */
    private val secureLoginLazy: Lazy<Boolean> = lazy {
        RemoteConfigHolder.remoteConfig.getBoolean("isSecureLoginAvailable")
    }

    val isSecureLoginAvailable: Boolean get() = secureLoginLazy.value

    fun isUpdateRequired(currentVersionName: String): Boolean {
        return try {
            val info = forceUpdateInfo ?: return false
            // Drops everything after the first hyphen: 2.4.1-beta compares as 2.4.1.
            val currentVersion = currentVersionName.split("-")[0]
            val currentParts = currentVersion.split(".").map { it.toInt() }
            val minParts = info.minVersion!!.split(".").map { it.toInt() }
            // Example: minimum 2.5.0 against 2.4.9 sets forceMinor; a null minVersion, a missing
            // part or a non-numeric part throws into the catch and yields false.
            val forceMajor = minParts[0] > currentParts[0]
            val forceMinor = minParts[0] == currentParts[0] && minParts[1] > currentParts[1]
            val forcePatch =
                minParts[0] == currentParts[0] && minParts[1] == currentParts[1] && minParts[2] > currentParts[2]
            // Listed versions are forced even when they are not below minVersion.
            forceMajor || forceMinor || forcePatch || (info.forceUpdateToVersion?.contains(
                currentVersion
            ) ?: false)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            false
        }
    }

    val forceUpdateInfo: ForceUpdateInfo? get() = try {
        val forceUpdateConfig = RemoteConfigHolder.remoteConfig.getString("forceUpdate")
        // Only malformed JSON is caught here; other exceptions reach the caller.
        GsonBuilder().create().fromJson(forceUpdateConfig, ForceUpdateInfo::class.java)
    } catch (e: JsonSyntaxException) {
        FirebaseCrashlytics.getInstance().recordException(e)
        null
    }

    val apicDomain: String get() {
        val apicDomainUrl = RemoteConfigHolder.remoteConfig.getString("apicDomain")
        val uri = android.net.Uri.parse(apicDomainUrl)
        val domain = "${uri.scheme}://${uri.host}"
        // Falls back to the fixed gateway when scheme and host do not form a valid web URL.
        return if (android.util.Patterns.WEB_URL.matcher(domain).matches()) domain else "https://api-gateway.example"
    }
}

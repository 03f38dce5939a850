/*
 * Each time the process comes to the foreground, this raises a shared pending flag, fetches and
 * activates Remote Config, then publishes whether the current version name needs an update.
 */
package tw.com.valvilio.point.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import update.RemoteConfigHolder
import update.UpdateChecker

/**
 * Runs the version check each time the app comes to the foreground: fetches Remote Config and posts
 * whether this version must be updated. ForceUpdateLifecycleCallbacks waits on it while it is pending.
 */
object ApplicationLifecycleObserver : LifecycleObserver {
    @JvmStatic
    var isVersionCheckPending = false

    @JvmStatic
    val versionCheckResult = MutableLiveData<Boolean>()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        isVersionCheckPending = true
        RemoteConfigHolder.remoteConfig.fetchAndActivate {
            versionCheckResult.value = UpdateChecker.isUpdateRequired(BuildConfig.VERSION_NAME)
            // The flag is cleared only after the result is set, so a reader that sees it false
            // already has a value to read.
            isVersionCheckPending = false
        }
    }
}

/*
 * Defers FirebaseRemoteConfig.getInstance until first access, then returns that same instance on
 * each later access.
 */
package update

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfigHolder {
    private val remoteConfigLazy = lazy { FirebaseRemoteConfig.getInstance() }

    val remoteConfig: FirebaseRemoteConfig get() = remoteConfigLazy.value
}

/*
 * Holds the process-wide push manager and its configuration in companion-object state. initialize
 * records the configuration and creates a DefaultPushManager. requireInstance then returns that
 * manager, or throws PushException if initialize or setInstance has not supplied one. Subclasses
 * inherit tokenProvider, which the default manager consults to recover from invalid access tokens.
 */
package app.push

import android.content.Context

abstract class PushManager : BasePushClient() {

    companion object {

        private var instance: PushManager? = null

        private var config: ContentProviderData? = null

        /**
         * Returns null until initialize or setInstance provides a manager, and again after
         * setInstance(null).
         */
        fun getInstance(): PushManager? = instance

        /**
         * Calling this again replaces both the stored configuration and the instance with new
         * ones.
         */
        fun initialize(
                context: Context,
                pnpClientId: String,
                pnpClientSecret: String,
                raeDomain: String,
                gcmSenderId: String,
                apicDomain: String
        ) {
            setConfig(
                ContentProviderData(pnpClientId, pnpClientSecret, raeDomain, gcmSenderId, apicDomain))
            setInstance(
                DefaultPushManager(context, pnpClientId, pnpClientSecret, raeDomain, gcmSenderId, apicDomain)
            )
        }

        fun requireInstance(): PushManager {
            if (getInstance() == null) {
                throw PushException("Push SDK was not initialized.")
            }
            return getInstance()!!
        }

        fun setConfig(pushConfig: ContentProviderData?) {
            config = pushConfig
        }

        fun setLoggingEnabled(isLoggingEnabled: Boolean) {
            Logger.setEnabled(isLoggingEnabled)
        }

        /**
         * Replaces the shared manager outright, so later getInstance and requireInstance calls
         * return this object.
         */
        fun setInstance(pushManager: PushManager?) {
            instance = pushManager
        }
    }

    /**
     * A null provider means invalid-token errors are passed straight to the caller's error
     * callback instead of being retried.
     */
    @JvmField
    var tokenProvider: TokenProvider? = null

    data class ContentProviderData(
        val pnpClientId: String?, val pnpClientSecret: String?,
        val raeDomain: String?, val gcmSenderId: String?, val apicDomain: String?
    )

    /**
     * Provides a new access token to the manager.
     */
    interface TokenProvider {
        fun provideToken(onProvideToken: (String) -> Unit)
    }

    enum class ApiType {
        PushManagerAPITypeRAE,
        PushManagerAPITypeAPIC
    }

    class PushException(message: String) : RuntimeException(message)

}

/*
 * Declares the operations every analytics manager offers and owns the single process-wide manager.
 * Until initialize runs, getInstance returns null, and callers reaching the manager through
 * AnalyticsTracker get that null too. The error callback is static, so one setting serves every
 * manager.
 */
package analytics

import android.content.Context

/**
 * Base of the analytics manager: the singleton, the shared error callback and the settings the
 * init provider applies.
 */
abstract class BaseAnalyticsManager {

    companion object {
        private var instance: BaseAnalyticsManager? = null

        /**
         * One callback for every analytics error. AnalyticsManager, RatTracker and the factories
         * read it under the names errorCallback and errorHandler.
         */
        @JvmStatic
        var errorCallback: ((Exception) -> Unit)? = null

        /**
         * Reads and writes errorCallback itself, so setting either name replaces the other.
         */
        var errorHandler: ((Exception) -> Unit)?
            get() = errorCallback
            set(value) { errorCallback = value }

        /**
         * Creates the manager once; later calls keep the first one.
         */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context, isTest: Boolean) {
            // The check runs under the class lock, so two threads initializing together still
            // create one manager. A later call with other arguments changes nothing.
            if (instance == null) instance = AnalyticsManager(context, isTest)
        }

        @JvmStatic
        fun getInstance(): BaseAnalyticsManager? = instance
    }

    abstract fun process(event: Event)
    abstract fun clearCookies()
    abstract fun setInForeground(inForeground: Boolean)
    abstract fun setTrackingEnabled(enabled: Boolean)
    abstract fun setOptedOut(optedOut: Boolean)
    abstract fun getCookies(callback: CookieCallback, errorHandler: ErrorCallback?)
    abstract fun startNewSession()
    abstract fun setDebugMode(debug: Boolean)
    abstract fun setLocationEnabled(enabled: Boolean)
    abstract fun setRatCookiesGlobal(enabled: Boolean)
    abstract fun setWebTrackingEnabled(enabled: Boolean)

    /**
     * Page views are the _rem_visit events of the lifecycle observer.
     */
    open fun setPageViewTrackingEnabled(enabled: Boolean) = setTrackingEnabled(enabled)
}

package analytics

import android.content.Context

/**
 * Base of the analytics manager: the singleton, the shared error callback and the settings the
 * init provider applies.
 */
abstract class AnalyticsManager2 {

    companion object {
        private var instance: AnalyticsManager2? = null

        /**
         * One callback for every analytics error. AnalyticsManager, RatTracker and the factories
         * read it under the names errorCallback and errorHandler.
         */
        @JvmStatic
        var errorCallback: ((Exception) -> Unit)? = null

        var errorHandler: ((Exception) -> Unit)?
            get() = errorCallback
            set(value) { errorCallback = value }

        @JvmStatic
        fun getErrorCallbackStatic(): ((Exception) -> Unit)? = errorCallback

        @JvmStatic
        fun getInstance(): AnalyticsManager2? = instance

        internal fun setInstance(manager: AnalyticsManager2?) {
            instance = manager
        }
    }

    abstract fun process(event: Event)
}

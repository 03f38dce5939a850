/*
 * Holds one process-wide Koin application: start stores it and throws if one is already stored,
 * and requireApplication returns it or throws if none was stored.
 */
package koin.global

import org.koin.core.KoinApplication
import app.error.DataException

object KoinGlobal {

    private var application: KoinApplication? = null

    fun requireApplication(): KoinApplication {
        return application ?: throw IllegalStateException("KoinApplication has not been started")
    }

    fun start(koinApplication: KoinApplication) {
        if (application != null) {
            throw DataException("A Koin Application has already been started")
        }
        application = koinApplication
    }
}

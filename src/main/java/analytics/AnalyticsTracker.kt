/*
 * Keeps the SDK settings and the hashed user id in one process-wide object and forwards manager
 * lookups to BaseAnalyticsManager. A Builder gathers settings, and build() writes them into that
 * same shared instance, so each build replaces everything set before and there is never a second
 * tracker. The user id is not kept here; it is written through the local cache.
 */
package analytics

import android.content.Context
import com.android.volley.RequestQueue

/**
 * The analytics manager as the point-card SDK and [Event.track] reach it: [getInstance] gives the
 * running [BaseAnalyticsManager]; [instance] carries the SDK's configuration and user ids.
 */
class AnalyticsTracker private constructor() {

    var isStaging: Boolean = false
        private set
    var domain: String? = null
        private set
    var requestQueue: RequestQueue? = null
        private set
    var clientId: String? = null
        private set
    var clientSecret: String? = null
        private set
    var hashedUserId: String? = null
        private set

    /**
     * The user id sent with every event (RAT "userid"), kept where the manager's cache reads it.
     */
    fun setUserId(userId: String?) {
        (context?.let { LocalCache.get(it) } ?: LocalCache.getInstance())?.edit()?.setUserId(userId)?.apply()
    }

    /**
     * Kept only in this field, in memory.
     */
    fun setHashedUserId(hashedUserId: String?) {
        this.hashedUserId = hashedUserId
    }

    class Builder internal constructor(private val context: Context) {
        private var staging = false
        private var domain: String? = null
        private var requestQueue: RequestQueue? = null
        private var clientId: String? = null
        private var clientSecret: String? = null

        fun setStaging(staging: Boolean) = apply { this.staging = staging }
        fun setDomain(domain: String?) = apply { this.domain = domain }
        fun setRequestQueue(queue: RequestQueue?) = apply { this.requestQueue = queue }
        fun setClientCredentials(id: String?, secret: String?) = apply { clientId = id; clientSecret = secret }

        /**
         * Copies every builder value, nulls included, so a setting left unset on a later builder
         * clears the earlier one. The context kept is the application context, which setUserId
         * later uses to reach the cache.
         */
        fun build(): AnalyticsTracker = instance.also {
            AnalyticsTracker.context = context.applicationContext
            it.isStaging = staging
            it.domain = domain
            it.requestQueue = requestQueue
            it.clientId = clientId
            it.clientSecret = clientSecret
        }
    }

    companion object {
        private var context: Context? = null

        @JvmField
        val instance = AnalyticsTracker()

        @JvmStatic
        fun builder(context: Context) = Builder(context)

        @JvmStatic
        fun getInstance(): BaseAnalyticsManager? = BaseAnalyticsManager.getInstance()
    }
}

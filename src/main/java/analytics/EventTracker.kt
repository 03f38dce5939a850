/*
 * Base of trackers that pass payloads to a delivery listener, with factories for the RAT tracker
 * and for the app events it accepts.
 */
package analytics

import android.content.Context
import app.tracking.RatTracker
import java.util.concurrent.Executors

/**
 * A tracker that turns events into payloads for [eventDelivery].
 */
abstract class EventTracker(protected val eventDelivery: DeliveryListener) : Tracker {

    abstract fun setTrackCookies(value: Boolean)

    abstract fun setTrackMnoParams(value: Boolean)

    /**
     * Each create call builds a new single-thread executor, HTTP client and database helper. They
     * use the same database name, so trackers made this way share one stored queue file.
     */
    companion object {
        /**
         * The RAT tracker, delivering through its own event store to the configured endpoint.
         */
        fun create(context: Context, config: RatTracker.RatConfig): EventTracker =
            RatTracker(
                context,
                config,
                EventDelivery.create(
                    EventDatabase.create(context, "database_analytics_rat"),
                    Executors.newSingleThreadExecutor(),
                    HttpClient.create(config.url, true, 10000),
                    null,
                    context
                )
            )

        /**
         * An app event as the RAT tracker accepts it: a "rat." name, whose params go to the top
         * level of the payload (e.g. "pv" is sent with etype "pv" and pgn/pgt beside it).
         */
        fun createEvent(name: String, params: Map<String, Any?>): Event = Event("rat.$name", params)
    }
}

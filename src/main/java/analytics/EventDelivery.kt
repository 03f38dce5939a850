/*
 * Gives callers one factory: create hands the payload queue, executor, HTTP client, optional
 * scheduling strategy and context to an EventDeliverer and returns it as the abstract
 * EventDelivery type.
 */
package analytics

import android.content.Context

import java.util.concurrent.ExecutorService

internal abstract class EventDelivery : DeliveryListener {

    companion object {
        fun create(
            eventPayloadQueue: EventPayloadQueue<String>,
            executor: ExecutorService,
            client: HttpClient,
            schedulingStrategy: SchedulingStrategy?,
            context: Context
        ): EventDelivery =
            EventDeliverer(
                eventPayloadQueue,
                executor, client, schedulingStrategy, context
            )
    }
}

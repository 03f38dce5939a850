/*
 * Buffers serialized events in a payload queue and posts them over HTTP in batches of up to 16.
 * onEvent passes each event to the executor, where addEvent queues and counts it. A fixed-rate
 * task on the scheduler and one-shot checks from onStrategy both submit deliver() to the executor.
 * deliver() sends one request at a time, guarded by inFlight. It loads the pending count lazily,
 * backs off while offline and posts the batch. A successful response leads to handleDelivered,
 * which removes the sent events. When there is nothing to send, a 30 s task releases the queue's
 * store.
 */
package analytics

import android.content.Context
import network.NetworkMonitor
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max
import kotlin.random.Random

internal class EventDeliverer(
    private val eventPayloadQueue: EventPayloadQueue<String>,
    private val executor: ExecutorService,
    private val client: HttpClient,
    strategy: SchedulingStrategy?,
    context: Context,
    private val network: NetworkMonitor = NetworkMonitor(context)
) : EventDelivery() {
    /**
     * While this is null, scheduleRecurring uses the strategy interval as the period.
     */
    private var periodMs: Long? = null
    private var recurringTask: ScheduledFuture<*>? = null
    private var queueCloseTask: ScheduledFuture<*>? = null
    private val logger = Logger()
    /**
     * -1 means the count is unknown; deliver() then reloads it from the queue size before deciding
     * whether to send.
     */
    private val pendingCount: AtomicInteger = AtomicInteger(-1)
    private val strategy = strategy ?: FixedDelayStrategy.delayed
    private val scheduler = ScheduledThreadPoolExecutor(10)
    /**
     * Initial delay for the next offline retry. It doubles plus jitter on each offline attempt and
     * returns to 30000 once a send goes ahead.
     */
    private val retryDelayMs = AtomicLong(30000)
    /**
     * True while the recurring task runs on the offline backoff, so addEvent can restore the
     * normal schedule.
     */
    private val retrying = AtomicBoolean(false)
    val inFlight: AtomicBoolean = AtomicBoolean(false)

    init {
        registerNetworkCallback()
        // Cancelled tasks leave the work queue at once, since scheduleRecurring cancels and
        // replaces its task repeatedly.
        scheduler.removeOnCancelPolicy = true
        scheduleRecurring(this.strategy, null) // start loop on init.
    }

    private fun runRecurring() {
        submitDelivery()
    }

    private fun buildPayload(body: String): ByteArray {
        return "cpkg_none=$body".toByteArray(Charset.forName("UTF-8"))
    }

    private fun runQueueCheck() {
        submitDelivery()
    }

    private fun runDelivery() {
        deliver()
    }

    private fun submitDelivery() {
        executor.submit { runDelivery() }
    }

    /**
     * inFlight is cleared only after removal, so an overlapping deliver() cannot peek and resend
     * the same batch. A failed removal leaves the count unknown, so the next deliver() re-reads
     * the size.
     */
    private fun handleDelivered(dataSize: Int) {
        logger.debug("Successfully delivered %d events to RAT", dataSize)
        if (eventPayloadQueue.removeFirst(dataSize)) {
            pendingCount.addAndGet(dataSize * -1)
            logger.debug("Deleted %d events from event db, %d events remaining ", dataSize, pendingCount.get())
        } else {
            logger.warn("Failed to delete %d events from event db", dataSize)
            pendingCount.set(-1) // failed to remove, reset count (just to check the size every time)
        }
        inFlight.set(false)
    }

    /**
     * Shares the monitor with deliver(), so queueing and counting never interleave with a delivery
     * decision. A new event that arrives while backing off and connected ends the backoff and
     * restores the normal loop.
     */
    @Synchronized
    private fun addEvent(event: String) {
        eventPayloadQueue.add(event)
        // An unknown count stays unknown, so deliver() reloads it with this event included.
        pendingCount.updateAndGet { if (it < 0) it else it + 1 }
        if (retrying.get() && network.isConnected()) {
            retryDelayMs.set(30000)
            retrying.set(false)
            scheduleRecurring(strategy, null)
        }
    }

    private fun cancelQueueCloseTask() {
        queueCloseTask?.cancel(true)
    }

    private fun closeQueueIfIdle() {
        if (!inFlight.get()) {
            eventPayloadQueue.clear()
        }
    }

    private fun registerNetworkCallback(errors: Int = 0) {
        try {
            network.register()
        } catch (ex: Exception) {
            // Two attempts in all; the second failure goes to the error callback.
            if (errors < 1) { // retry the registration once
                registerNetworkCallback(errors + 1)
            } else {
                AnalyticsManager.getErrorCallbackStatic()
                    ?.invoke(AnalyticsException("Network callback registration failed", ex))
            }
        }
    }

    /**
     * Replaces any previous task. A strategy delay of 0 s gives a 100 ms interval, and a delay of
     * 90 s is clamped to 60 and gives 60000 ms. The first run waits networkDelay when one is
     * given, otherwise one interval.
     */
    private fun scheduleRecurring(strategy: SchedulingStrategy, networkDelay: Long? = null) {
        recurringTask?.cancel(true)
        val intervalMs = max(100, FixedDelayStrategy.clampedDelay(strategy) * 1000) // interval is never shorter than 100ms
        try {
            recurringTask = scheduler.scheduleAtFixedRate({
                runRecurring()
            },
                networkDelay ?: intervalMs.toLong(),
                periodMs ?: intervalMs.toLong(),
                TimeUnit.MILLISECONDS
            )
        } catch (ex: Exception) {
            AnalyticsManager.getErrorCallbackStatic()
                ?.invoke(AnalyticsException("Failed to schedule recurring delivery.", ex))
        }
    }

    override fun onEvent(event: String?) {
        if (event != null) executor.submit { addEvent(event) }
    }

    fun onEventsDelivered(dataSize: Int) {
        executor.submit { handleDelivered(dataSize) }
    }

    override fun onStrategy(strategy: SchedulingStrategy) {
        // A one-shot queue check after the clamped delay, separate from the recurring loop.
        val deliveryDelaySec = FixedDelayStrategy.clampedDelay(strategy)
        logger.debug("scheduling delivery in %d seconds", deliveryDelaySec)
        // schedule we'll check the queue for events after delay time has elapsed
        try {
            scheduler.schedule(
                { runQueueCheck() },
                deliveryDelaySec * 1000L,
                if (periodMs != null) null else TimeUnit.MILLISECONDS
            )
        } catch (ex: Exception) {
            AnalyticsManager.getErrorCallbackStatic()
                ?.invoke(AnalyticsException("Failed to schedule single delivery.", ex))
        }
    }

    // The pool may run two deliveries at once; one at a time sees and sets inFlight.
    @Synchronized
    fun deliver() {
        if (inFlight.get()) {
            logger.debug("Skipping request delivery because there already is a request in flight")
            return
        }
        if (pendingCount.get() <= -1) {
            pendingCount.set(eventPayloadQueue.size())
        }

        if (pendingCount.get() <= 0) {
            logger.debug("Skipping request delivery there are no events to deliver to RAT")
            inFlight.set(false)
            // With nothing to send, the queue's store is closed after 30 s unless a request has
            // started. Its events stay.
            scheduleQueueClose()
            return
        }

        if (!network.isConnected()) {
            logger.debug("Rescheduling deliver due to no network connection.")
            // With 30000 stored, this run makes the loop start again in 30 s. The next offline run
            // will then wait 60000 plus 1000 to 30000 ms, which is 61 to 90 s.
            val oldDelay = retryDelayMs.get()
            retryDelayMs.set((oldDelay * 2) + (Random.nextInt(30) + 1) * 1000)
            retrying.set(true)
            scheduleRecurring(this.strategy, oldDelay)
            return
        }
        retrying.set(false)
        retryDelayMs.set(30000)

        var allData: Collection<String>
        try {
            // At most 16 events go in one request; the rest wait for later rounds.
            allData = eventPayloadQueue.peek(16)
        } catch (ex: Exception) {
            AnalyticsManager.getErrorCallbackStatic()
                ?.invoke(AnalyticsException("An error occurred while retrieving payload from database.", ex))
            logger.error(ex, "An error occurred while retrieving payload from database.")
            inFlight.set(false)
            scheduleQueueClose()
            return
        }
        val dataSize = allData.size
        if (dataSize == 0) { // no data to send to rat
            return
        }
        // Set before the post so overlapping runs skip. The pending close task is cancelled so the
        // store isn't released mid-request.
        inFlight.set(true)
        cancelQueueCloseTask()

        logger.debug("RAT PAYLOAD ->\n%s", allData.toString())
        logger.debug("Starting request to send %d events to RAT", dataSize)
        // Unsuccessful responses and failures keep the events queued and mark the count unknown
        // for the next round.
        client.post(buildPayload(allData.toString()), {
            // success handler.
            if (it.isSuccessful) {
                onEventsDelivered(dataSize)
            } else {
                logger.debug("Failed to deliver %d events to RAT", dataSize)
                pendingCount.set(-1) // failed to remove, reset count (just to check the size every time)
                inFlight.set(false)
            }
        }, {
            // failure handler
            logger.error(it, "Failed to deliver %d events to RAT", dataSize)
            pendingCount.set(-1) // failed to remove, reset count (just to check the size every time)
            inFlight.set(false)
        })
    }

    fun scheduleQueueClose() {
        try {
            // A pending close task is kept rather than restarted, so the 30 s count starts from
            // the first idle check.
            if (queueCloseTask?.isDone == false) return
            queueCloseTask = scheduler.schedule({ closeQueueIfIdle() }, 30 * 1000L, TimeUnit.MILLISECONDS)
        } catch (ex: Exception) {
            AnalyticsManager.getErrorCallbackStatic()
                ?.invoke(AnalyticsException("Failed to schedule Queue closing.", ex))
        }
    }
}

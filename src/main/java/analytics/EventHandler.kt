/*
 * Lets an implementation supply only handle; track forwards to it unchanged, result included.
 */
package analytics

/**
 * A tracker written as a handler: [track] hands the event to [handle].
 */
interface EventHandler : Tracker {
    fun handle(event: Event, metaData: EventMetaData): Boolean

    override fun track(event: Event, metaData: EventMetaData): Boolean = handle(event, metaData)
}

package analytics

import java.io.Serializable

class Event(
    val name: String,
    params: Map<String, Any?>?
) : Serializable {
    /**
     * Captured when the event is created, not when track() is called.
     */
    val timestamp = System.currentTimeMillis()
    val params: Map<String, Any?> = params ?: hashMapOf()

    fun track() {
        AnalyticsTracker.getInstance()?.process(this) // hands the event over only when a tracker is available
    }
}

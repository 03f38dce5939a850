/*
 * Receives event strings, which may be null, and scheduling strategy changes.
 */
package analytics

interface DeliveryListener {
    fun onEvent(event: String?)
    fun onStrategy(strategy: SchedulingStrategy)
}

/*
 * Load status that keeps the throwable of a failed load, held privately.
 */
package app.paging.state

class FailedStatus(private val throwable: Throwable) : LoadStatus()

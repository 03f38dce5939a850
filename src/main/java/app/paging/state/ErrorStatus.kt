/*
 * Load status that wraps the throwable behind an error, held privately.
 */
package app.paging.state

class ErrorStatus(private val throwable: Throwable) : LoadStatus()

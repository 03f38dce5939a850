/*
 * Gives implementers a default log tag from their runtime class, computed again on every read.
 */
package app.dialog

interface LogTagProvider {
	val logTag get() = getLogTag(javaClass)
}

/*
 * Exception that carries a message along with the exception that caused it.
 */
package app.error

class WrappedException(msg: String, parent: Exception) : Exception(msg, parent)

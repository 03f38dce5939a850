/*
 * Defines an unchecked exception that can be subclassed and carries only a message.
 */
package app.dialog

open class DialogException(message: String): RuntimeException(message)

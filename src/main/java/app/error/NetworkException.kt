/*
 * Exception type holding just a message text, without a cause.
 */
package app.error

class NetworkException(msg: String) : Exception(msg)

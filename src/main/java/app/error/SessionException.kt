/*
 * Exception type built from a single string message, with no cause.
 */
package app.error

class SessionException(s: String) : Exception(s)

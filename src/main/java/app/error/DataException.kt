/*
 * Exception type built from a message string, with no cause attached.
 */
package app.error

class DataException(msg: String) : Exception(msg)

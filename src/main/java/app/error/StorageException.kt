/*
 * Exception type that wraps only a message and sets no cause.
 */
package app.error

class StorageException(msg: String) : Exception(msg)

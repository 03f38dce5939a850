package app.io

import java.io.Closeable
import java.io.Flushable
import okio.Buffer
import okio.Timeout

/**
 * Receives a stream of bytes.
 */
interface Sink : Closeable, Flushable {
    /**
     * Removes `byteCount` bytes from `source` and appends them to this sink.
     */
    fun write(source: Buffer, byteCount: Long)

    /** Pushes all buffered bytes to their final destination.  */
    override fun flush()

    /** Returns the timeout for this sink.  */
    fun timeout(): Timeout

    /**
     * Pushes all buffered bytes to their final destination and releases the resources held by this
     * sink.
     */
    override fun close()
}

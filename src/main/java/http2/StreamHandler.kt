/*
 * Declares callbacks for HTTP/2 stream events: request headers, response headers, data and stream
 * resets. The first three return a Boolean to their caller.
 */
package http2

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

interface StreamHandler {
    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>) : Boolean
    fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean) : Boolean
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean) : Boolean
    fun onRstStream(streamId: Int, errorCode: ErrorCode)

    /**
     * NONE returns true from each Boolean callback and ignores resets.
     */
    companion object {
        /** A do-nothing handler that only consumes streams. */
        @JvmField
        val NONE: StreamHandler = object : StreamHandler {
            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>) : Boolean {
                return true
            }

            override fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean) : Boolean {
                return true
            }

            override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean) : Boolean {
                // Consumes exactly byteCount bytes from the source, so reading can continue past
                // this data as if it had been handled.
                source.skip((byteCount).toLong())
                return true
            }

            override fun onRstStream(streamId: Int, errorCode: ErrorCode) {

            }
        }
    }
}

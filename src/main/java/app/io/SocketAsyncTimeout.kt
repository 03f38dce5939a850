/*
 * Closes the wrapped socket when the inherited timeout fires, so blocked reads and writes on it
 * stop. It reports a timeout as a SocketTimeoutException that carries the given cause.
 */
package app.io

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/**
 * Timeout that closes the socket when it fires.
 */
internal class SocketAsyncTimeout(private val socket: Socket) : AsyncTimeout() {
    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // An AssertionError is logged like an ordinary failure only when AndroidUtil
            // classifies it as the getsockname error; any other AssertionError is rethrown.
            if (AndroidUtil.isAndroidGetsocknameError(e)) {
                logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }
    }
}

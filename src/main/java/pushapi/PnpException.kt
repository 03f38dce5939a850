/*
 * Error raised by the push API calls, carrying the server's code and message; request and response
 * are transient, so serialization skips them.
 */
package pushapi

import okhttp3.Request
import okhttp3.Response

class PnpException(
    private val errorCode: String,
    override val message: String,
    @Transient private val request: Request? = null,
    @Transient private val response: Response? = null,
    cause: Throwable? = null
) : Exception() {

    init {
        if (cause != null) {
            initCause(cause)
        }
    }

    /**
     * For code "401" and message "x" this gives "pushapi.PnpException: x, Code: 401".
     */
    override fun toString(): String {
        return super.toString() + ", Code: " + errorCode
    }
}

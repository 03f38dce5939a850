package analytics

import okhttp3.Response

/**
 * Enable the client for sending HTTP requests to server asynchronously.
 */
internal abstract class HttpClient {

    /**
     * Asynchronously make a GET call.
     */
    internal abstract fun get(onSuccess: (Response) -> Unit, onError: (Exception) -> Unit)

    /**
     * Asynchronously make a POST call with a payload.
     */
    internal abstract fun post(jsonData: ByteArray, onSuccess: (Response) -> Unit, onError: (Exception) -> Unit)

    companion object {
        // Always returns an OkHttpRequestClient, passing shouldRetry and timeoutMs unchanged.
        fun create(
            url: String,
            shouldRetry: Boolean,
            timeoutMs: Int
        ): HttpClient =
            OkHttpRequestClient(
                url,
                shouldRetry,
                timeoutMs
            )
    }
}

/*
 * Sends asynchronous GET and POST requests to one fixed URL through OkHttp and passes each
 * response or exception to the given callbacks via ResponseCallback. Cookies go through the
 * default java.net CookieHandler, which is read once when the client is built, so a handler
 * installed later is not used.
 */
package analytics

import network.ResponseCallback
import okhttp3.JavaNetCookieJar
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.net.CookieHandler
import java.util.concurrent.TimeUnit

internal class OkHttpRequestClient(private val url: String, shouldRetry: Boolean, timeoutMs: Int) : HttpClient() {

    private val httpClient =
        OkHttpClient.Builder().retryOnConnectionFailure(shouldRetry)
            .cookieJar(JavaNetCookieJar(CookieHandler.getDefault()))
            .apply {
                // A negative timeout keeps OkHttp's default connect timeout.
                if (timeoutMs >= 0) connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            }.build()

    override fun get(success: (Response) -> Unit, failure: (Exception) -> Unit) {
        val request = Request.Builder()
            .url(url)
            .build()
        httpClient.newCall(request).enqueue(ResponseCallback(success, failure))
    }

    override fun post(body: ByteArray, success: (Response) -> Unit, failure: (Exception) -> Unit) {
        // The whole byte array is sent, labelled as UTF-8 plain text.
        val reqBody = body.toRequestBody("text/plain; charset=UTF-8".toMediaType(), 0, body.size)
        val request = Request.Builder()
            .url(url)
            .post(reqBody)
            .build()
        httpClient.newCall(request).enqueue(ResponseCallback(success, failure))
    }
}

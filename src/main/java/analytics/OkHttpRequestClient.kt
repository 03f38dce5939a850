package analytics

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import gb.b0_2
import gb.d0_2
import gb.e0_2
import gb.f0_2
import gb.y_2
import gb.z_2
import network.ResponseCallback
import java.net.CookieHandler
import java.util.concurrent.TimeUnit

/**
 * Sends requests asynchronously, and results arrive through the success or failure callback.
 */
internal class OkHttpRequestClient(private val url: String, shouldRetry: Boolean, timeoutMs: Int) : HttpClient() {

    private val httpClient =
        b0_2.a_2().M(shouldRetry)
            .e(y_2(CookieHandler.getDefault()))
            .apply {
                // A negative timeoutMs keeps the client's default timeout.
                if (timeoutMs >= 0) d(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            }.b()

    override fun get(success: (f0_2) -> Unit, failure: (Exception) -> Unit) {
        val request = d0_2.a_2()
            .k(url)
            .b()
        FirebasePerfOkHttpClient.enqueue(httpClient.a(request), ResponseCallback(success, failure))
    }

    override fun post(body: ByteArray, success: (f0_2) -> Unit, failure: (Exception) -> Unit) {
        // Sends the entire array as text/plain in UTF-8.
        val reqBody = e0_2.a.k(body, z_2.g.b("text/plain; charset=UTF-8"), 0, body.size)
        val request = d0_2.a_2()
            .k(url)
            .g(reqBody)
            .b()
        FirebasePerfOkHttpClient.enqueue(httpClient.a(request), ResponseCallback(success, failure))
    }
}

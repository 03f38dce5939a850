/*
 * onResponse fires for every HTTP status, so success also receives 4xx and 5xx responses. use
 * closes the response even if success throws.
 */
package network

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * An OkHttp callback handing the response (closed afterwards) or the failure to two functions.
 */
internal class ResponseCallback(
    private val success: (Response) -> Unit,
    private val failure: (Exception) -> Unit
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        response.use(success)
    }

    override fun onFailure(call: Call, e: IOException) {
        failure(e)
    }
}

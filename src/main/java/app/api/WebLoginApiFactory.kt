/*
 * Posts the user name, password and service id as a form to the login address with the device's
 * default WebView user agent. The answer counts as a success only when it is a 2xx that sets at
 * least one cookie. create reads the user agent once, and the inner client keeps it for every
 * call. Both outcomes are posted through AppExecutors.mainThread. On success the cookies are first
 * stored in the WebView CookieManager under the login address, then handed to onSuccess.
 */
package app.api

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebSettings
import app.util.AppExecutors
import network.WebLoginResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import tw.com.valvilio.point.app.ServerSettings
import tw.com.valvilio.point.app.api.model.WebLoginRequest
import java.io.IOException

/** Builds the web login client: a form POST whose answer sets the session cookies. */
class WebLoginApiFactory {
    fun create(context: Context): WebLoginApi = OkHttpWebLoginApi(WebSettings.getDefaultUserAgent(context))

    private class OkHttpWebLoginApi(private val userAgent: String) : WebLoginApi {
        override fun loginWithWeb(request: WebLoginRequest, callback: WebLoginApi.WebLoginCallback<WebLoginResponse>) {
            val form = FormBody.Builder()
                .add(WebLoginRequest.WEB_LOGIN_USER_NAME_TW, request.userName)
                .add(WebLoginRequest.WEB_LOGIN_USER_PASSWORD_TW, request.password)
                .add(WebLoginRequest.WEB_LOGIN_SERVICE_ID, request.serviceId)
                .build()
            val httpRequest = Request.Builder().url(ServerSettings.url(LOGIN_URL))
                .header(WebLoginRequest.ACCEPT, "text/html,application/json")
                .header(WebLoginRequest.USER_AGENT, userAgent)
                .post(form)
                .build()
            OkHttpClient().newCall(httpRequest).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Transport failures, such as no connection or a timeout, pass on the
                    // exception's message, which may be null.
                    AppExecutors.mainThread.execute { callback.onError(e.message) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val cookies = response.headers("Set-Cookie")
                    // A 200 answer with no Set-Cookie header is a failure too.
                    val ok = response.isSuccessful && cookies.isNotEmpty()
                    val message = response.message
                    // Status and headers are copied out first; the body is never read, and close
                    // releases the connection.
                    response.close()
                    AppExecutors.mainThread.execute {
                        // the session goes to the web views too, so pages opened after this login are logged in
                        if (ok) cookies.forEach { CookieManager.getInstance().setCookie(LOGIN_URL, it) }
                        // On failure onError gets the HTTP reason phrase, which may be empty.
                        if (ok) callback.onSuccess(WebLoginResponse(LOGIN_URL, cookies)) else callback.onError(message)
                    }
                }
            })
        }
    }

    companion object {
        private const val LOGIN_URL = "https://login.account.mall.example/sso/login"

        val instance = WebLoginApiFactory()
    }
}

/*
 * Takes a user id and password from the start intent and runs the web login through the API
 * factory. On success it writes every returned cookie under the response's URL and flushes the
 * manager. The start method packs the two extras. onHandleIntent runs on the IntentService worker
 * thread and returns early if either extra is missing.
 */
package tw.com.valvilio.point.app

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import app.api.WebLoginApi
import app.api.WebLoginApiFactory
import network.WebLoginResponse
import tw.com.valvilio.point.app.api.model.WebLoginRequest

/**
 * Logs in to the point web site in the background and puts the session cookies into the WebView's
 * CookieManager, so the web tabs open logged in.
 */
class WebLoginIntentService : IntentService("WebLoginIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        val userId = intent?.getStringExtra(EXTRA_USER_ID) ?: return
        val password = intent.getStringExtra(EXTRA_PASSWORD) ?: return
        WebLoginApiFactory.instance.create(this).loginWithWeb(
            WebLoginRequest(userId, password, "NATIVE"),
            object : WebLoginApi.WebLoginCallback<WebLoginResponse> {
                override fun onSuccess(data: WebLoginResponse?) {
                    data ?: return
                    val cookieManager = CookieManager.getInstance()
                    data.cookies.forEach { cookieManager.setCookie(data.url, it) }
                    // flush writes the cookies to persistent storage now, instead of waiting for
                    // the manager's own later sync.
                    cookieManager.flush()
                }

                // Errors are ignored, so the web tabs then open without the session cookies.
                override fun onError(message: String?) {
                }
            })
    }

    companion object {
        private const val EXTRA_USER_ID = "user_id"
        private const val EXTRA_PASSWORD = "password"

        fun start(context: Context, userId: String, password: String) {
            context.startService(
                Intent(context, WebLoginIntentService::class.java)
                    .putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_PASSWORD, password)
            )
        }
    }
}

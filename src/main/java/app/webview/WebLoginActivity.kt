/*
 * Starts a background web login: startLogin clears stored cookies, runs the subclass hook
 * onBeforeLogin, then starts WebLoginIntentService with the credentials.
 */
package app.webview

import android.webkit.CookieManager
import android.webkit.WebView
import app.base.BaseActivity
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.WebLoginIntentService

abstract class WebLoginActivity : BaseActivity() {

    private var webView: WebView? = null
    abstract fun onBeforeLogin()

    private fun startLoginService(userId: String, password: String) {
        WebLoginIntentService.start(this, userId, password)
    }

    protected fun startLogin(userId: String, password: String) {

        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()

        onBeforeLogin()

        startLoginService(userId, password)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Stays null unless the layout just set contains wv_login.
        webView = findViewById(R.id.wv_login)
    }


}

/*
 * Shows one page in a PointWebView under a toolbar back button. onCreate sets up the web view and
 * installs a client that sends the privacy-policy link to a privacy page without header or footer.
 * The same client closes the activity when a password-reset page ends on the shop's member
 * delegate page. It then loads the "url" extra through ServerSettings.url. Back presses step
 * through the web history before closing. The web view is looked up by id at each use rather than
 * kept in a field.
 */
package tw.com.valvilio.point.app.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageButton
import app.base.BaseActivity
import app.ui.listeners.onClick
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.ServerSettings
import tw.com.valvilio.point.app.widget.PointWebView
import tw.com.valvilio.point.app.widget.WebViewProgressBar
import app.webview.PointWebViewClient
import app.util.AppUtils
import app.util.UrlRouter
import app.util.UserAgents

class SimpleWebViewActivity : BaseActivity() {

    /**
     * True only when the page's original URL, before redirects, is on host login.account.example
     * and its path contains /sso/reset/password; a null URL or path gives false.
     */
    private fun isPasswordResetUrl(view: WebView): Boolean {
        val url = view.originalUrl ?: return false
        val uri = Uri.parse(url)
        val host = uri.host
        if (host != "login.account.example") return false
        val path = uri.path ?: return false
        return path.contains("/sso/reset/password")
    }

    override fun onBackPressed() {
        // Back moves through the web view's history first; only when it has nothing to go back to
        // does the activity close.
        if (findViewById<PointWebView>(R.id.web_view).canGoBack()) {
            findViewById<PointWebView>(R.id.web_view).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web_view)

        findViewById<PointWebView>(R.id.web_view).settings.let { settings ->
            settings.userAgentString = UserAgents.getUserAgent(findViewById<PointWebView>(R.id.web_view))
            settings.javaScriptEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false

            findViewById<PointWebView>(R.id.web_view).webViewClient = object : PointWebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    view ?: return

                    view.apply {
                        if (isPasswordResetUrl(view) && url != null &&
                                url.contains("https://www.shop.example/member/delegate")) {
                            finish()
                        }
                        // The progress bar is hidden after every finished page, including one that
                        // triggers finish.
                        this@SimpleWebViewActivity.findViewById<WebViewProgressBar>(R.id.page_web_view_progress_bar).visibility = View.GONE
                    }
                }

                // WebView calls this request-based form from API 24 and the string-based form
                // below on older versions, so both apply the same privacy redirect.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    if (view != null && request != null) {
                        val url = request.url
                        val rulePrivacyUrl = Uri.parse(getString(R.string.tw_rakuten_policy_url))
                        if (AppUtils.matchesUri(url, rulePrivacyUrl)) {
                            view.loadUrl("https://point.shop.example/twprivacy?hideheaderandfooter=true")
                            // Returning true stops the WebView from loading the original policy
                            // URL itself.
                            return true
                        }
                    }
                    // Requests that do not match, and null arguments, fall through to
                    // PointWebViewClient.
                    return super.shouldOverrideUrlLoading(view, request)
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (view != null && url != null) {
                        val rulePrivacyUrl = getString(R.string.tw_rakuten_policy_url)
                        if (AppUtils.urlMatches(url, rulePrivacyUrl)) {
                            view.loadUrl("https://point.shop.example/twprivacy?hideheaderandfooter=true")
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }

        // With no "url" extra, nothing is loaded and no home URL is set.
        intent?.getStringExtra("url")?.let { url ->
            if (AppUtils.urlMatches(url, getString(R.string.forgot_password_url))) {
                findViewById<PointWebView>(R.id.web_view).setHomeUrl(getString(R.string.forgot_password_redirect_url))
            } else {
                findViewById<PointWebView>(R.id.web_view).setHomeUrl(url)
            }

            // An empty url still sets the home URL but loads no page and sets no title.
            if (url.length > 0) {
                showTitleText(UrlRouter.getTitle(this@SimpleWebViewActivity, url))
                findViewById<PointWebView>(R.id.web_view).loadUrl(ServerSettings.url(url))
            }
        }

        findViewById<ImageButton>(R.id.btn_toolbar_left).visibility = View.VISIBLE
        // The toolbar button goes through onBackPressed, so it also steps back through the web
        // history first.
        findViewById<ImageButton>(R.id.btn_toolbar_left).onClick {
            onBackPressed()
        }
    }

    companion object LAUNCHER {
        /**
         * onCreate reads only the "url" extra, so a page loads only when key is "url".
         */
        fun start(context: Context, key: String, url: String) {
            val intent = Intent(context, SimpleWebViewActivity::class.java)
            intent.putExtra(key, url)
            context.startActivity(intent)
        }
    }
}

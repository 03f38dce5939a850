/*
 * Hosts a web page in a fragment and swaps a web login for a native one. When the page heads to a
 * login route from the login page, trySecureLogin reads the stored account, signs in on a
 * background thread, writes the returned cookie into the WebView's cookie store and loads the home
 * page. If the login fails, it loads the requested URL instead. The flags needsReload and
 * cookieSyncPending are set across lifecycle callbacks and the login result; they decide whether
 * onResume reloads the page and whether an exchange page shows the expired-cookie dialog.
 */
package app.cytevan

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Cookie
import gpp.GppLoginClient
import gpp.login.GPPLoginService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.webview.PointWebFragment
import app.webview.PointWebViewClient
import member.MemberRequest
import app.account.token.AccountTokenStore
import app.res.ResIds
import app.util.Analytics
import app.util.AppUtils
import app.util.Dialogs
import app.util.UrlRouter
import app.util.UserAgents
import update.UpdateChecker
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.main.MainActivity
import tw.com.valvilio.point.app.widget.PointWebView
import tw.com.valvilio.point.app.widget.WebViewProgressBar
import api.ApiConfig
import result.ApiResultError
import result.ApiResultSuccess

class CyteVanFragment : PointWebFragment() {
    /**
     * onCreate sets this to false and each onStop sets it to true, so the first onResume after
     * creation never reloads the page.
     */
    private var needsReload = true
    /**
     * Becomes true only after a successful native login, and needsCookieSync combines it with the
     * AppUtils flag.
     */
    private var cookieSyncPending = false
    /**
     * Cleared by the first attempt that passes the availability and logged-in checks, so later
     * login routes return false and the WebView loads them itself.
     */
    private var secureLoginAllowed: Boolean = true

    companion object {
        fun newInstance(): CyteVanFragment {
            return CyteVanFragment()
        }
    }

    override fun showExchangeMode() {

    }

    override fun enterNormalMode() {

    }

    override fun enterExchangeMode() {

    }

    fun hideExchangeMode() {

    }

    fun openExchangeUrl(url: String) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Loads the URL while AppUtils reports enabled. Otherwise it shows the expired-cookie dialog,
     * which sets the flag again, so the next call loads.
     */
    private fun loadUrlUnlessExpired(view: WebView, url: String?) {
        if (AppUtils.isEnabled()) {
            loadUrl(view, url)
        } else {
            showCookieExpiredDialog()
        }
    }

    /**
     * True only when a native login has written a cookie and the AppUtils flag has since been
     * turned off.
     */
    private fun needsCookieSync(): Boolean {
        return cookieSyncPending && !AppUtils.isEnabled()
    }

    private class CookieSetCallback(private val url: String?, private val cookie: String?) :
        (Boolean?) -> Unit {
        override fun invoke(b: Boolean?) {
            // The result of the cookie write is not acted upon.
        }
    }

    private fun notifyCookieSet(cookieCallback: CookieSetCallback, b: Boolean?) {
        cookieCallback(b)
    }

    /**
     * Cancels the current load, then asks the host to open its secondary page; if the host is any
     * other activity, only the load is stopped.
     */
    private fun stopLoadingAndExit(webView: WebView?) {
        webView?.stopLoading()
        val activity: Activity? = activity
        if (activity is MainActivity) {
            activity.openSecondaryPage()
        }
    }

    /**
     * The URL must not be null, because the !! throws NullPointerException; callers pass the URL
     * that shouldOverrideUrlLoading already checked.
     */
    private fun loadUrl(view: WebView, url: String?) {
        view.loadUrl(url!!)
    }

    /**
     * Stores the OkHttp cookie as its header-style text under the given URL.
     */
    private fun setCookieWithCallback(url: String, cookie: Cookie) {
        val cookieString = cookie.toString()
        // The callback is only attached in staging builds.
        val cookieCallback = if ("PRD" == "STG") {
            CookieSetCallback(url, cookieString)
        } else {
            null
        }
        // With a null callback, nothing is notified when the write completes.
        CookieManager.getInstance().setCookie(
            url, cookieString, cookieCallback?.let { cc ->
                ValueCallback<Boolean> { value -> notifyCookieSet(cc, value) }
            })
    }

    /**
     * Looks up the bar in the hosting activity's layout, not the fragment view, and does nothing
     * when detached or when the bar is absent.
     */
    private fun setProgressVisibility(visible: Int) {
        val activity: Activity? = activity
        val progressBar: WebViewProgressBar? =
            activity?.findViewById(R.id.progressbar)
        progressBar?.visibility = visible
    }

    /**
     * The flag is set before anything else, so it changes even when no dialog can be shown; the
     * dialog's button handler reloads the page.
     */
    private fun showCookieExpiredDialog() {
        AppUtils.setEnabled(true)
        val activity: Activity? = activity
        if (activity != null) {
            val message: String = getString(R.string.desc_cookie_expired)
            Dialogs.showMessage(activity, "", message) { _, _ -> reloadPage() }
        }
    }

    /**
     * Returns true when it takes over the navigation by starting a login coroutine, and false to
     * let the WebView load the URL. The one-shot flag is cleared before the account is read, so a
     * missing password still uses up the attempt.
     */
    private fun trySecureLogin(url: String?, webview: WebView?): Boolean {
        if (!UpdateChecker.isSecureLoginAvailable || !secureLoginAllowed) {
            return false
        }
        if (!AccountTokenStore.isLoggedIn()) {
            return false
        }
        secureLoginAllowed = false
        val id: String?
        val password: String?
        run {
            val account = AccountTokenStore.getAccount()
            id = if (account != null) {
                account.name
            } else {
                null
            }
            password = if ((account != null)) {
                AccountTokenStore.getPassword(account)
            } else {
                null
            }
        }
        if (id == null || password == null) {
            return false
        }
        // The bar shown here is hidden again in both the success and failure branches.
        setProgressVisibility(View.VISIBLE)
        // The WebView must not be null from here on.
        val userAgents = UserAgents.getUserAgentPair(webview!!)
        val staging = "PRD" == "STG"
        // The coroutine is tied to the fragment's lifecycle, so destroying the fragment cancels
        // it; the result handlers run after withContext returns to the main dispatcher.
        lifecycleScope.launch {
            // Exceptions thrown on the IO thread, such as network errors, arrive in onFailure
            // instead of propagating.
            runCatching {
                withContext(Dispatchers.IO) {
                    val client = GppLoginClient(
                        ApiConfig(staging, UpdateChecker.apicDomain),
                        GPPLoginService(staging)
                    )
                    client.login(
                        "yZMNRWt+PxEJoawRIydDJeoAgRqYzpD5HSINhuMlZYKZzxHq7hG3uOfmyqq54dNGNRfPmbybDvS3AVWZJX20lZzW0cr69qrGQ5SkYB8GxkOMBWpUcQ2Vs4TNlvQLYgHENSh7UOzRRZIoj35jB986Gw==",
                        "dr0i/5znp0CKD27ovPo8U5KLIF6Id1Sgc5/u9BV9Rn8BtwtQRqmlYsbkZRfoNkkw",
                        MemberRequest(id, password, userAgents),
                        "YOUR_APP_ID"
                    )
                }
            }.onSuccess { apiResult ->
                if (apiResult is ApiResultSuccess) {
                    // Set before the home page loads, so its onPageReady can already see a pending
                    // sync.
                    cookieSyncPending = true
                    setCookieWithCallback("https://rewards.example/", apiResult.data)
                    webview?.loadUrl("https://rewards.example/?hideheaderandfooter=true")
                } else if (apiResult is ApiResultError) {
                    // An API error is reported and handled like a thrown exception: the originally
                    // requested URL is loaded.
                    FirebaseCrashlytics.getInstance().recordException(apiResult.error)
                    loadUrlUnlessExpired(webview!!, url)
                }
                setProgressVisibility(View.GONE)
            }.onFailure { e ->
                FirebaseCrashlytics.getInstance().recordException(e)
                loadUrlUnlessExpired(webview!!, url)
                setProgressVisibility(View.GONE)
            }
        }
        // True tells the WebView to drop this navigation, since the coroutine loads the next page
        // itself.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.point_club_fragment)
        // Overrides the field's initial value, so only a stop followed by a resume triggers a
        // reload.
        needsReload = false
        setHomeUrl("https://rewards.example/?hideheaderandfooter=true")
        setExitUrl("https://rewards.example/login")
        setDefaultTitle(getString(R.string.title_home))

        setWebViewClient(object : PointWebViewClient() {
            // Non-exchange pages, and every page while the fragment is detached, take the normal
            // loaded path. Exchange pages skip it and only show the dialog when the token has
            // expired or a cookie sync is outstanding.
            override fun onPageReady(view: WebView?, url: String) {
                if (!isAdded || !isExchangeUrl(url)) {
                    onPageLoaded(view, url)
                } else if (AccountTokenStore.isTokenExpired() || needsCookieSync()) {
                    showCookieExpiredDialog()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The activity's views are touched only while the fragment is attached.
                if (isAdded) {
                    setProgressVisibility(View.VISIBLE)
                    showBackButtonAndClearTitle()
                }
            }

            // The history page is checked first and closes the page. A login route is intercepted
            // only when the WebView's original URL contains the login page address; otherwise the
            // request goes to the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url: Uri? = request?.url
                if (url != null) {
                    if (AppUtils.matchesUri(url, Uri.parse("https://rewards-jp.example/history"))) {
                        stopLoadingAndExit(view)
                        return true
                    }
                    if (UrlRouter.resolveUrlType(url.toString()) == UrlRouter.UrlType.GPP_OMNI_LOGIN) {
                        val fromLoginPage = view?.originalUrl?.contains("https://rewards.example/login") == true
                        if (fromLoginPage) {
                            return trySecureLogin(url.toString(), view)
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            // This string overload applies the same rules as the request overload, in the same
            // order.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    if (AppUtils.urlMatches(url, "https://rewards-jp.example/history")) {
                        stopLoadingAndExit(view)
                        return true
                    }
                    if (UrlRouter.resolveUrlType(url) == UrlRouter.UrlType.GPP_OMNI_LOGIN) {
                        val fromLoginPage = view?.originalUrl?.contains("https://rewards.example/login") == true
                        if (fromLoginPage) {
                            return trySecureLogin(url, view)
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The reload happens only after a stop, and only while the WebView is still on the home
        // URL; the page view is sent on every resume.
        if (needsReload && AppUtils.urlMatches(requireView().findViewById<PointWebView>(ResIds.pointWebView).url, getHomeUrl())) {
            requireView().findViewById<PointWebView>(ResIds.pointWebView).reload()
        }
        Analytics.sendPageView(Analytics.PageGroup.POINT_CLUB)
    }

    override fun onStop() {
        super.onStop()
        // Marks the page for reloading on the next resume.
        needsReload = true
    }


}

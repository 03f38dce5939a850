/*
 * Hosts a PointWebView and switches the screen between a normal and an exchange mode as pages
 * load. Subclasses supply the URLs, the optional client and the mode views through the protected
 * setters and abstract methods, and setupWebView reads them once during onViewCreated. Page events
 * from the web view clients go through handlePageUrl and onPageLoaded, which pick the mode, set
 * the title, hide the progress bar and end pull-to-refresh, and then onUrlChanged picks the
 * toolbar buttons.
 */
package app.webview

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseActivity
import app.base.BaseFragment
import app.res.ResIds
import app.util.AppUtils
import app.util.UrlRouter
import app.util.UserAgents
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.main.MainActivity
import tw.com.valvilio.point.app.widget.PointWebView
import tw.com.valvilio.point.app.widget.WebViewProgressBar

abstract class PointWebFragment : BaseFragment() {

    /**
     * pageState keeps the last mode chosen, so the client can leave exchange mode when a later
     * page is not an exchange URL.
     */
    sealed class PageMode {
        object NormalMode : PageMode()
        object ExchangeMode : PageMode()
    }

    private var titleSet = false
    /**
     * When true, mode switching runs from onPageCommitVisible, as soon as the new page becomes
     * visible and before it finishes loading, and no longer from onPageReady.
     */
    private var commitVisibleEnabled = false
    private var forceReload = false
    private var pageState: PageMode? = null

    private var homeUrl: String = ""
    private var exitUrl: String = ""

    private var webViewClient: PointWebViewClient? = null

    private var startUrl: String = ""
    private var defaultTitle: String = ""

    private var loggedIn = true

    open fun getCurrentUrl(): String {
        return requireView().findViewById<PointWebView>(ResIds.wv_point).url ?: ""
    }

    abstract fun enterNormalMode()
    abstract fun showExchangeMode()

    open fun handleScriptError() {}

    open fun onUrlStarted(url: String) {}

    private fun setupRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(ResIds.refresh_layout)
            .setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.red))
        requireView().findViewById<SwipeRefreshLayout>(ResIds.refresh_layout).setOnRefreshListener {
            reloadPage()
        }
    }

    open fun isHomeUrl(url: String): Boolean {
        return AppUtils.urlMatches(url, homeUrl)
    }

    open fun isExchangeUrl(url: String): Boolean {
        return AppUtils.urlMatches(url, exitUrl)
    }

    /**
     * Example: an exchange URL runs enterExchangeMode and leaves pageState as ExchangeMode; any
     * other URL runs enterNormalMode and sets NormalMode.
     */
    fun handlePageUrl(url: String, view: WebView?) {
        pageState = if (isExchangeUrl(url)) {
            enterExchangeMode()
            PageMode.ExchangeMode
        } else {
            enterNormalMode()
            PageMode.NormalMode
        }
        onPageLoaded(view, url)
    }

    protected fun reloadPage() {
        requireView().findViewById<PointWebView>(ResIds.wv_point).reload()
    }

    /**
     * The home URL shows only the title, the exit URL leaves the toolbar unchanged, and any other
     * URL shows the secondary button.
     */
    open fun onUrlChanged(url: String) {
        if (!isAdded) return
        if (isHomeUrl(url)) {
            showTitleOnly()
        } else if (!AppUtils.urlMatches(url, exitUrl)) {
            showSecondaryButton()
        }
    }

    open fun setupWebView() {
        requireView().findViewById<PointWebView>(ResIds.wv_point).apply {
            settings.apply {
                userAgentString = UserAgents.getUserAgent(requireView().findViewById<PointWebView>(ResIds.wv_point))
                javaScriptEnabled = true
                domStorageEnabled = true
                textZoom = 100 // 固定文字大小，不跟隨系統字體設定
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
                // Every load goes to the network, so reloadPage from pull-to-refresh fetches fresh
                // content and not a cached copy.
                cacheMode = WebSettings.LOAD_NO_CACHE
            }
            webChromeClient = object : WebChromeClient() {
                // The message is always passed on to the default handler, whether or not it
                // matched the script error text.
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    if (!isAdded) return super.onConsoleMessage(consoleMessage)
                    consoleMessage?.let {
                        val message = it.message()
                        // Handle null element errors
                        if (message.contains("Cannot set property 'value' of null")) {
                            handleScriptError()
                        }
                    }
                    return super.onConsoleMessage(consoleMessage)
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    if (!isAdded) return
                    view?.let {
                        if (it.url != title && !AppUtils.urlMatches(it.url, getExitUrl())) {
                            applyTitle(it.url ?: "", title ?: "")
                        }
                    } ?: applyTitle("", getDefaultTitle())
                } // onReceivedTitle
            }

            // A client given through setWebViewClient replaces the built-in one, and then none of
            // the mode handling below runs.
            if (this@PointWebFragment.webViewClient != null) {
                this@PointWebFragment.webViewClient?.let {
                    this.webViewClient = it
                }
            } else {
                this.webViewClient = object : PointWebViewClient() {
                    override fun onPageReady(view: WebView?, url: String) {
                        if (!isAdded) return
                        // Without commit-visible mode, the full mode switch happens here, once the
                        // page has finished.
                        if (!isCommitVisibleEnabled()) {
                            handlePageUrl(url, view)
                        } else {
                            // With commit-visible mode the switch already ran on commit; here
                            // exchange mode is only left when the finished page is not an exchange
                            // URL.
                            if (!isExchangeUrl(url) && pageState == PageMode.ExchangeMode) {
                                enterNormalMode()
                            }
                        }
                        onPageLoaded(view, url)
                    }

                    override fun onPageCommitVisible(view: WebView?, url: String?) {
                        super.onPageCommitVisible(view, url)
                        if (!isAdded) return
                        if (isCommitVisibleEnabled()) {
                            url?.let {
                                handlePageUrl(url, view)
                            }
                        }
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        // super records this URL as pending, which PointWebViewClient needs before
                        // it can call onPageReady for it.
                        super.onPageStarted(view, url, favicon)
                        if (!isAdded) return
                        showLoadingProgress()
                        if (url != null)
                            onUrlStarted(url)
                    }
                }
            }

            setHomeUrl(this@PointWebFragment.homeUrl)
            loadUrl(startUrl)
        }
    }

    /**
     * Shows the activity's error page at most once, until refreshLoginState clears titleSet.
     */
    fun setActivityTitle(title: String, desc: String) {
        if (!titleSet) {
            (activity as MainActivity).showErrorPage(title, desc)
            titleSet = true
        }
    }

    fun showLoadingProgress() {
        requireView().findViewById<WebViewProgressBar>(ResIds.progress_bar).visibility = View.VISIBLE
        hideButtonsAndClearTitle()
    }

    protected fun setHomeUrl(homeUrl: String) {
        this.homeUrl = homeUrl
    }

    protected fun setStartUrl(startUrl: String) {
        this.startUrl = startUrl
    }

    protected fun setExitUrl(exitUrl: String) {
        this.exitUrl = exitUrl
    }

    protected fun setCommitVisibleEnabled(enabled: Boolean) {
        this.commitVisibleEnabled = enabled
    }

    /**
     * Read only by setupWebView during onViewCreated, so calling this later does not change the
     * current web view's client.
     */
    protected fun setWebViewClient(webViewClient: PointWebViewClient?) {
        this.webViewClient = webViewClient
    }

    protected fun setForceReload(force: Boolean) {
        this.forceReload = force
    }

    open fun onPageLoaded(view: WebView?, url: String?) {
        if (!isAdded) return
        if (view == null || url == null) return

        // The page title is used only when the activity has no title yet, the page title is not
        // just the URL, and the URL does not contain the exit URL.
        if (activityTitle.isNullOrBlank() && view.title != url && !url.contains(exitUrl)) {
            applyTitle(url, view.title ?: "")
        }
        requireView().findViewById<WebViewProgressBar>(ResIds.progress_bar).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(ResIds.refresh_layout).isRefreshing =
            false
        onUrlChanged(url)
    }

    override fun logout() {
        hideAllToolbarItems()
        (activity as BaseActivity).logout()
    }

    /**
     * The shown text is whatever UrlRouter.getTitle returns for this URL and page title; the host
     * is told about the URL only when it is a BaseActivity.
     */
    fun applyTitle(url: String, oriTitle: String) {
        val title = UrlRouter.getTitle(requireContext(), url, oriTitle)
        showTitleText(title)
        (activity as? BaseActivity)?.onUrlLoaded(url)
    }

    /**
     * Back first walks the web view history; false lets the caller handle back once the history is
     * empty.
     */
    override fun handleBackPressed(): Boolean {
        return if (requireView().findViewById<PointWebView>(ResIds.wv_point).canGoBack()) {
            requireView().findViewById<PointWebView>(ResIds.wv_point).goBack()
            true
        } else {
            false
        }
    }

    protected fun getDefaultTitle(): String {
        return defaultTitle
    }

    protected fun getHomeUrl(): String {
        return homeUrl
    }

    protected fun getExitUrl(): String {
        return exitUrl
    }

    protected fun isCommitVisibleEnabled(): Boolean {
        return commitVisibleEnabled
    }

    protected fun getWebViewClient(): PointWebViewClient? {
        return webViewClient
    }

    protected fun isForceReload(): Boolean {
        return forceReload
    }

    protected fun setDefaultTitle(defaultTitle: String) {
        this.defaultTitle = defaultTitle
    }

    /**
     * Acts only after an error page was shown: a resumed activity sets loggedIn and clears
     * titleSet so a later error can show again, otherwise loggedIn goes false and titleSet stays
     * set.
     */
    fun refreshLoginState() {
        if (titleSet) {
            loggedIn = isActivityResumed
            titleSet = !loggedIn
        }
    }

    override fun onResume() {
        super.onResume()

        // loggedIn starts true, so this only repeats a refresh that earlier left it false.
        if (!loggedIn && titleSet) {
            refreshLoginState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A blank start URL falls back to the home URL, so setHomeUrl must be called before the
        // view is created.
        if (startUrl.isBlank())
            startUrl = homeUrl

        // setupWebView loads startUrl, so it must run after the fallback above.
        setupWebView()
        setupRefresh()
    }

    /**
     * handlePageUrl calls this and not showExchangeMode directly, so subclasses can add work
     * around the switch.
     */
    open fun enterExchangeMode() {
        showExchangeMode()
    }

}

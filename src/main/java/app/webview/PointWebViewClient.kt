/*
 * Sends every link the page follows back through loadUrl, swapping in an override URL and adding a
 * hide-header query parameter, and reports each finished page once through onPageReady. Subclasses
 * overriding onPageStarted must call super, or onPageReady never fires.
 */
package app.webview

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView

open class PointWebViewClient : BaseWebViewClient() {

    private var pendingUrl = ""

    // Override URLs mapping: key=original URL, value=custom URL
    private var urlOverrides: HashMap<String, String> = HashMap()

    open fun onPageReady(view: WebView?, url: String) {

    }

    /**
     * Fires only for the URL last started and then clears it, so a repeated finish or a finish for
     * another URL is ignored.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        if (url != null && url == pendingUrl) {
            onPageReady(view, url)
            pendingUrl = ""
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        url ?: return
        pendingUrl = url
    }

    private fun addHideHeaderParam(uri: Uri): Uri {
        return uri.buildUpon().appendQueryParameter("hideheaderandfooter", "true").build()
    }

    private fun loadWithHiddenHeader(view: WebView, url: String) {
        val finalUrl = urlOverrides[url] ?: url

        // 避免重複添加 hideheaderandfooter 參數
        val targetUrl =
            if (finalUrl.contains("hideheaderandfooter=true") || finalUrl.startsWith("https://points.example/exchange")) {
                finalUrl
            } else {
                addHideHeaderParam(Uri.parse(finalUrl))
            }

        view.loadUrl(targetUrl.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // The original navigation is cancelled, and the reloaded URL sets pendingUrl again in
        // onPageStarted.
        pendingUrl = ""
        view ?: return super.shouldOverrideUrlLoading(view, request)
        request ?: return super.shouldOverrideUrlLoading(view, null as WebResourceRequest?)
        val url = request.url.toString()
        loadWithHiddenHeader(view, url)
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        pendingUrl = ""
        view ?: return super.shouldOverrideUrlLoading(view, url)
        if (url.isNullOrEmpty()) return super.shouldOverrideUrlLoading(view, url)
        loadWithHiddenHeader(view, url)
        return true
    }

    /**
     * Keeps the caller's map itself, so its later changes apply to following navigations.
     */
    fun setUrlOverrides(overrides: HashMap<String, String>) {
        this.urlOverrides = overrides
    }
}

/*
 * Extends WebView so that back navigation stops at a configured home page, and certain pages
 * reload through JavaScript instead of the default reload.
 */
package tw.com.valvilio.point.app.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import app.util.AppUtils

class PointWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {
    private var homeUrl: String = ""

    override fun canGoBack(): Boolean {
        val backForwardList = copyBackForwardList()
        val currentUrl = backForwardList.getItemAtIndex(backForwardList.currentIndex)?.url

        // An empty homeUrl turns the check off; when it is set, a current entry matching it
        // reports no back history.
        if (homeUrl.isNotEmpty() && !currentUrl.isNullOrEmpty() && AppUtils.urlMatches(currentUrl, homeUrl)) {
            return false
        }

        return super.canGoBack()
    }

    /**
     * The pages below are reloaded through location.reload() instead of the default reload().
     */
    override fun reload() {
        // Because && binds tighter than ||, the productId condition applies only to the second
        // URL; the first URL matches on its own.
        if (AppUtils.urlMatches(url, "https://secure.shop.example/pointcampaign/invest/input") ||
                AppUtils.urlMatches(url, "https://pointexchange.shop.example/exchange/exchangeInfo") && Uri.parse(url).getQueryParameter("productId") != null) {
            loadUrl("javascript:window.location.reload()")
        } else {
            super.reload()
        }
    }

    fun setHomeUrl(url: String) {
        homeUrl = url
    }
}

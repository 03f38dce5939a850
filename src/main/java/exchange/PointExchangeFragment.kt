/*
 * Shows the point exchange site in a PointWebView, setting its layout, home URL and exit URL in
 * onCreate. When the base class enters exchange mode, the stored account's name and password are
 * typed into the page's login form by script. If exchange mode is entered again while the
 * force-reload flag is set, a message dialog is shown and the page reloads instead. Back presses
 * walk the web history and skip runs of product-detail and exit pages. Views are found through a
 * cache that is cleared when the view tree is destroyed.
 */
package exchange

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebBackForwardList
import app.webview.PointWebFragment
import org.json.JSONObject
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.widget.PointWebView
import app.res.ResIds
import app.util.Analytics
import app.util.AppUtils
import app.util.Dialogs
import app.account.token.AccountTokenStore

class PointExchangeFragment : PointWebFragment() {

    public companion object Factory {
        /** Creates a new instance of [PointExchangeFragment]. */
        fun create() = PointExchangeFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.point_exchange_fragment)
        setHomeUrl("https://www.store.example/pointcenter/exchange/?hideheaderandfooter=true")
        setExitUrl("https://pointexchange.store.example/exchange/login")
        setCommitVisibleEnabled(true)
    }

    override fun enterNormalMode() {
        refreshLoginState()
    }

    /**
     * The first call autofills the form and sets the force-reload flag. A later call while that
     * flag is still set shows the desc_account_password_incorrect message, then reloads.
     */
    override fun enterExchangeMode() {
        if (!isForceReload()) {
            showExchangeMode()
            setForceReload(true)
        } else if (isAdded) {
            Dialogs.showMessage(requireContext(), "",
                    getString(R.string.desc_account_password_incorrect)) { dialog, which ->
                reloadPage()
            };
        }
    }

    /**
     * The isAdded check keeps requireContext from throwing when the fragment is detached.
     * Dismissing the dialog falls back to refreshLoginState.
     */
    override fun handleScriptError() {
        if (isAdded) {
            Dialogs.showMessage(requireContext(), "",
                    getString(R.string.title_auto_login_system_error_desc)) { dialog, which ->
                refreshLoginState()
            };
        }
    }

    private fun onJavascriptResult(@Suppress("UNUSED_PARAMETER") result: String): Unit {}

    override fun onResume() {
        super.onResume()
        Analytics.sendPageView(Analytics.PageGroup.LOCAL_POINT_EXCHANGE);
    }

    override fun onUrlStarted(url: String) {
        // Only a load of the exit URL switches the title to its loading state.
        if (AppUtils.urlMatches(url, getExitUrl())) {
            setActivityTitle(getString(R.string.title_exchange),
                    getString(R.string.data_loading))
        }
    }

    override fun handleBackPressed(): Boolean {
        // Returns true, consuming the back press, whenever the web view has history, even when the
        // index check below skips navigation.
        if ((findCachedView(ResIds.wv_point) as PointWebView).canGoBack()) {
            with(findCachedView(ResIds.wv_point) as PointWebView) {
                val history = copyBackForwardList()
                if (history.currentIndex - 1 >= 0) {
                    goBackOrForward(getBackOffset(history))
                }
            }
            return true
        }
        return false
    }

    /**
     * Starts at -1 for the first step back and subtracts one more for each consecutive earlier
     * entry that is an exchange page, stopping at the first entry that is not. For example, at
     * index 3, if entries 2 and 1 match and entry 0 does not, the result is -3, which lands on
     * index 0.
     */
    private fun getBackOffset(history: WebBackForwardList): Int {
        var backOffset = -1
        if (history.currentIndex >= 1) {
            for (i in history.currentIndex - 1 downTo 0) {
                val url = history.getItemAtIndex(i).url
                if (isExchangePage(url)) {
                    backOffset--
                } else {
                    break
                }
            }
        }
        return backOffset
    }

    /**
     * && binds tighter than ||, so a URL matches either as the exchangeInfo page carrying a
     * productId parameter or as the exit URL.
     */
    private fun isExchangePage(url: String): Boolean {
        val utils = AppUtils
        return utils.urlMatches(url, "https://pointexchange.store.example/exchange/exchangeInfo")
                && Uri.parse(url).getQueryParameter("productId") != null
                || utils.urlMatches(url, getExitUrl())
    }

    /** Fills in the stored account credentials on the login page and submits the form. */
    override fun showExchangeMode() {
        // When no account is stored, nothing is injected and the page stays on its form.
        val account = AccountTokenStore.getAccount()
        if (account!= null) {
            val username = account.name
            val password = AccountTokenStore.getPassword(account)

            // Values are inserted as quoted JavaScript string literals.
            val script = ("javascript:(function() {"
                    + " document.getElementById('InputID').value=" + JSONObject.quote(username) + ";"
                    + " document.getElementById('InputPsw').value=" + JSONObject.quote(password) + ";"
                    + "document.getElementById('login').click();})()")
            (findCachedView(ResIds.wv_point) as PointWebView).evaluateJavascript(script) {
                result ->
                onJavascriptResult(result)
            }
        }
    }

    /**
     * Keyed by view id; entries refer only to the current view tree.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf();

    fun clearViewCache() {
        viewCache.clear();
    }

    /**
     * Clearing here drops the destroyed views, so the next view tree is looked up afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Returns null before the view exists or when the id is not found. Misses are not cached, so
     * they are looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }
}

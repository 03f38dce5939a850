/*
 * Shows the point campaign site in a web view and logs the user in with the account stored on the
 * device. enterNormalMode runs a script that reports through LoginPageBridge whether an email
 * field exists. The bridge posts code 0 or 1 to a handler made in onViewCreated, which either
 * shows an incorrect-password dialog that reloads the page or refreshes the login state.
 * showExchangeMode fills the login form from AccountTokenStore and submits it. On back press, if
 * the previous history entry is the home URL, MainActivity reopens the campaign page instead of
 * going back.
 */
package point.campaign

import android.accounts.Account
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import app.account.token.AccountTokenStore
import app.res.ResIds
import app.util.Analytics
import app.util.AppUtils
import app.util.Dialogs
import app.webview.PointWebFragment
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.main.MainActivity
import tw.com.valvilio.point.app.widget.PointWebView

class PointCampaignFragment : PointWebFragment() {

    companion object Factory {

        fun newInstance(): PointCampaignFragment {
            return PointCampaignFragment()
        }
    }

    /**
     * Null until onViewCreated; until then the bridge's messages are dropped by the safe calls.
     */
    private var handler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.serial_number_fragment)
        // The home and exit URLs below are compared by handleBackPressed and onUrlStarted.
        setStartUrl("https://secure.shop.example/pointcampaign")
        setHomeUrl("https://secure.shop.example/pointcampaign/invest/input")
        setExitUrl("https://secure.shop.example/pointcampaign/invest/login")
        setCommitVisibleEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        Analytics.sendPageView(Analytics.PageGroup.POINT_CAMPAIGN)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the bridge under the name the login-check script calls; if no web view is
        // found, nothing is registered.
        view.findViewById<PointWebView>(ResIds.wv_point)?.addJavascriptInterface(
            LoginPageBridge(),
            "CheckLoginJSInterface"
        )

        // Handler() binds to the looper of the thread running onViewCreated, the main thread, so
        // bridge calls from the WebView's script thread are handled where dialogs may be shown.
        handler = object : Handler() {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // 0: the login page is still shown
                if (msg.what == 0) {
                    // The message may arrive after the fragment is detached, when requireContext
                    // would throw.
                    if (isAdded) {
                        Dialogs.showMessage(
                            context = requireContext(),
                            title = "",
                            desc = getString(R.string.desc_account_password_incorrect),
                            listener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                reloadPage()
                            }
                        )
                    }
                } else {
                    // Any code other than 0, here the bridge's 1, means the login form is gone.
                    refreshLoginState()
                }
            }
        }
    }

    private fun evaluateLoginPage() {
        // The answer is sent through the bridge, not through the script's result.
        view?.findViewById<PointWebView>(ResIds.wv_point)?.evaluateJavascript(
            "javascript:var element = document.getElementById('email');CheckLoginJSInterface.setIsLoginPage(element != null);"
        ) { s -> onLoginPageChecked(s) }
    }

    override fun enterNormalMode() {
        evaluateLoginPage()
    }

    override fun showExchangeMode() {
        // Nothing is filled in when no account is stored.
        val account: Account? = AccountTokenStore.getAccount()
        if (account != null) {
            val name: String? = account.name
            val password: String? = AccountTokenStore.getPassword(account = account)
            // Both values go through escapeJs, so a quote or backslash cannot end the string
            // literal early.
            view?.findViewById<PointWebView>(ResIds.wv_point)?.evaluateJavascript(
                "javascript:(function() { document.getElementById('email').value='" + escapeJs(name) + "'; document.getElementById('password').value='" + escapeJs(password) + "';document.querySelector('.submit.btn.btn-lg.btn-primary.btn-block.qa-memberLogin-login-btn').click();})()"
            ) { s -> onAutoFillDone(s) }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    // A missing value, such as a password never stored, is filled in as empty, not as "null".
    private fun escapeJs(value: String?): String = value.orEmpty()
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")

    private fun onAutoFillDone(s: String): Unit {
    }

    /**
     * Confirming refreshes the login state rather than reloading the page.
     */
    override fun handleScriptError(): Unit {
        if (isAdded) {
            Dialogs.showMessage(
                context = requireContext(),
                title = "",
                desc = getString(R.string.title_auto_login_system_error_desc),
                listener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    refreshLoginState()
                }
            )
        }
    }

    override fun onUrlStarted(url: String): Unit {
        if (AppUtils.urlMatches(url, getExitUrl())) {
            setActivityTitle(getString(R.string.title_point_campaign), getString(R.string.data_loading))
        }
    }

    private fun onLoginPageChecked(s: String): Unit {
    }

    override fun onDestroyView(): Unit {
        super.onDestroyView()
    }

    override fun handleBackPressed(): Boolean {
        // Returns false when there is no web view or no history, leaving the back press to the
        // caller.
        val webView: PointWebView = view?.findViewById<PointWebView>(ResIds.wv_point) ?: return false
        if (webView.canGoBack()) {
            val webBackForwardList: WebBackForwardList =
                view?.findViewById<PointWebView>(ResIds.wv_point)?.copyBackForwardList() ?: return false
            // At index 2, the entry at index 1 is checked; at index 0 nothing moves, yet true is
            // still returned.
            if (webBackForwardList.currentIndex - 1 >= 0) {
                val backHistoryItem: WebHistoryItem =
                    webBackForwardList.getItemAtIndex(webBackForwardList.currentIndex - 1)
                val backUrl: String = backHistoryItem.url
                // The cast requires the host activity to be a MainActivity.
                if (AppUtils.urlMatches(backUrl, getHomeUrl())) {
                    (activity as MainActivity).openCampaignPage()
                } else {
                    view?.findViewById<PointWebView>(ResIds.wv_point)?.goBack()
                }
            }
            return true
        }
        return false
    }

    /**
     * Each call only posts a message, 0 for the login page and 1 otherwise, so the page's thread
     * never touches views.
     */
    inner class LoginPageBridge() {

        @JavascriptInterface
        public fun setIsLoginPage(isLoginPage: Boolean): Unit {
            if (isLoginPage) {
                handler?.sendEmptyMessage(0)
            } else {
                handler?.sendEmptyMessage(1)
            }
        }
    }
}

/*
 * Shows the lottery page in a web view built on PointWebFragment. onCreate sets the layout, the
 * home and exit URLs, a web view client and a URL override map. On each ready page the client
 * switches between exchange mode and normal mode. Exchange mode first asks LotteryViewModel to log
 * in to the web session, then loads the play URL on success or shows a dialog that reloads the
 * page on failure. Back navigation skips history entries that point at the exit URL. viewModel is
 * assigned in onActivityCreated, so exchange mode must not be entered before that.
 */
package app.lottery

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebBackForwardList
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import app.util.Analytics
import app.util.AppUtils
import app.util.Dialogs
import kotlinx.android.synthetic.main.lottery_fragment.*
import tw.com.valvilio.point.app.R
import app.webview.PointWebFragment
import app.webview.PointWebViewClient

class LotteryFragment : PointWebFragment() {

    private lateinit var viewModel: LotteryViewModel

    companion object {
        fun newInstance() = LotteryFragment()
    }

    override fun showExchangeMode() {
        // The result arrives through LiveData with this fragment as lifecycle owner, so the branch
        // runs only after login reports back. That is why the dialog path rechecks isAdded.
        viewModel.checkLogin(requireContext()).observe(this) {
            if (it == true) {
                wv_point.loadUrl(getString(R.string.tw_lottery_play_url))
            } else if (isAdded) {
                Dialogs.showMessage(requireContext(), "", getString(R.string.desc_cookie_expired)) { _, w ->
                    reloadPage()
                }
            }
        }
    }

    override fun enterNormalMode() {
        refreshLoginState()
    }
    override fun handleScriptError() {

    }

    override fun onUrlStarted(url: String) {
        // The loading title is set only for URLs matching the exit URL that are not the login
        // redirect.
        if (AppUtils.urlMatches(url, getExitUrl()) && !url.isLoginRedirect()) {
            setActivityTitle(getString(R.string.title_lottery), getString(R.string.data_loading))
        }
    }

    override fun handleBackPressed(): Boolean {
        if (wv_point.canGoBack()) {

            val history: WebBackForwardList = wv_point.copyBackForwardList()
            val currentIndex = history.currentIndex

            // With no earlier entry, back is reported as handled and nothing is loaded.
            if (currentIndex - 1 < 0) return true

            // When the previous entry is the login page, skip past it
            val url = history.getItemAtIndex(currentIndex - 1).url
            if (url.contains(getExitUrl())) {
                // When skipping the login page leaves nothing earlier, the fixed start page also
                // set as the home URL is loaded instead.
                if (currentIndex - 2 >= 0) {
                    wv_point.loadUrl(history.getItemAtIndex(currentIndex - 2).url)
                }else {
                    wv_point.loadUrl("https://www.mall.example/game/?m-id=RADLottery-Play&hideheaderandfooter=true")
                }
            } else {
                wv_point.goBack()
            }
            return true
        }
        // Returning false leaves back handling to the caller.
        return false
    }


    /**
     * Defined inside the fragment so it can call getString. It compares the redirect_uri query
     * parameter exactly, and a URL without that parameter gives false.
     */
    fun String.isLoginRedirect(): Boolean {
        val url = Uri.parse(this)
        return url.getQueryParameter("redirect_uri") == getString(R.string.ep_login_redirect_url)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same LotteryViewModel and its LiveData survive
        // configuration changes.
        viewModel = ViewModelProvider(this).get(LotteryViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.lottery_fragment)
        setHomeUrl("https://www.mall.example/game/?m-id=RADLottery-Play&hideheaderandfooter=true")
        setExitUrl("https://login.account.mall.example/sso/authorize")

        setWebViewClient(object : PointWebViewClient() {
            override fun onPageReady(view: WebView?, url: String) {
                if (!isAdded) return
                // An exchange URL that is also the login redirect goes to normal mode instead.
                if (isExchangeUrl(url) && !url.isLoginRedirect()) {
                    enterExchangeMode()
                } else {
                    enterNormalMode()
                }
                onPageLoaded(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Removes "#/sign_in" before the base class sees the URL; a null url stays null.
                val currentUrl = url?.let { if (url.contains("#/sign_in")) url.replace("#/sign_in", "") else url}
                super.onPageFinished(view, currentUrl)

            }


            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The base onPageStarted still runs for a detached fragment; only this fragment's
                // UI work is skipped.
                if (!isAdded) return
                showLoadingProgress()
                url?.let{
                    onUrlStarted(it)

                }
            }

        })
        // Maps the mall URL resource to the lottery URL resource and hands the map to the client
        // set just above.
        val urlOverrides = HashMap<String, String>()
        urlOverrides[getString(R.string.tw_mall_url)] = getString(R.string.tw_lottery_url)
        // The cast throws when no web view client is set.
        (getWebViewClient() as PointWebViewClient).setUrlOverrides(urlOverrides)
    }

    override fun onResume() {
        super.onResume()
        Analytics.sendPageView(Analytics.PageGroup.LOTTERY)
    }


}

/*
 * Shows one URL in a web view with a given title and the secondary button, then retitles the
 * screen through UrlRouter as each page finishes. newInstance stores the title and URL in the
 * arguments, onCreate reads them back, and onViewCreated sets up and loads the web view.
 */
package app.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import app.base.BaseFragment
import app.res.ResIds
import app.util.UrlRouter
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.widget.PointWebView

class SimpleWebViewFragment : BaseFragment() {

    private var url: String = ""
    private var title: String = ""

    companion object {
        /**
         * Arguments are kept across fragment recreation, unlike constructor parameters.
         */
        fun newInstance(title: String, url: String): SimpleWebViewFragment {
            val fragment = SimpleWebViewFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Falls back to the base class handling once the web view history is empty.
     */
    override fun handleBackPressed(): Boolean {
        return if (requireView().findViewById<PointWebView>(ResIds.web_view).canGoBack()) {
            requireView().findViewById<PointWebView>(ResIds.web_view).goBack()
            true
        } else {
            super.handleBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.fragment_simple_web_view)
        arguments?.let {
            title = it.getString("title") ?: ""
            url = it.getString("url") ?: ""
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<PointWebView>(ResIds.web_view).settings.javaScriptEnabled = true
        showSecondaryButton()
        showTitleText(title)
        // Installed before loadUrl so the first page's callbacks reach it; UrlRouter gets an empty
        // page title here.
        requireView().findViewById<PointWebView>(ResIds.web_view).webViewClient = object : PointWebViewClient() {
            override fun onPageReady(view: WebView?, url: String) {
                showTitleText(UrlRouter.getTitle(requireContext(), url, ""))
            }
        }
        requireView().findViewById<PointWebView>(ResIds.web_view).loadUrl(url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

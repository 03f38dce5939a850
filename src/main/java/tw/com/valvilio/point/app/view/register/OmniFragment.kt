/*
 * Shows a web login page in a WebView and closes its host activity when the page navigates to one
 * kind of URL. All setup runs in onViewCreated, so the synthetic web_view reference already exists
 * when it is configured and loaded.
 */
package tw.com.valvilio.point.app.view.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_omni.*
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.ServerSettings
import app.util.UrlRouter
import app.util.UserAgents
import app.webview.BaseWebViewClient

class OmniFragment : Fragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_omni, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setUpWebView()
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }

  /** 設定 webView */
  private fun setUpWebView() {
    val webSetting = web_view.settings
    webSetting.userAgentString = UserAgents.getUserAgent(web_view)
    webSetting.javaScriptEnabled = true
    webSetting.domStorageEnabled = true
    // With a wide viewport and overview mode, wide pages are fitted to the screen width; pinch
    // zoom works while the on-screen zoom buttons stay hidden.
    webSetting.loadWithOverviewMode = true
    webSetting.useWideViewPort = true
    webSetting.builtInZoomControls = true
    webSetting.displayZoomControls = false

    // The activity is finished when UrlRouter returns the type compared below, but the base
    // client's result is still returned, so BaseWebViewClient still decides whether the URL loads.
    web_view.webViewClient = object : BaseWebViewClient() {

      override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null && UrlRouter.resolveUrlType(url) == UrlRouter.UrlType.RAKUTEN_MAIN)
          activity?.finish()

        return super.shouldOverrideUrlLoading(view, url)
      }
    }
    web_view.loadUrl(ServerSettings.url(getString(R.string.omni_login_link_url)))
  }

}

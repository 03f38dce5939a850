/*
 * Shows a terms page inside a WebView: the fragment inflates its layout, then, once the view
 * exists, enables JavaScript, installs a PointWebViewClient and loads an address passed through
 * ServerSettings.url. It keeps no fields, so each step looks the WebView up again by its resource
 * id.
 */
package app.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.res.ResIds
import app.webview.PointWebViewClient
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.ServerSettings

class TermConditionFragment : Fragment() {

    companion object {
        fun newInstance(): TermConditionFragment {
            return TermConditionFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToRoot leaves it to the fragment manager to add the returned
        // view to the container.
        return inflater.inflate(
            R.layout.fragment_webview_term_condition,
            container, false
        )
    }

    /**
     * This runs after onCreateView returns, so requireView() here returns the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = requireView().findViewById<WebView>(ResIds.wv_term_condition)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // The client is set before loadUrl so that the first page load already goes through it.
        requireView().findViewById<WebView>(ResIds.wv_term_condition).webViewClient = PointWebViewClient()
        requireView().findViewById<WebView>(ResIds.wv_term_condition).loadUrl(ServerSettings.url("https://terms.example/exchangeterm?hideheaderandfooter=true"))
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}

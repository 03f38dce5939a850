/*
 * Loading screen that shows a title through MainActivity and a description in a text view, both
 * passed in through the newInstance arguments and read back in onCreate.
 */
package app.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.base.BaseFragment
import app.res.ResIds
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.main.MainActivity

class WebLoginLoadingFragment : BaseFragment() {

    private var webView: WebView? = null
    private var title: String = ""
    private var description: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.fragment_web_login_loading)
        webView = WebView(requireContext())
        arguments?.let {
            title = it.getString("title") ?: ""
            // Missing arguments leave both as empty strings, which onViewCreated shows as they
            // are.
            description = it.getString("description") ?: ""
        }
    }

    companion object {
        fun newInstance(title: String, description: String): WebLoginLoadingFragment {
            val fragment = WebLoginLoadingFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putString("description", description)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).showTitleText(title)
        requireView().findViewById<TextView>(ResIds.tv_description).text = description
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

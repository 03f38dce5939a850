/*
 * Hosts a registration screen whose toolbar back arrow and system back both step back through the
 * web history of an OmniFragment's WebView before leaving the activity. The fragment is looked up
 * in the container on each press rather than kept in a field.
 */
package tw.com.valvilio.point.app.view.register

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import app.base.BaseActivity
import kotlinx.android.synthetic.main.activity_omni.*
import app.ui.listeners.onClick
import app.res.ResIds
import tw.com.valvilio.point.app.R

class OmniActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_omni)

    setUpToolBar()
  }

  /** 設定 toolbar */
  private fun setUpToolBar() {
    showTitleText(getString(R.string.register_button))
    btn_toolbar_left.visibility = View.VISIBLE
    btn_toolbar_left.onClick { onBackPressed() }
  }

  override fun onBackPressed() {
    // Any other fragment, or one whose view is gone, falls through to the default back handling.
    val currentFragment = supportFragmentManager.findFragmentById(ResIds.fragmentContainer)
    if (currentFragment is OmniFragment) {
      val webView = currentFragment.view?.findViewById<WebView>(R.id.web_view)
      if (webView != null) {
        if (webView.canGoBack()) {
          webView.goBack()
        } else {
          super.onBackPressed()
        }
        return
      }
    }
    super.onBackPressed()
  }

}

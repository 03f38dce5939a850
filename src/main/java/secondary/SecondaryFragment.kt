/*
 * Configures the inherited web fragment in onCreate, which runs before its view is created: the
 * layout, the home page, and the default title. The two mode hooks are overridden with empty
 * bodies, so mode switches leave this screen as it is.
 */
package secondary

import android.os.Bundle
import app.webview.PointWebFragment
import tw.com.valvilio.point.app.R

/**
 * The Japanese rewards history, opened over the home tab when its page links there; back returns to
 * the home tab.
 */
class SecondaryFragment : PointWebFragment() {

    companion object {
        fun newInstance() = SecondaryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.point_club_fragment)
        setHomeUrl("https://rewards-jp.example/history")
        setDefaultTitle(getString(R.string.title_home))
    }

    override fun enterNormalMode() {}

    override fun showExchangeMode() {}
}

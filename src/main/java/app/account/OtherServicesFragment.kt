/*
 * Shows a static page of other recommended services under a fixed title and logs a page view each
 * time it resumes. The layout is inflated in onCreateView, and the title and secondary button are
 * set in onViewCreated. The click on appInfoItem is wired in onActivityCreated, which runs after
 * the view exists, so the synthetic view reference resolves.
 */
package app.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.util.Analytics
import kotlinx.android.synthetic.main.other_service_fragment.*
import tw.com.valvilio.point.app.R

class OtherServicesFragment : BaseFragment() {
    companion object {
        fun newInstance() = OtherServicesFragment()
    }

    private fun bindClick() {
        // Opens the store listing through ACTION_VIEW and lets the system pick an app that handles
        // the link.
        appInfoItem.setOnClickListener {
            val playStore = "https://play.google.com/store/apps/details?id=com.example.shopping"

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStore))
            startActivity(intent)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bindClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.other_service_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning from the store page logs another view.
        Analytics.sendPageView(Analytics.PageGroup.OTHER_RECOMMENDED_SERVICES)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showSecondaryButton()
        showTitleText("其他服務推薦")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

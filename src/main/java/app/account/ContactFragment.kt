/*
 * Shows the contact page under a title given by newInstance. onCreate reads the title from the
 * arguments, onViewCreated then shows it in the toolbar with the secondary button, and every
 * resume sends a contact page view.
 */
package app.account

import android.os.Bundle
import android.view.View
import app.base.BaseFragment
import app.util.Analytics
import tw.com.valvilio.point.app.R

class ContactFragment : BaseFragment() {
    private var title: String = ""

    companion object {
        fun newInstance(title: String) : ContactFragment {
            val fragment = ContactFragment()
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.fragment_contact)
        arguments?.let {
            // A missing title leaves the empty default.
            title = it.getString("title") ?: ""
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.sendPageView(Analytics.PageGroup.CONTACT_US)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showSecondaryButton()
        showTitleText(title)
    }
}

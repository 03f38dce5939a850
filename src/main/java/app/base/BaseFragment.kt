package app.base

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import app.dialog.LogTagProvider

abstract class BaseFragment: Fragment(), LogTagProvider {

    /**
     * Stays -1 until setLayoutId is called. It must be set to a real layout before onCreateView,
     * or inflation fails.
     */
    private var layoutId = -1

    /**
     * Passes the back press to the activity when it is resumed.
     * @return true if fragment handled back pressed, i.e, true stops action. By default is true
     */
    open fun handleBackPressed(): Boolean {
        // Reading this property triggers the activity's back press when it is resumed. This method
        // always returns true.
        isActivityResumed
        return true
    }

    /**
     * Empty when the host is not a BaseActivity.
     */
    val activityTitle: String get() = (activity as? BaseActivity)?.getTitleText() ?: ""

    /**
     * Logs out through the hosting activity.
     */
    open fun logout() { (activity as? BaseActivity)?.logout() }

    /**
     * Opens the link in a custom tab.
     * @param link URL to open
     */
    fun openLink(link: String) {
        // An empty link is ignored. requireContext throws if the fragment is detached.
        if (link.isNotEmpty()) {
            CustomTabsIntent.Builder().build().launchUrl(requireContext(), Uri.parse(link))
        }
    }

    /**
     * Reading this has a side effect: it performs a back press on a resumed BaseActivity. It is
     * false when the host is not a BaseActivity or is not resumed.
     */
    val isActivityResumed: Boolean get() = (activity as? BaseActivity)?.onBackPressedIfResumed() ?: false

    /**
     * Common method to display just the back button on the title bar.
     */
    fun showBackButtonAndClearTitle() {
        (activity as? BaseActivity)?.showBackButtonAndClearTitle()
    }

    open fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    /**
     * Hides both buttons and the title on the activity's title bar.
     */
    fun hideAllToolbarItems() {
        (activity as? BaseActivity)?.hideAllToolbarItems()
    }

    /**
     * Shows the title on the activity.
     */
    fun showTitleOnly() {
        (activity as? BaseActivity)?.showTitleOnly()
    }

    /**
     * Shows the second button on the activity's title bar.
     */
    fun showSecondaryButton() {
        (activity as? BaseActivity)?.showSecondaryButton()
    }

    /**
     * Hides the primary or secondary button and removes the title text of our title bar.
     */
    fun hideButtonsAndClearTitle() {
        (activity as? BaseActivity)?.hideButtonsAndClearTitle()
    }

    /**
     * Shows the title text as needed per activity.
     */
    fun showTitleText(title: String) {
        (activity as? BaseActivity)?.showTitleText(title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

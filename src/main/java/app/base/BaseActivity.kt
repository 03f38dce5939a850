package app.base

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import app.account.token.AccountTokenStore
import app.dialog.LogTagProvider
import kotlinx.android.synthetic.main.layout_toolbar.*
import push.PushManager
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.login.LoginActivity

/**
 * A base class we can use for all activity instances. It helps wrap up all common features and functions.
 */
abstract class BaseActivity: AppCompatActivity(), LogTagProvider {

    /**
     * True from onResume until onSaveInstanceState, so back navigation never runs after state has
     * been saved.
     */
    private var resumed = false

    // If resumed, takes user back to its previous screen.
    fun onBackPressedIfResumed() = resumed.apply { if (resumed) onBackPressedDispatcher.onBackPressed() }

    open fun onUrlLoaded(url: String) {}

    /**
     * Clears the session, opens the login screen and closes this activity.
     */
    fun logout() {
        // The session is cleared before the login screen starts, and this activity finishes last.
        clearSession()
        LoginActivity.start(this)
        finish()
    }

    /**
     * Removes all cookies and clears stored account and push data.
     */
    private fun clearSession() {
        CookieManager.getInstance().removeAllCookies(null)
        // Writes the cookie removal to persistent storage.
        CookieManager.getInstance().flush()
        AccountTokenStore.logoutAccount()
        PushManager.instance.unregisterDevice()
    }

    /**
     * Shows the back button and an empty title on the title bar, hiding the second button.
     */
    fun showBackButtonAndClearTitle() {
        backButton.visibility = View.VISIBLE
        secondButton.visibility = View.GONE
        toolbarTitle.visibility = View.VISIBLE
        toolbarTitle.text = ""
    }

    /**
     * Hides both buttons and the title of the title bar.
     */
    fun hideAllToolbarItems() {
        backButton.visibility = View.GONE
        secondButton.visibility = View.GONE
        toolbarTitle.visibility = View.GONE
    }

    /**
     * Shows the title of the activity.
     */
    open fun showTitleOnly() {
        secondButton.visibility = View.GONE
        toolbarTitle.visibility = View.VISIBLE
    }

    /**
     * Shows the second button of the activity.
     */
    fun showSecondaryButton() {
        backButton.visibility = View.GONE
        secondButton.visibility = View.VISIBLE
    }

    /**
     * Hides the primary/secondary button and clears the title text of our title bar.
     */
    fun hideButtonsAndClearTitle() {
        backButton.visibility = View.GONE
        secondButton.visibility = View.GONE
        toolbarTitle.visibility = View.VISIBLE
        toolbarTitle.text = ""
    }

    /**
     * Shows the title of the activity.
     * @param title Activity title
     */
    open fun showTitleText(title: String) {
        toolbarTitle.visibility = View.VISIBLE
        toolbarTitle.text = title
    }

    fun getTitleText(): String = toolbarTitle.text.toString()

    /**
     * Only this sets resumed back to true. onPause leaves it unchanged.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
    }

    /**
     * From here on, onBackPressedIfResumed does nothing and returns false.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        resumed = false
    }

    /**
     * Instantiates our layout toolbar onto the screen.
     */
    override fun setContentView(layoutResID: Int) {
        // The toolbar is set up after the layout is inflated, because it looks up the toolbar view
        // from that layout. Every layout passed here must contain that view.
        super.setContentView(layoutResID)
        initToolbar()
    }

    open fun initToolbar() {
        // Alter the title bar with the toolbar layout that includes both buttons and the activity title.
        setSupportActionBar(toolbar)
        // Inflated without a parent, so the layout params given to setCustomView make it fill the
        // bar.
        val customToolbar: View = layoutInflater.inflate(R.layout.layout_toolbar, null)
        supportActionBar?.apply {
            // Hides the default title so only the custom view's title shows.
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)
            setCustomView(customToolbar, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT))
        }
    }
}

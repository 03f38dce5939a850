/*
 * Login screen that binds a LoginViewModel to the layout and keeps the sign-in enabled flag in
 * step with the username and password fields. The links open pages in a web view, and the new
 * member button opens registration. A sign-in tap with both fields filled hides the keyboard,
 * attaches a callback to the view model's token result and starts the view model's login. When
 * that result arrives, login goes on through the inherited startLogin only for the same account
 * with the point terms confirmed; otherwise the terms page opens. The inherited onBeforeLogin hook
 * then moves on to the main screen and closes this one.
 */
package tw.com.valvilio.point.app.view.login

import app.api.MemberApiFactory
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import app.register.binding.LoginFragmentBinding
import intent.IntentUtils
import app.ui.listeners.onClick
import app.res.ResIds
import app.account.token.AccountTokenStore
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.SimpleWebViewActivity
import tw.com.valvilio.point.app.view.main.MainActivity
import tw.com.valvilio.point.app.view.register.OmniActivity
import tw.com.valvilio.point.app.view.termandcondition.TermAndConditionActivity
import app.util.Analytics
import app.util.AppUtils
import login.LoginViewModel
import app.webview.WebLoginActivity

class LoginActivity : WebLoginActivity() {
    private lateinit var viewModel: LoginViewModel
    /**
     * Kept so a later sign-in tap can detach the callback an earlier tap attached, leaving one
     * active listener.
     */
    private var tokenCallback: Observable.OnPropertyChangedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: LoginFragmentBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_login)
        val memberApi = MemberApiFactory.create(this@LoginActivity)

        // Only afterTextChanged does anything: after every edit it recomputes whether sign-in is
        // enabled.
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                updateSignInState()
            }
        }
        // The view model receives the watcher along with the member API it logs in with.
        viewModel = LoginViewModel(this@LoginActivity, memberApi, textWatcher)
        binding.setViewModel(viewModel)

        // get the root view from the binding object
        setContentView(binding.root)

        showTitleText(getString(R.string.login_page_title))

        // The label comes from a string resource turned into styled text before the click handler
        // is attached.
        findViewById<TextView>(ResIds.TV_LOST_PASSWORD).text =
            AppUtils.instance.toSpanned(getString(R.string.action_forgot_password))
        findViewById<TextView>(ResIds.TV_LOST_PASSWORD).onClick {
            SimpleWebViewActivity.start(
                this@LoginActivity,
                "url",
                "https://login.account.portal.example/sso/reset/password" +
                    "?redirect_uri=https://www.portal.example/member/delegate&ui_locales=zh-TW&client_id=YOUR_CLIENT_ID"
            )
        }
        findViewById<TextView>(ResIds.TV_TERMS_AND_CONDITIONS_LINK).text =
            AppUtils.instance.toSpanned(getString(R.string.action_terms_and_conditions_link))
        findViewById<TextView>(ResIds.TV_TERMS_AND_CONDITIONS_LINK).onClick {
            SimpleWebViewActivity.start(
                this@LoginActivity,
                "url",
                "https://point.portal.example/twtermcondition?hideheaderandfooter=true"
            )
        }
        findViewById<TextView>(ResIds.TV_POINT_TERMS_AND_CONDITIONS_LINK).text =
            AppUtils.instance.toSpanned(getString(R.string.action_point_terms_and_conditions_link))
        findViewById<TextView>(ResIds.TV_POINT_TERMS_AND_CONDITIONS_LINK).onClick {
            SimpleWebViewActivity.start(
                this@LoginActivity,
                "url",
                "https://point.portal.example/twpolicy?hideheaderandfooter=true"
            )
        }
        findViewById<Button>(ResIds.BTN_SIGN_IN).onClick {
            // The click is sent to analytics before the checks, so taps with empty fields are
            // counted too.
            Analytics.instance.sendClickEvent(Analytics.ClickEvent.CLICK_LOGIN.value)
            viewModel.getUserName().get()?.let {
                // A null or empty username or password ignores the tap without any message.
                if (it.isNotEmpty()) {
                    viewModel.getPassword().get()?.let { pwd ->
                        if (pwd.isNotEmpty()) {
                            validateAndSubmit(it, pwd)
                        }
                    }
                }
            }
        }
        findViewById<Button>(ResIds.BTN_NEW_MEMBER).onClick {
            Analytics.instance.sendClickEvent(Analytics.ClickEvent.CLICK_REGISTER.value)
            IntentUtils.startActivity(this@LoginActivity, OmniActivity::class.java, emptyArray())
        }
    }

    private fun updateSignInState() {
        // Example: username "a" with an empty password sets false; both non-empty sets true.
        viewModel.getLoginEnabled().set(
            viewModel.getUserName().get()?.isNotEmpty() == true && viewModel.getPassword()
                .get()?.isNotEmpty() == true
        )
    }

    /**
     * Hide keyboard, then log in; the token result decides whether to continue or show the terms
     */
    private fun validateAndSubmit(userName: String, password: String) {
        // The keyboard is hidden only when a view holds focus.
        currentFocus?.let {
            AppUtils.instance.hideKeyboard(this@LoginActivity, it)
        }
        // The callback is attached before login starts, so it catches the token result; the one an
        // earlier tap attached is removed first. Login continues only when the stored token belongs
        // to the same account and the point terms are already confirmed. Otherwise the loading
        // dialog is closed and the terms page opens.
        tokenCallback?.let { viewModel.getGmTokenResult().removeOnPropertyChangedCallback(it) }
        viewModel.getGmTokenResult().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // same account and point terms already confirmed
                if (AccountTokenStore.isSameAccount(viewModel.getUserName().get()) && AccountTokenStore.isPointTermConfirm()
                ) {
                    startLogin(userName, password)
                } else {
                    // navigate to acceptance page
                    viewModel.dismissLoadingDialog()
                    TermAndConditionActivity.start(
                        this@LoginActivity,
                        "terms_point"
                    )
                }
            }
        }.also { tokenCallback = it })
        // Starting login after attaching the callback lets the callback receive this attempt's
        // token result.
        viewModel.login(userName, password)
    }

    /**
     * The loading dialog is closed before this activity finishes and the main screen takes over.
     */
    override fun onBeforeLogin() {
        viewModel.dismissLoadingDialog()
        MainActivity.start(this@LoginActivity)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // A page view is sent on every resume, including returns from the web view and terms
        // pages.
        Analytics.instance.sendPageView(Analytics.PageGroup.LOGIN)
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so it does not outlive the
        // activity's window.
        viewModel.dismissLoadingDialog()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every existing activity in the task, making login
            // the only screen, and lets a non-activity context start it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }
}

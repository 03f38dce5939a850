/*
 * Runs the launch screen. onCreate closes a repeat launcher start, builds the LoginViewModel, and
 * on a rooted device shows a root warning once before anything else. Otherwise it waits two
 * seconds and routes. routeAfterSplash logs a stored account in again through the view model when
 * the push token is not new. Each branch of routeAfterSplash ends in navigateNext, the login
 * branch only once the view model's result arrives; navigateNext registers for push, opens the
 * tutorial, main or login screen, and finishes. onDestroy cancels a routing that is still pending.
 */
package tw.com.valvilio.point.app.view

import app.account.token.AccountTokenStore
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.app.AppCompatActivity as CompatActivity
import app.api.MemberApi
import app.api.MemberApiFactory
import app.onboarding.RootDialogPrefs
import app.onboarding.TutorialPrefs
import push.PushManager
import rootcheck.RootChecker
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.WebLoginIntentService
import tw.com.valvilio.point.app.view.login.LoginActivity
import tw.com.valvilio.point.app.view.main.MainActivity
import tw.com.valvilio.point.app.view.tutorial.TutorialActivity
import app.webview.LoginViewModel
import app.util.Dialogs

class SplashActivity : CompatActivity() {
    private lateinit var sessionHelper: MemberApi
    private lateinit var viewModel: LoginViewModel
    /**
     * Handler() binds to the looper of the thread that creates the activity, the main thread, so
     * the delayed routing runs on the UI thread.
     */
    private val handler = Handler()

    companion object {
        private fun routeAfterSplash(activity: SplashActivity) {
            // A login check runs only for a logged-in user whose push token is not newly issued; a
            // logged-in user with no stored account goes straight on.
            if (AccountTokenStore.isLoggedIn() && !AccountTokenStore.isNewTokenForPush()) {
                AccountTokenStore.getAccount()?.let { account ->
                    activity.viewModel.login(
                        account.name,
                        AccountTokenStore.getPassword(account)
                    ).observe(activity) { logout ->
                        onAccountCheckDone(activity, logout)
                    }
                } ?: activity.navigateNext()
            } else {
                activity.navigateNext()
            }
        }

        private fun onAccountCheckDone(activity: SplashActivity, logout: Boolean) {
            activity.navigateNext()
        }

        private fun onPrivacyDialogConfirm(activity: SplashActivity, dialog: DialogInterface, which: Int) {
            // Saving that the warning was shown makes later launches skip the dialog, even on a
            // rooted device.
            RootDialogPrefs.isDisplayed = true
            activity.scheduleStartAfterDelay()
        }
    }

    private fun scheduleStartAfterDelay() {
        // The 2000 ms delay is the splash duration; onDestroy removes this runnable if it has not
        // run yet.
        handler.postDelayed({
            routeAfterSplash(this@SplashActivity)
        }, 2000)
    }

    private fun loginWithStoredAccount() {
        // Starts the background web login only when an account and its password are both stored;
        // otherwise it does nothing.
        AccountTokenStore.getAccount()?.let { account ->
            val password = AccountTokenStore.getPassword(account)
            password?.let {
                WebLoginIntentService.start(this, account.name, it)
            }
        }
    }

     private fun navigateNext() {
         // Registration runs on every route, before any screen is chosen.
         PushManager.registerDevice()

         // The general tutorial flag takes priority, then the barcode tutorial flag, which calls
         // TutorialActivity.start with 3; only when neither is set does the login state choose the
         // next screen.
         if (TutorialPrefs.isTutorialEnabled) {
             TutorialActivity.start(this)
         } else if (TutorialPrefs.isBarcodeTutorialShown) {
             TutorialActivity.start(this, 3)
         } else {
             // The main screen needs both a login and a confirmed point term; a logged-in user
             // without the confirmation goes to login.
             if (AccountTokenStore.isLoggedIn() &&
                AccountTokenStore.isPointTermConfirm()) {
                 loginWithStoredAccount()
                 MainActivity.start(this)
             } else {
                 LoginActivity.start(this)
             }
         }
        // Finishing in every branch keeps the splash out of the back stack.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The permission request runs before the repeat-launch check, so a start that closes right
        // away still asks.
        PushManager.requestNotificationPermission(this)

        // Launched again from the launcher while the app's task already exists: just close.
        if (!isTaskRoot) {
            intent.let { intent ->
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    // A null or empty action leaves the activity running as normal.
                    val action = intent.action ?: return@let
                    if (action.isEmpty()) return@let
                    if (intent.action == Intent.ACTION_MAIN) {
                        finish()
                        return
                    }
                }
            }
        }

        setContentView(R.layout.activity_splash)

        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                // The factory ignores aClass and always builds a LoginViewModel, so it suits only
                // the LoginViewModel request below.
                return LoginViewModel(MemberApiFactory.create(this@SplashActivity)) as T
            }
        }).get(LoginViewModel::class.java)

        sessionHelper = MemberApiFactory.create(this)

        if (RootChecker.isRooted(this)) {
            if (!RootDialogPrefs.isDisplayed) {
                Dialogs.showRootWarning(this) { listener, what ->
                    onPrivacyDialogConfirm(this, listener, what)
                }
                // Routing then waits for the dialog's confirm, which calls
                // scheduleStartAfterDelay.
                return
            }
        }

        scheduleStartAfterDelay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash closed before the delay ends opens nothing later.
        handler.removeCallbacksAndMessages(null)
    }
}

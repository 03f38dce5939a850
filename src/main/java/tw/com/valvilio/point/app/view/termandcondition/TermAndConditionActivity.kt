/*
 * Shows terms chosen by the intent's type extra and lets the user accept them once a checkbox is
 * ticked. For type "terms_point", accepting records the confirmation, shows a progress dialog,
 * logs in again with the stored account through WebLoginActivity's startLogin, and registers the
 * device for push. The onBeforeLogin callback then closes the dialog, opens MainActivity and
 * finishes. The dialog field is shared by these steps and is also dismissed on destroy.
 */
package tw.com.valvilio.point.app.view.termandcondition

import app.account.token.AccountTokenStore
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.activity_term_and_condition.*
import app.ui.listeners.onCheckedChange
import app.ui.listeners.onClick
import push.PushManager
import app.terms.TermConditionFragment
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.main.MainActivity
import app.util.Analytics
import app.util.Dialogs
import app.webview.WebLoginActivity

class TermAndConditionActivity : WebLoginActivity() {
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_and_condition)
        val type = intent.getStringExtra("type")
        // Any other type, or a missing extra, leaves the container empty and the title unchanged,
        // and the agree button then does nothing.
        if (type == "terms_point") {
            showTitleText(getString(R.string.term_condition_title1))
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fl_term_and_condition, TermConditionFragment.newInstance())
                    .commit()
            termTitle.text = getString(R.string.point_card_term_condition_title3)
        }
        btn_toolbar_left.visibility = View.VISIBLE
        btn_toolbar_left.onClick{onBackPressed()}

        cb_confirm.onCheckedChange {buttonView, isChecked ->
            btn_agree.isEnabled = isChecked
            if (isChecked) {
                btn_agree.background = ContextCompat.getDrawable(this@TermAndConditionActivity,R.drawable.button_red2)
            } else {
                btn_agree.background = ContextCompat.getDrawable(this@TermAndConditionActivity,R.drawable.button_gray)
            }
        }
        btn_agree.onClick {
            if (type == "terms_point") {
                AccountTokenStore.savePointTermConfirm(true)
                dialog = Dialogs.showProgress(this@TermAndConditionActivity)
                // A login starts only when both an account and its password are stored; otherwise
                // onBeforeLogin is not reached from here, and the dialog is dismissed only in
                // onDestroy.
                loadAccountInfo()
                PushManager.registerDevice()
                return@onClick
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.sendPageView(Analytics.PageGroup.TERMS_AND_CONDITION)
    }

    //Dialog可能會自行消失 判斷是否顯示 顯示的話消失
    private fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    private fun loadAccountInfo() {
        val account = AccountTokenStore.getAccount()
        if (account != null) {
            val userId = account.name
            val pwd = AccountTokenStore.getPassword(account)
            if (pwd != null) {
                startLogin(userId, pwd)
            }
        }
    }

    override fun onBeforeLogin() {
        dismissDialog()
        MainActivity.start(this)
        finish()
    }

    override fun onDestroy() {
        dismissDialog()
        super.onDestroy()
    }

    companion object Launcher {

        fun start(context:Context, type: String) {
            val intent = Intent(context, TermAndConditionActivity::class.java)
            intent.putExtra("type", type)
            // These flags clear any activities already in the task, so this screen becomes the
            // only one and back from it leaves the app; they also allow starting from a
            // non-activity Context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }
}

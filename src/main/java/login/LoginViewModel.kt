/*
 * Backs the two-way bound login form. login shows a progress dialog and asks MemberApi for a
 * token. On success it updates the stored token info, flags it as logged in and as a new push
 * token, saves the credentials, and then sets gmTokenResult, which the screen observes. On error
 * or a null result the dialog is dismissed, and an error message also shows a dialog. A successful
 * login leaves the dialog open, and dismissLoadingDialog is public so the caller can close it.
 */
package login

import android.app.AlertDialog
import android.content.Context
import android.text.TextWatcher
import androidx.databinding.BaseObservable
import androidx.databinding.ObservableField
import app.account.token.AccountTokenStore
import app.api.MemberApi
import app.util.Dialogs
import tw.com.valvilio.point.app.api.model.ErrorMsg
import tw.com.valvilio.point.app.api.model.GMTokenRequest
import tw.com.valvilio.point.app.api.model.GMTokenResult

/**
 * The login form's model: the two-way bound user name and password, the sign-in enabled flag and
 * the token result that the login screen observes.
 */
class LoginViewModel(
    private val context: Context,
    private val memberApi: MemberApi,
    textWatcher: TextWatcher
) : BaseObservable() {
    private val userName = ObservableField("")
    private val password = ObservableField("")
    /**
     * Starts false; nothing in this class changes it, so whoever binds it sets it.
     */
    private val loginEnabled = ObservableField(false)
    /**
     * Wrapped in an ObservableField so the layout can bind the watcher like the other fields.
     */
    private val textWatcher = ObservableField(textWatcher)
    private val gmTokenResult = ObservableField<GMTokenResult>()
    /**
     * Only the dialog of the latest login call is kept; a second call replaces the reference.
     */
    private var dialog: AlertDialog? = null

    fun getUserName() = userName
    fun getPassword() = password
    fun getLoginEnabled() = loginEnabled
    fun getTextWatcher() = textWatcher
    fun getGmTokenResult() = gmTokenResult

    /** Gets a token; on success stores the account logged in, then sets the token result. */
    fun login(user: String, pwd: String) {
        dialog = Dialogs.showProgress(context)
        val request = GMTokenRequest(username = user, password = pwd)
        memberApi.getToken(request, object : MemberApi.MemberApiCallback<GMTokenResult> {
            override fun onSuccess(result: GMTokenResult?) {
                // A null result only closes the dialog and returns, so gmTokenResult stays as it
                // was and observers see no change.
                result ?: return dismissLoadingDialog()
                // The flags are set on the returned info before saveAccount, so the saved account
                // already carries them.
                val info = AccountTokenStore.updateTokenInfo(user, result)
                info.isLogin = true
                info.isNewTokenForPush = true
                AccountTokenStore.saveAccount(user, pwd, info)
                // Set last, so observers react only after the account has been saved.
                gmTokenResult.set(result)
            }

            override fun onError(msg: ErrorMsg<GMTokenResult>?) {
                dismissLoadingDialog()
                // With a null msg the dialog is closed and nothing else is shown.
                msg?.let { Dialogs.showMessage(context, it.getErrorTitle(context), it.getErrorDesc(context), null) }
            }
        })
    }

    fun dismissLoadingDialog() {
        // The == true check also covers a null dialog, so this is harmless before any login.
        if (dialog?.isShowing == true) dialog?.dismiss()
    }
}

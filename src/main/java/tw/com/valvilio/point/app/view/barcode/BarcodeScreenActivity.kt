/*
 * Screen that fetches a token through BarcodeScreenViewModel and reacts to the states it
 * publishes. A valid token goes to RPCManager with the stored account name, and then the activity
 * closes. An invalid one triggers a refresh from the API. An expired cookie forces logout through
 * a dialog.
 */
package tw.com.valvilio.point.app.view.barcode

import app.account.token.AccountTokenStore
import android.os.Bundle
import barcode.BarcodeScreenState
import barcode.BarcodeScreenViewModel
import barcode.CookieExpiredState
import barcode.TokenReadyState
import app.base.BaseActivity
import jp.co.valvilio.sdtd.pointcard.sdk.RPCManager
import app.dialog.createAlertDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import task.TaskCallback
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.api.model.JapanToken

class BarcodeScreenActivity : BaseActivity() {

    private val viewModel: BarcodeScreenViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_screen)
        // Subscribes before requesting the token, so the state produced by getJapanToken reaches
        // handleState.
        observeViewModel()
        viewModel.getJapanToken()
    }

    private fun observeViewModel() {
        viewModel.events.observe(this) { this.handleState(viewModel, this, it) }
    }

    private fun handleState(
        viewModel: BarcodeScreenViewModel,
        activity: BarcodeScreenActivity,
        state: BarcodeScreenState,
    ) {
        when (state) {
            is TokenReadyState -> {
                if (viewModel.isTokenValid(state.token)) {
                    activity.loginWithToken(state.token)
                    activity.finish()
                } else {
                    // The activity stays open here, and its observer is still active for a later
                    // state.
                    viewModel.updateJTokenFromApi()
                }
            }
            is CookieExpiredState -> {
                createAlertDialog(activity, activity.getString(R.string.desc_cookie_expired)) {
                    positiveButtonR(android.R.string.yes) {
                        activity.logout()
                    }
                    // Non-cancelable, so back or an outside tap cannot skip the logout.
                    setCancelable(false)
                }.show()
            }
            else -> {}
        }
    }

    private fun loginWithToken(token: JapanToken) {
        // With no stored account nothing runs; the task result is ignored because the activity
        // finishes right after this call.
        AccountTokenStore.getAccount()?.let {
            RPCManager.instance.executeTask(this,
                it.name,
                token.access_token,
                object : TaskCallback {
                    override fun onResult(success: Boolean) {
                        // Do Nothing
                    }
                },
                true)
        }
    }
}

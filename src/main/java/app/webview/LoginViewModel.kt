package app.webview

import androidx.lifecycle.d0_2
import androidx.lifecycle.x_2
import app.account.token.AccountTokenStore
import app.account2.MemberApi
import tw.com.valvilio.point.app.api.model.ErrorMsg
import tw.com.valvilio.point.app.api.model.GMTokenRequest
import tw.com.valvilio.point.app.api.model.GMTokenResult

class LoginViewModel(private val memberRequestService: MemberApi) : d0_2() {

    private val loginResult: x_2<Boolean> = x_2<Boolean>()

    /**
     * Every call returns the same observable. It receives true after success and false after an
     * API error.
     */
    fun login(username: String?, password: String?): x_2<Boolean> {
        // Null credentials are sent and stored as empty strings.
        val request = GMTokenRequest(username = username ?: "", password = password ?: "")
        memberRequestService.getToken(request, object : MemberApi.MemberApiCallback<GMTokenResult> {
            override fun onSuccess(result: GMTokenResult?) {
                // A null result still reports true, but then no token or account is stored.
                result?.apply {
                    AccountTokenStore.updateTokenInfo(request.username, this).apply {
                        isLogin = true
                        isNewTokenForPush = true
                    }.also {
                        // The account is saved only after the token info is marked logged in and
                        // new for push.
                        AccountTokenStore.saveAccount(request.username, request.password, it)
                    }
                }
                loginResult.l(true)
            }

            override fun onError(msg: ErrorMsg<GMTokenResult>) {
                loginResult.l(false)
            }
        })
        return loginResult
    }

}

/*
 * Trades a username and password for a token through MemberApi, stores the token and credentials
 * in AccountTokenStore, and reports the outcome through one LiveData that every call shares.
 */
package app.webview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.token.AccountTokenStore
import app.api.MemberApi
import tw.com.valvilio.point.app.api.model.ErrorMsg
import tw.com.valvilio.point.app.api.model.GMTokenRequest
import tw.com.valvilio.point.app.api.model.GMTokenResult

class LoginViewModel(private val memberRequestService: MemberApi) : ViewModel() {

    /**
     * Created once per view model, so every login call returns this same instance and its
     * observers see each new outcome.
     */
    private val loginResult: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    fun login(username: String?, password: String?): MutableLiveData<Boolean> {
        val request = GMTokenRequest(username = username ?: "", password = password ?: "")
        memberRequestService.getToken(request, object : MemberApi.MemberApiCallback<GMTokenResult> {
            override fun onSuccess(result: GMTokenResult?) {
                result?.apply {
                    AccountTokenStore.updateTokenInfo(request.username, this).apply {
                        isLogin = true
                        isNewTokenForPush = true
                    }.also {
                        AccountTokenStore.saveAccount(request.username, request.password, it)
                    }
                }
                // Posted even when result is null, in which case nothing is stored; postValue lets
                // the callback arrive off the main thread.
                loginResult.postValue(true)
            }

            override fun onError(msg: ErrorMsg<GMTokenResult>) {
                loginResult.postValue(false)
            }
        })
        return loginResult
    }

}

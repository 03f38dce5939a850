package app.lottery

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.token.AccountTokenStore
import app.api.WebLoginApi
import app.api.WebLoginApiFactory
import network.WebLoginResponse
import tw.com.valvilio.point.app.api.model.WebLoginRequest

class LotteryViewModel : ViewModel() {
    private lateinit var webLoginApiService: WebLoginApi

    private val loginStatus = MutableLiveData<Boolean>()

    /**
     * Logs in to the web session with the stored account, if any, and posts whether it succeeded.
     */
    fun checkLogin(context: Context): MutableLiveData<Boolean> {
        // A new API client is created on every call.
        webLoginApiService = WebLoginApiFactory.instance.create(context)
        val account = AccountTokenStore.getAccount()
        // With no stored account there is nothing to log in with, so false is set at once.
        if (account != null) {
            // A missing password is sent as an empty string.
            webLoginApiService.loginWithWeb(WebLoginRequest(account.name, AccountTokenStore.getPassword(account) ?: "", "NATIVE"),
                object : WebLoginApi.WebLoginCallback<WebLoginResponse> {
                    override fun onError(message: String?) {
                        loginStatus.value = false
                    }

                    override fun onSuccess(data: WebLoginResponse?) {
                        loginStatus.value = true
                    }
                })
        } else {
            loginStatus.value = false
        }
        return loginStatus
    }
}

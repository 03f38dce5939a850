/*
 * Supplies AccountFragment with account info and the app version as LiveData. loadAccountInfo
 * sends a request with the stored access token and posts either the response or null, while
 * loadVersion sets the version text synchronously on the calling thread.
 */
package app.account

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.token.AccountTokenStore
import app.api.MemberApi
import app.api.MemberApiFactory
import tw.com.valvilio.point.app.api.model.AccountInfo
import tw.com.valvilio.point.app.api.model.ErrorMsg
import tw.com.valvilio.point.app.api.model.GetAccountInfoRequest

class AccountViewModel(
    private val context: Context
) : ViewModel() {

    private lateinit var memberRequestService: MemberApi
    private val accountInfoLiveData = MutableLiveData<AccountInfo?>()
    private val versionLiveData = MutableLiveData<String?>()

    /**
     * Each call builds a new MemberApi and sends a new request but returns the same LiveData, so
     * observers always see the latest result. A missing token is sent as an empty string, and
     * postValue is used because it can be called from any thread.
     */
    fun loadAccountInfo(context: Context): MutableLiveData<AccountInfo?> {
        memberRequestService = MemberApiFactory.create(context)
        val accessToken = (AccountTokenStore.getTokenInfo()?.accessToken) ?: ""
        val request = GetAccountInfoRequest(accessToken)
        memberRequestService.getAccountInfo(request, object : MemberApi.MemberApiCallback<AccountInfo> {
            override fun onError(msg: ErrorMsg<AccountInfo>) {
                // Posting null lets the fragment fall back to the plain greeting.
                accountInfoLiveData.postValue(null)
            }

            override fun onSuccess(response: AccountInfo) {
                accountInfoLiveData.postValue(response)
            }
        })
        return accountInfoLiveData
    }

    fun getVersion(): MutableLiveData<String?> {
        return versionLiveData
    }

    fun loadVersion() {
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // setValue needs the main thread; a versionName of "1.2.3" becomes "v1.2.3".
        versionLiveData.value = "v" + pInfo.versionName
    }
}

/*
 * Supplies the barcode screen with a token and posts each outcome as a state on the events stream.
 * getJapanToken uses a locally stored token when one exists and otherwise falls back to
 * updateJTokenFromApi. That method reads the stored account and password, requests a new token
 * from the repository, saves it on success and posts a failure state otherwise. All work runs in
 * backgroundScope, so results arrive asynchronously through events.
 */
package barcode

import android.accounts.Account
import app.account.token.AccountTokenStore
import app.base.BaseViewModel
import app.data.Repository
import app.livebus.VersionedLiveData
import kotlinx.coroutines.launch
import point.ui.ext.postStackValue
import tw.com.valvilio.point.app.api.model.JapanToken
import tw.com.valvilio.point.app.api.model.JapanTokenRequest

class BarcodeScreenViewModel(
    private val repository: Repository,
    private val tokenManager: AccountTokenStore,
) : BaseViewModel() {
    val events = VersionedLiveData<BarcodeScreenState>()

    /**
     * True only while expiresTime is later than System.currentTimeMillis(), so an equal time
     * counts as expired.
     */
    fun isTokenValid(jToken: JapanToken): Boolean {
        return jToken.expiresTime > System.currentTimeMillis()
    }

    fun getJapanToken() {
        backgroundScope.launch {
            val localToken = tokenManager.getJapanToken()
            if (localToken != null) {
                events.postStackValue(TokenReadyState(localToken))
            } else {
                updateJTokenFromApi()
            }
        }
    }

    fun updateJTokenFromApi() {
        backgroundScope.launch {
            // With no stored account the coroutine ends quietly and no state is posted.
            val account: Account = tokenManager.getAccount() ?: return@launch
            val name = account.name
            // A missing password is sent as an empty string and does not stop the request.
            val password = tokenManager.getPassword(account) ?: ""
            // Any exception thrown by the request is posted as a failure state and does not escape
            // the coroutine.
            runCatching { requestToken(name, password) }
                .onSuccess {
                    // The token is saved before it is posted, so a later getJapanToken call finds
                    // it locally.
                    tokenManager.saveJapanToken(it)
                    events.postStackValue(TokenReadyState(it))
                }
                .onFailure { events.postStackValue(CookieExpiredState(it)) }
        }
    }

    private suspend fun requestToken(name: String, password: String): JapanToken {
        return repository.fetchJapanToken(
            buildTokenParams(
                JapanTokenRequest(
                    username = name,
                    password = password,
                )
            )
        )
    }

    /**
     * grant_type is always password; the other values come from the request.
     */
    private fun buildTokenParams(request: JapanTokenRequest) = HashMap<String, String>().apply {
        put("client_id", request.client_id)
        put("client_secret", request.client_secret)
        put("mall_id", request.mall_id)
        put("username", request.username)
        put("password", request.password)
        put("scope", request.scope)
        put("grant_type", "password")
    }
}

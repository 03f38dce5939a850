/*
 * Keeps the signed-in user's token data in the Android AccountManager, under a single account of
 * one fixed type. TokenInfo, the Japan token and the member id are stored as user data on that
 * account; the two tokens are stored as Gson JSON. Every getter reads the first account of the
 * type and parses the stored value again, so each call returns a fresh copy. Every setter writes
 * the changed copy back to the account. updateTokenInfo only builds a TokenInfo, and saveAccount
 * is what stores it.
 */
package app.account.token

import android.accounts.Account
import android.accounts.AccountManager
import com.google.gson.Gson
import java.sql.Timestamp
import java.util.Calendar
import tw.com.valvilio.point.app.PointApplication
import tw.com.valvilio.point.app.api.model.GMTokenResult
import tw.com.valvilio.point.app.api.model.JapanToken

object AccountTokenStore {
    /**
     * The AccountManager is fetched once, from the application instance, when this object is first
     * used, so PointApplication.instance must already be set by then.
     */
    private val accountManager = AccountManager.get(PointApplication.instance)

    /**
     * Removing an account also removes its password and all its user data, which includes the
     * token info, the member id and the Japan token; the futures returned by removeAccount are not
     * awaited.
     */
    private fun removeAllAccounts() {
        accountManager.getAccountsByType(ACCOUNT_TYPE).forEach {
            accountManager.removeAccount(it, null, null)
        }
    }

    /**
     * The stored expiry is epoch milliseconds and is compared with the current time; missing token
     * info or a missing expiry counts as not expired.
     */
    fun isTokenExpired(): Boolean = getTokenInfo()?.getExpires()?.let { Timestamp(it).before(Timestamp(System.currentTimeMillis())) }
            ?: false


    /**
     * With removeAll the whole account goes away; otherwise the account, its password and its
     * member id stay, and only the stored isLogin flag is cleared. Nothing happens when no account
     * exists.
     */
    fun logoutAccount(removeAll: Boolean = true) {
        getAccount()?.let { account ->
            getTokenInfo().let { tokenInfo ->
                if (removeAll) {
                    removeAllAccounts()
                } else {
                    tokenInfo?.apply {
                        isLogin = false
                        accountManager.setUserData(account, ACCOUNT_TOKEN_INFO, Gson().toJson(this))
                    }
                }
            }
        }
    }

    /**
     * Like the other save methods, this silently does nothing when no account has been saved yet.
     */
    fun saveJapanToken(token: JapanToken) {
        getAccount()?.also {
            accountManager.setUserData(it, ACCOUNT_JAPAN_TOKEN_INFO, Gson().toJson(token))
        }
    }

    fun saveMemberId(id: String) {
        getAccount()?.also {
            accountManager.setUserData(it, ACCOUNT_MEMBER_ID, id)
        }
    }

    /**
     * The stored JSON is read, the flag is changed, and the JSON is written back; this is a no-op
     * without an account or without stored token info.
     */
    fun savePointTermConfirm(isPointTermConfirm: Boolean) {
        getAccount()?.let { account ->
            getTokenInfo()?.apply {
                setPointTermConfirm(isPointTermConfirm)
                accountManager.setUserData(account, ACCOUNT_TOKEN_INFO, Gson().toJson(this))
            }
        }
    }

    /**
     * At most one account of this type is kept: a new userId clears all accounts and adds a fresh
     * one, while the same userId overwrites the token info and the password in place.
     */
    fun saveAccount(userId: String, password: String, tokenInfo: TokenInfo) {
        val account = Account(userId, ACCOUNT_TYPE)
        if (!isSameAccount(userId)) {
            removeAllAccounts()
            accountManager.addAccountExplicitly(account, null, null)
        }
        accountManager.setUserData(account, ACCOUNT_TOKEN_INFO, Gson().toJson(tokenInfo))
        accountManager.setPassword(account, password)
    }

    /**
     * Expiry is now plus expires_in seconds, in epoch ms; for example, expires_in 3600 at time T
     * gives T + 3,600,000, and a null expires_in gives now. Nothing is stored here.
     */
    fun updateTokenInfo(userId: String, gmTokenResult: GMTokenResult) =
        Calendar.getInstance().apply {
            gmTokenResult.expires_in?.let { add(Calendar.SECOND, it.toInt()) }
        }.run {
            time.time.let { expires ->
                val isSameAccount = isSameAccount(userId)
                if (isSameAccount) {
                    // For the same user, the stored copy is updated, so flags such as isLogin and
                    // the term confirmation carry over; if nothing is stored, a new TokenInfo is
                    // built instead.
                    getTokenInfo()?.apply {
                        setAccessToken(gmTokenResult.access_token)
                        setRefreshToken(gmTokenResult.refresh_token)
                        setExpires(expires)
                        setScope(gmTokenResult.scope)
                        setTokenType(gmTokenResult.token_type)
                    } ?: TokenInfo(
                        access_token = gmTokenResult.access_token,
                        refresh_token = gmTokenResult.refresh_token,
                        token_type = gmTokenResult.token_type,
                        expires = expires,
                        scope = gmTokenResult.scope
                    )
                } else {
                    // For a different user, every flag starts at the constructor default of false.
                    TokenInfo(
                        access_token = gmTokenResult.access_token,
                        refresh_token = gmTokenResult.refresh_token,
                        token_type = gmTokenResult.token_type,
                        expires = expires,
                        scope = gmTokenResult.scope
                    )
                }
            }
        }


    /**
     * saveAccount keeps at most one account of this type, so the first account is the current
     * user.
     */
    fun getAccount(): Account? = accountManager.getAccountsByType(ACCOUNT_TYPE).firstOrNull()

    fun getJapanToken(): JapanToken? =
        getAccount()?.let { Gson().fromJson(accountManager.getUserData(it, ACCOUNT_JAPAN_TOKEN_INFO), JapanToken::class.java) }

    fun getMemberId(): String? =
        getAccount()?.let { accountManager.getUserData(it, ACCOUNT_MEMBER_ID) }

    fun getPassword(account: Account): String? = accountManager.getPassword(account)

    fun getTokenInfo(): TokenInfo? =
        getAccount()?.let { Gson().fromJson(accountManager.getUserData(it, ACCOUNT_TOKEN_INFO), TokenInfo::class.java) }

    /**
     * The user counts as logged in only when the stored isLogin flag is set and the token has not
     * expired.
     */
    fun isLoggedIn(): Boolean = getTokenInfo()?.let { it.isLogin && !isTokenExpired() } ?: false

    fun isNewTokenForPush(): Boolean = getTokenInfo()?.isNewTokenForPush ?: false

    fun isPointTermConfirm(): Boolean = getTokenInfo()?.isPointTermConfirm() ?: false

    fun isSameAccount(userId: String?): Boolean = getAccount()?.name == userId ?: false

    private const val ACCOUNT_TYPE = "tw.com.valvilio.point.app"
    private const val ACCOUNT_TOKEN_INFO = "token_info"
    private const val ACCOUNT_JAPAN_TOKEN_INFO = "japan_token"
    private const val ACCOUNT_MEMBER_ID = "member_id"
}

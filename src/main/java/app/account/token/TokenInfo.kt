/*
 * Holds one user's access and refresh tokens, token type, expiry and several boolean flags, and
 * AccountTokenStore persists it as Gson JSON. Gson names the JSON keys after the snake_case
 * private fields.
 */
package app.account.token

/**
 * As a data class, equality and copy cover all ten fields. is_sms_auth and
 * is_point_card_term_confirm have no accessors, so they are set only through the constructor or
 * JSON.
 */
data class TokenInfo(
    private var access_token: String?,
    private var refresh_token: String?,
    private var token_type: String?,
    private var expires: Long?,
    private var scope: String?,
    private var is_login: Boolean = false,
    private var is_sms_auth: Boolean = false,
    private var is_point_term_confirm: Boolean = false,
    private var is_point_card_term_confirm: Boolean = false,
    private var is_new_token_for_push: Boolean = false
) {

    val accessToken: String? get() = access_token

    fun getExpires(): Long? = expires

    var isLogin: Boolean
        get() = is_login
        set(isLogin) {
            this.is_login = isLogin
        }

    var isNewTokenForPush: Boolean
        get() = is_new_token_for_push
        set(isNewTokenForPush) {
            this.is_new_token_for_push = isNewTokenForPush
        }

    fun isPointTermConfirm(): Boolean = is_point_term_confirm

    /**
     * These setters change the object in place, and a change is kept only once the object is
     * serialized back onto the account.
     */
    fun setAccessToken(accessToken: String?) {
        this.access_token = accessToken
    }

    fun setExpires(expires: Long?) {
        this.expires = expires
    }

    fun setRefreshToken(refreshToken: String?) {
        this.refresh_token = refreshToken
    }

    fun setScope(scope: String?) {
        this.scope = scope
    }

    fun setTokenType(tokenType: String?) {
        this.token_type = tokenType
    }

    fun setPointTermConfirm(isPointTermConfirm: Boolean) {
        this.is_point_term_confirm = isPointTermConfirm
    }

    /**
     * Prints both tokens in full.
     */
    override fun toString(): String {
        return "TokenInfo(access_token=$access_token, refresh_token=$refresh_token, token_type=$token_type, expires=$expires, scope=$scope, is_login=$is_login, is_sms_auth=$is_sms_auth, is_point_term_confirm=$is_point_term_confirm, is_point_card_term_confirm=$is_point_card_term_confirm, is_new_token_for_push=$is_new_token_for_push)"
    }
}

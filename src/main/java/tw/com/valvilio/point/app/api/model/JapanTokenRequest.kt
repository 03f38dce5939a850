/*
 * Carries a password-grant token request: callers usually pass only username and password, while
 * client, mall, secret and scope default from Secrets calls made at each construction.
 */
package tw.com.valvilio.point.app.api.model

import tw.com.valvilio.point.app.Secrets

data class JapanTokenRequest(
    val client_id: String = Secrets.getClientId(),
    val mall_id: String = Secrets.getMallId(),
    val client_secret: String = Secrets.getClientSecret(),
    val username: String,
    val password: String,
    val scope: String = Secrets.getScope(),
    val grant_type: String = GRANT_TYPE_PASSWORD
) {

    /**
     * Key strings equal to each property name; GRANT_TYPE_PASSWORD is grant_type's default.
     */
    companion object {
        const val CLIENT_ID = "client_id"
        const val MALL_ID = "mall_id"
        const val CLIENT_SECRET = "client_secret"
        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val SCOPE = "scope"
        const val GRANT_TYPE = "grant_type"
        const val GRANT_TYPE_PASSWORD = "password"
    }

}

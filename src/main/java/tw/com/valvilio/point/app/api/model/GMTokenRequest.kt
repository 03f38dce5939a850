/*
 * Holds the fields of a password-grant token request. The client id, mall id, secret and scope
 * default to values read from Secrets each time an instance is built, so callers usually supply
 * only the username and password.
 */
package tw.com.valvilio.point.app.api.model

import tw.com.valvilio.point.app.Secrets

data class GMTokenRequest(
    val client_id: String = Secrets.getClientId(),
    val mall_id: String = Secrets.getMallId(),
    val client_secret: String = Secrets.getClientSecret(),
    val username: String,
    val password: String,
    val scope: String = Secrets.getScope()
) {
    companion object {
        /**
         * These are the parameter key names. GRANT_TYPE has no matching property, and its value is
         * always GRANT_TYPE_PASSWORD.
         */
        const val GRANT_TYPE = "grant_type"
        const val GRANT_TYPE_PASSWORD = "password"
        const val CLIENT_ID = "client_id"
        const val MALL_ID = "mall_id"
        const val CLIENT_SECRET = "client_secret"
        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val SCOPE = "scope"
    }
}

/*
 * Web login credentials plus a service id, all required non-null strings.
 */
package tw.com.valvilio.point.app.api.model

data class WebLoginRequest(
    val userName: String,
    val password: String,
    val serviceId: String
) {
    /**
     * Credential keys differ by region, JP u/p versus TW username/password; the last three are
     * HTTP header names.
     */
    companion object {
        const val WEB_LOGIN_USER_NAME_JP = "u"
        const val WEB_LOGIN_USER_PASSWORD_JP = "p"
        const val WEB_LOGIN_USER_NAME_TW = "username"
        const val WEB_LOGIN_USER_PASSWORD_TW = "password"
        const val WEB_LOGIN_SERVICE_ID = "service_id"
        const val ACCEPT = "Accept"
        const val USER_AGENT = "User-Agent"
        const val ACCEPT_ENCODING = "Accept-Encoding"
    }
}

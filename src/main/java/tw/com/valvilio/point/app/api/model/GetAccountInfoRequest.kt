/*
 * Holds an access token alongside the Authorization header name.
 */
package tw.com.valvilio.point.app.api.model

data class GetAccountInfoRequest(
    val accessToken: String
) {
    companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
    }

}

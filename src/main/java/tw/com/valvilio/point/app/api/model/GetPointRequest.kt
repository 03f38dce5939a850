/*
 * Holds an access token alongside the access_token key name.
 */
package tw.com.valvilio.point.app.api.model

data class GetPointRequest(
    val accessToken: String
) {
    companion object {
        const val ACCESS_TOKEN = "access_token"
    }

}

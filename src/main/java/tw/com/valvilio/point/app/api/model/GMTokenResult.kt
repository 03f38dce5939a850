/*
 * Holds a token reply, including any error_description; every field is nullable, so check each
 * before use.
 */
package tw.com.valvilio.point.app.api.model

data class GMTokenResult(
    val access_token: String?,
    val refresh_token: String?,
    val token_type: String?,
    val expires_in: Int?,
    val scope: String?,
    val is_first_time: String?,
    val error_description:String?
)

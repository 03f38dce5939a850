/*
 * Holds a user status and a lockAt flag that may be null.
 */
package tw.com.valvilio.point.app.api.model

data class GetUserInfoResult(
    val status: String,
    val lockAt: Boolean?
)

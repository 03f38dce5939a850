/*
 * Every field is nullable, so callers must check each one before use.
 */
package tw.com.valvilio.point.app.api.model

data class GMNewsletterSubscribeResponse(
    val status: Int?,
    val message: Any?,
    val subscriberId: String?,
    val subscriptionId: String?
)

/*
 * Carries the mall, merchant and shop ids and the person to subscribe, with subscribeStatus
 * defaulting to "subscribe".
 */
package tw.com.valvilio.point.app.api.model

data class GMNewsletterSubscribeRequest(
    val mallId: String,
    val merchantId: String,
    val shopId: String,
    val subscribeStatus: String = "subscribe",
    val person: Person
) {
    companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
    }
}

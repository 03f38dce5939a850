package tw.com.valvilio.point.app.api.model

/**
 * Result holding a member id in string form, if any.
 */
data class GMMemberIdResult(val memberId: String?)

package tw.com.valvilio.point.app.api.model

/**
 * Result of creating a new member.
 */
data class GMCreateMemberResult(val result: String)

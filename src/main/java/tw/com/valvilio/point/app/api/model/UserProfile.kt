/*
 * Immutable profile of email, name, kana and nickname fields; each is nullable but has no default.
 */
package tw.com.valvilio.point.app.api.model

data class UserProfile(
    val email: String?,
    val lastName: String?,
    val firstName: String?,
    val lastNameKana: String?,
    val firstNameKana: String?,
    val middleName: String?,
    val nickname: String?
)

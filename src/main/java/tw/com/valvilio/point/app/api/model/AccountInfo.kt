package tw.com.valvilio.point.app.api.model

/***
 * This data class is used to encapsulate both [UserAuth] and [UserProfile] results.
 */
data class AccountInfo(
      val auth: UserAuth?,
      val profile: UserProfile?)

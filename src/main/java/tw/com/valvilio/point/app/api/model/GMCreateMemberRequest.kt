/*
 * Holds the fields sent to register a member. mall_id is filled from Secrets.getMallId() when an
 * instance is built, and reg_route stays null unless given. Because the date of birth, gender and
 * nickname follow these defaulted parameters, a call must use named arguments to leave them unset.
 */
package tw.com.valvilio.point.app.api.model

import tw.com.valvilio.point.app.Secrets

/**
 * Parameters used for member registration.
 */
data class GMCreateMemberRequest(
        val username: String,
        val pr_first_name: String,
        val pr_last_name: String,
        val pr_email: String,
        val password: String,
        val mall_id: String = Secrets.getMallId(),
        val reg_route: String? = null,
        val pr_dob_yyyy: String?,
        val pr_dob_mm: String?,
        val pr_dob_dd: String?,
        val pr_gender: String?,
        val pr_nickname: String?) {
    companion object {
        /**
         * Each key repeats its property name, so values looked up by key line up with the data
         * class fields.
         */
        const val USERNAME = "username"
        const val PR_FIRST_NAME = "pr_first_name"
        const val PR_LAST_NAME = "pr_last_name"
        const val PR_EMAIL = "pr_email"
        const val PASSWORD = "password"
        const val MALL_ID = "mall_id"

        const val PR_GENDER = "pr_gender"
        const val PR_DOB_YYYY = "pr_dob_yyyy"
        const val PR_DOB_MM = "pr_dob_mm"
        const val PR_DOB_DD = "pr_dob_dd"
        const val PR_NICKNAME = "pr_nickname"

        const val HEADER_AUTHORIZATION = "Authorization"
    }
}

package com.valvilio.authentication.membership.models

import typeutils.e_2
import typeutils.g_2

/**
 * Fields default to null when absent. accessToken and tokenType carry snake_case e_2 names; keep
 * those names when renaming the properties.
 */
@g_2(generateAdapter = true)
data class TokenResponse(@e_2(name = "memberUuid")
                         var memberUuid: String? = null,
                         @e_2(name = "access_token")
                         var accessToken: String? = null,
                         @e_2(name = "token_type")
                         var tokenType: String? = null,
                         @e_2(name = "easyId")
                         var easyId: String? = null,
                         @e_2(name = "memberId")
                         var memberId: String? = null)

package com.valvilio.authentication.membership.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Fields default to null when absent. accessToken and tokenType carry snake_case Json names; keep
 * those names when renaming the properties.
 */
@JsonClass(generateAdapter = true)
data class TokenResponse(@Json(name = "memberUuid")
                         var memberUuid: String? = null,
                         @Json(name = "access_token")
                         var accessToken: String? = null,
                         @Json(name = "token_type")
                         var tokenType: String? = null,
                         @Json(name = "easyId")
                         var easyId: String? = null,
                         @Json(name = "memberId")
                         var memberId: String? = null)

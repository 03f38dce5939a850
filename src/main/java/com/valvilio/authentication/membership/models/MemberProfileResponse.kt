/*
 * Carries a member's profile as parsed by Moshi through a generated adapter. Every field is
 * nullable and defaults to null, so a JSON object that lacks any of these keys still parses,
 * leaving that property null.
 */
package com.valvilio.authentication.membership.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberProfileResponse(@Json(name = "memberId")
                                 var memberId: String? = null,

                                 @Json(name = "easyId")
                                 var easyId: String? = null,

                                 @Json(name = "firstName")
                                 var firstName: String? = null,

                                 @Json(name = "lastName")
                                 var lastName: String? = null,

                                 @Json(name = "createdDate")
                                 var createdDate: String? = null)

package com.valvilio.authentication.membership.models

import typeutils.e_2
import typeutils.g_2

/**
 * Every field is nullable and defaults to null, so any absent value stays null. createdDate is
 * kept as a plain String and is not parsed.
 */
@g_2(generateAdapter = true)
data class MemberProfileResponse(@e_2(name = "memberId")
                                 var memberId: String? = null,

                                 @e_2(name = "easyId")
                                 var easyId: String? = null,

                                 @e_2(name = "firstName")
                                 var firstName: String? = null,

                                 @e_2(name = "lastName")
                                 var lastName: String? = null,

                                 @e_2(name = "createdDate")
                                 var createdDate: String? = null)

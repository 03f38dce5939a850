package com.valvilio.authentication.membership.models

import typeutils.e_2
import typeutils.g_2

/**
 * All four fields are non-null with no defaults, so each must be supplied to build a request.
 */
@g_2(generateAdapter = true)
data class TokenGetRequest(@e_2(name = "username")
                           val username: String,

                           @e_2(name = "password")
                           val password: String,

                           @e_2(name = "client_id")
                           val client_id: String,

                           @e_2(name = "client_secret")
                           val client_secret: String)

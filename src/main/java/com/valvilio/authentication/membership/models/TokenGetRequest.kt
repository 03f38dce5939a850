/*
 * Body of a token request, serialized by Moshi through a generated adapter. All four fields are
 * non-null and have no defaults, so a JSON object missing any of them fails to parse.
 */
package com.valvilio.authentication.membership.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenGetRequest(@Json(name = "username")
                           val username: String,

                           @Json(name = "password")
                           val password: String,

                           @Json(name = "client_id")
                           val client_id: String,

                           @Json(name = "client_secret")
                           val client_secret: String)

/*
 * Declares a Retrofit GET to login, sending the token as a query parameter.
 */
package gpp.login

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface GPPAPIService {

    @GET("login")
    suspend fun login(@Query("token") token: String): Response<String>
}

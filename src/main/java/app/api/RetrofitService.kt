/*
 * Declares the token, member id and user info calls as suspend functions. Each returns the parsed
 * body or throws: HttpException for a non-2xx answer and IOException for a network error.
 */
package app.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import tw.com.valvilio.point.app.ServerSettings
import tw.com.valvilio.point.app.api.model.GMMemberIdResult
import tw.com.valvilio.point.app.api.model.GetUserInfoResult
import tw.com.valvilio.point.app.api.model.JapanToken

/** The convenience (RAE) and point (GPP) services that Repository calls. */
interface RetrofitService {
    @FormUrlEncoded
    @POST("engine/token")
    suspend fun getJapanToken(@FieldMap body: Map<String, String>): JapanToken

    @GET("engine/api/MemberInformation/GetMemberId")
    suspend fun getMemberId(@Header("Authorization") authorization: String): GMMemberIdResult

    /**
     * The memberId goes into the path, followed by a fixed TWD segment.
     */
    @GET("userinfo/{memberId}/TWD")
    suspend fun getUserInfo(@Header("Authorization") signature: String, @Path("memberId") memberId: String): GetUserInfoResult

    companion object {
        /**
         * A slash is appended to baseUrl, so callers pass it without one. For example, a base
         * ending in /api resolves engine/token to /api/engine/token.
         */
        fun create(baseUrl: String): RetrofitService =
            Retrofit.Builder()
                .baseUrl(ServerSettings.url("$baseUrl/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService::class.java)
    }
}

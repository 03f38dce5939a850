/*
 * Turns the MemberApi calls into HTTP requests through Retrofit. create builds a client for the
 * member service and wraps the generated service in RetrofitMemberApi. The client takes its base
 * URL through ServerSettings.url, uses Gson for bodies and runs callbacks on the main-thread
 * executor. RetrofitMemberApi spreads each request object into form fields, a header or a JSON
 * body, enqueues the call and maps the outcome to MemberApiCallback through callbackOf. Each
 * create call builds a new client.
 */
package app.api

import android.content.Context
import app.util.AppExecutors
import app.account.token.AccountTokenStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import tw.com.valvilio.point.app.ServerSettings
import tw.com.valvilio.point.app.api.model.AccountInfo
import tw.com.valvilio.point.app.api.model.ErrorMsg
import tw.com.valvilio.point.app.api.model.GMCreateMemberRequest
import tw.com.valvilio.point.app.api.model.GMCreateMemberResult
import tw.com.valvilio.point.app.api.model.GMNewsletterSubscribeRequest
import tw.com.valvilio.point.app.api.model.GMNewsletterSubscribeResponse
import tw.com.valvilio.point.app.api.model.GMTokenRequest
import tw.com.valvilio.point.app.api.model.GMTokenResult
import tw.com.valvilio.point.app.api.model.GetAccountInfoRequest

/** Builds the member API client on Retrofit. */
object MemberApiFactory {
    /**
     * Retrofit requires the base URL to end in a slash so that the relative paths below resolve
     * under it.
     */
    private const val BASE_URL = "https://api.member-service.example/"

    fun create(context: Context): MemberApi {
        val service = Retrofit.Builder()
            .baseUrl(ServerSettings.url(BASE_URL))
            .callbackExecutor(AppExecutors.mainThread)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(MemberService::class.java)
        return RetrofitMemberApi(service)
    }

    private interface MemberService {
        /**
         * A form-encoded post: each map entry becomes one field, and Retrofit throws on a null
         * value in a field map.
         */
        @FormUrlEncoded
        @POST("oauth/token")
        fun token(@FieldMap fields: Map<String, String>): Call<GMTokenResult>

        /**
         * The request's token goes into the header exactly as given, so any scheme prefix must
         * already be part of it.
         */
        @GET("member/account")
        fun accountInfo(@Header(GetAccountInfoRequest.HEADER_AUTHORIZATION) token: String): Call<AccountInfo>

        @FormUrlEncoded
        @POST("member/create")
        fun createMember(@FieldMap fields: Map<String, String>): Call<GMCreateMemberResult>

        @POST("newsletter/subscribe")
        fun subscribe(
            @Header(GMNewsletterSubscribeRequest.HEADER_AUTHORIZATION) token: String,
            @Body request: GMNewsletterSubscribeRequest
        ): Call<GMNewsletterSubscribeResponse>
    }

    private class RetrofitMemberApi(private val service: MemberService) : MemberApi {
        override fun getToken(request: GMTokenRequest, callback: MemberApi.MemberApiCallback<GMTokenResult>) {
            // The grant type is always the password grant; the other fields come straight from the
            // request.
            service.token(
                mapOf(
                    GMTokenRequest.GRANT_TYPE to GMTokenRequest.GRANT_TYPE_PASSWORD,
                    GMTokenRequest.CLIENT_ID to request.client_id,
                    GMTokenRequest.MALL_ID to request.mall_id,
                    GMTokenRequest.CLIENT_SECRET to request.client_secret,
                    GMTokenRequest.USERNAME to request.username,
                    GMTokenRequest.PASSWORD to request.password,
                    GMTokenRequest.SCOPE to request.scope
                )
            ).enqueue(callbackOf(callback))
        }

        override fun getAccountInfo(request: GetAccountInfoRequest, callback: MemberApi.MemberApiCallback<AccountInfo>) {
            service.accountInfo(request.accessToken).enqueue(callbackOf(callback))
        }

        override fun createMember(request: GMCreateMemberRequest, callback: MemberApi.MemberApiCallback<GMCreateMemberResult>) {
            // linkedMapOf keeps insertion order, so the form fields are sent in this order;
            // reg_route uses a literal key.
            val fields = linkedMapOf(
                GMCreateMemberRequest.USERNAME to request.username,
                GMCreateMemberRequest.PR_FIRST_NAME to request.pr_first_name,
                GMCreateMemberRequest.PR_LAST_NAME to request.pr_last_name,
                GMCreateMemberRequest.PR_EMAIL to request.pr_email,
                GMCreateMemberRequest.PASSWORD to request.password,
                GMCreateMemberRequest.MALL_ID to request.mall_id,
                "reg_route" to request.reg_route,
                GMCreateMemberRequest.PR_DOB_YYYY to request.pr_dob_yyyy,
                GMCreateMemberRequest.PR_DOB_MM to request.pr_dob_mm,
                GMCreateMemberRequest.PR_DOB_DD to request.pr_dob_dd,
                GMCreateMemberRequest.PR_GENDER to request.pr_gender,
                GMCreateMemberRequest.PR_NICKNAME to request.pr_nickname
            )
            // Null fields are dropped, so they are left out of the form instead of failing the
            // call. After filtering every value is non-null, which is what the cast assumes.
            @Suppress("UNCHECKED_CAST")
            service.createMember(fields.filterValues { it != null } as Map<String, String>).enqueue(callbackOf(callback))
        }

        override fun subscribeNewsletter(
            request: GMNewsletterSubscribeRequest,
            callback: MemberApi.MemberApiCallback<GMNewsletterSubscribeResponse>
        ) {
            // The token is read from the store at call time, not taken from the request; when none
            // is stored, an empty header value is sent.
            service.subscribe(AccountTokenStore.getTokenInfo()?.accessToken ?: "", request).enqueue(callbackOf(callback))
        }

        /** A 2xx answer is a success; an error answer and a failed call become an ErrorMsg. */
        private fun <T> callbackOf(callback: MemberApi.MemberApiCallback<T>) = object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // isSuccessful means a 2xx status; any other status goes to onError along with the
                // response.
                if (response.isSuccessful) callback.onSuccess(response.body()) else callback.onError(ErrorMsg(response))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Reached on network errors, and also when Gson cannot convert the response body.
                callback.onError(ErrorMsg(t))
            }
        }
    }
}

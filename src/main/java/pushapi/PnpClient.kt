/*
 * Sends calls to the push-notification API and turns the JSON replies into results or exceptions.
 * A caller fills a PnpClientBuilder, and its build method checks that the HTTP client, client id,
 * client secret and device id are set before creating a client with fixed settings. Each public
 * method wraps its arguments in a PnpRequest subclass, which reads this client's fields to build
 * the URL, path and credentials. execute then sends the request synchronously on the caller's
 * thread. The reply body is parsed into a JSONObject, and ResponseChecker throws PnpException if
 * the reply has an error shape.
 */
package pushapi

import app.push.model.DeviceRegistration
import app.push.model.MemberType
import app.push.model.PushHistoryResult
import app.push.model.UnreadCountResult

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

@SuppressFBWarnings("NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE")
class PnpClient(builder: PnpClientBuilder) {

    /**
     * Never null once the client is built, because build requires it; execute relies on this when
     * it unwraps the value with !!.
     */
    private val httpClient: OkHttpClient? = builder.httpClient
    val baseUrl: String = builder.baseUrl
    val clientId: String? = builder.clientId
    val clientSecret: String? = builder.clientSecret
    val deviceId: String? = builder.deviceId
    /**
     * For the "rae" client type this is sent as a form field or query parameter, and for "apic" it
     * is sent as the Authorization header. Any other type sends neither.
     */
    val accessToken: String? = builder.accessToken
    val userId: String? = builder.userId
    /**
     * Compared with "rae" and "apic" to choose the endpoint paths and where the token goes. Any
     * other value takes the non-"rae" paths and gets no Authorization header.
     */
    val clientType: String = builder.clientType
    /**
     * Its value is inserted into every non-"rae" endpoint path.
     */
    val memberType: MemberType = builder.memberType

    /**
     * Builds the OkHttp request from the PnpRequest's URL, method and body, then blocks until the
     * response arrives. Callers read the body with string(), which also closes it.
     */
    private fun execute(request: PnpRequest): Response {
        // Non-POST requests pass a null body here, which OkHttp requires for GET.
        val requestBuilder = Request.Builder()
            .url(request.getUrl())
            .method(request.method, request.buildBody())

        // For apic client type, access token needs to be added as header
        if (clientType == "apic")
            requestBuilder.header("Authorization", accessToken.orEmpty())

        // Goes through the Firebase Performance wrapper so the call is traced. It still runs
        // synchronously and throws IOException if the network fails.
        return FirebasePerfOkHttpClient.execute(httpClient!!.newCall(requestBuilder.build()))
    }

    /**
     * Gets a list of push history from the PNP API
     *
     * @return PushHistory object
     */
    @Throws(PnpException::class, JSONException::class)
    fun getPushHistory(param: app.push.model.PushHistoryRequest?): PushHistoryResult {
        // A null param skips the network call and leaves response null.
        val response = param?.let { this.execute(PushHistoryRequest(this, it)) }
        val jsonStr = response?.body?.string()
        val jsonObject = JSONObject(jsonStr)
        // A reply whose statusCode is 400 skips ResponseChecker and goes straight to
        // PushHistoryResult. Every other reply is checked first, including one without statusCode,
        // where optInt gives 0.
        if (jsonObject.optInt("statusCode") != 400) {
            ResponseChecker.checkForErrors(jsonObject)
        }
        return PushHistoryResult(jsonObject)
    }

    /**
     * Updates the reception service for Push Notifications (PNP) on the server (Reg Id)
     *
     * @param registerDevice - The device registration info
     */
    @Throws(PnpException::class, JSONException::class)
    fun registerDevice(registerDevice: DeviceRegistration?) {
        // Nothing is sent when registerDevice is null. On success the method just returns, because
        // ResponseChecker found no error shape.
        val response = registerDevice?.let { this.execute(RegisterDeviceRequest(this, it)) }
        val jsonResponse = JSONObject(response?.body?.string())
        ResponseChecker.checkForErrors(jsonResponse)
    }

    /**
     * Sets the push history status on the server to READ
     *
     * @param historyId - The history ID of a push notification
     * @param pushType  - The type of push notification
     */
    @Throws(PnpException::class, JSONException::class)
    fun setHistoryRead(
        historyId: String?,
        pushType: String?,
        registerDateStart: Date?,
        registerDateEnd: Date?
    ) {
        // The true flag selects the read endpoint. historyId is sent as the requestId form field,
        // and the dates are sent as UTC timestamps when they are not null.
        val request =
            SetReadStatusRequest(this, historyId, true, pushType, registerDateStart, registerDateEnd)
        val jsonStr = this.execute(request).body?.string()
        ResponseChecker.checkForErrors(JSONObject(jsonStr))
    }

    /**
     * Sets the push history status on the server to UNREAD
     *
     * @param historyId - The history ID of a push notification
     * @param pushType  - The type of push notification
     */
    @Throws(PnpException::class, JSONException::class)
    fun setHistoryUnread(
        historyId: String?,
        pushType: String?,
        registerDateStart: Date?,
        registerDateEnd: Date?
    ) {
        // Same as setHistoryRead, except that the false flag selects the unread endpoint.
        val request =
            SetReadStatusRequest(this, historyId, false, pushType, registerDateStart, registerDateEnd)
        val jsonStr = this.execute(request).body?.string()
        ResponseChecker.checkForErrors(JSONObject(jsonStr))
    }

    /**
     * Gets the unread count for the push history from the PNP Server
     *
     * @return UnreadCount object
     */
    @Throws(PnpException::class, JSONException::class)
    fun getUnreadCount(pushType: String?): UnreadCountResult {
        // Sent as a GET; a null pushType just leaves out the pushtype query parameter.
        val jsonStr = this.execute(UnreadCountRequest(this, pushType)).body?.string()
        val jsonResponse = JSONObject(jsonStr)
        ResponseChecker.checkForErrors(jsonResponse)
        return UnreadCountResult(jsonResponse)
    }

    /**
     * PnPClient Builder
     */
    class PnpClientBuilder {
        /**
         * Internal, so only PnpClient's constructor reads these; each setter returns the builder
         * so calls can be chained.
         */
        internal var httpClient: OkHttpClient? = null
        /**
         * Kept unless setBaseUrl replaces it. PnpRequest parses it with toHttpUrl, so an invalid
         * URL fails when the first request is built, not here.
         */
        internal var baseUrl: String = "https://pnp.example" // default url
        internal var clientId: String? = null
        internal var clientSecret: String? = null
        internal var accessToken: String? = null
        internal var deviceId: String? = null
        internal var userId: String? = null
        /**
         * The "rae" default sends the token as a request parameter and uses the engine/api paths.
         */
        internal var clientType: String = "rae"
        internal var memberType: MemberType = MemberType.NON_MEMBER

        fun setHttpClient(okHttpClient: OkHttpClient?): PnpClientBuilder {
            this.httpClient = okHttpClient
            return this
        }

        fun setBaseUrl(domain: String): PnpClientBuilder {
            this.baseUrl = domain
            return this
        }

        fun setClientId(clientId: String?): PnpClientBuilder {
            this.clientId = clientId
            return this
        }

        fun setClientSecret(clientSecret: String?): PnpClientBuilder {
            this.clientSecret = clientSecret
            return this
        }

        fun setAccessToken(accessToken: String?): PnpClientBuilder {
            this.accessToken = accessToken
            return this
        }

        fun setDeviceId(deviceId: String?): PnpClientBuilder {
            this.deviceId = deviceId
            return this
        }

        fun setUserId(userId: String?): PnpClientBuilder {
            this.userId = userId
            return this
        }

        fun setClientType(clientType: String): PnpClientBuilder {
            this.clientType = clientType
            return this
        }

        fun setMemberType(memberType: MemberType): PnpClientBuilder {
            this.memberType = memberType
            return this
        }

        /**
         * Only the HTTP client, client id, secret and device id are enforced, and each missing one
         * throws IllegalArgumentException. Access token and user id may stay null.
         */
        fun build(): PnpClient {
            require(this.httpClient != null) { "OkHttpClient not set" }
            require(!(this.clientId == null)) { "Client-Id not set" }
            require(!(this.clientSecret == null)) { "Client-Secret not set" }
            require(!(this.deviceId == null)) { "Device-Id not set" }
            return PnpClient(this)
        }
    }

    companion object {

        fun newBuilder(): PnpClientBuilder {
            return PnpClientBuilder()
        }
    }
}

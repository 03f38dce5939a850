/*
 * Every call builds a fresh PnpClient with the given access token and the device's FCM token, then
 * runs on one single-thread executor. Calls therefore run one at a time, in the order they were
 * made. Callbacks run on that background thread, not the main thread. An Exception from a call is
 * caught: the error callback gets it, and the Future holds null (an empty list for history), so
 * Future.get does not throw it. Registration keeps the registered device id in SharedPreferences
 * so the next registration can send it as the previous one.
 */
package app.push

import android.content.SharedPreferences
import app.push.model.DeviceRegistration
import app.push.model.HistoryData
import app.push.model.MemberType
import app.push.model.PushHistoryRequest
import com.google.firebase.iid.FirebaseInstanceId
import okhttp3.OkHttpClient
import pushapi.PnpClient
import tw.com.valvilio.point.app.ServerSettings
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * The push API client for RAE (access token as a parameter). Each call runs on a background thread,
 * calls its listener there and returns the Future of its result.
 */
internal open class RaePushClient(
        private val sharedPreferences: SharedPreferences,
        private val pnpClientId: String,
        private val pnpClientSecret: String,
        private val domain: String,
        private val gcmSenderId: String,
        private val firebaseInstanceId: FirebaseInstanceId,
        private val pushDeviceTarget: PushDeviceTarget,
        private val okHttpClient: OkHttpClient,
        private val clientType: String = "rae"
) : BasePushClient() {
    /**
     * One thread serves all calls, so a call blocked in rpCookie delays every later call by up to
     * ten seconds.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * FirebaseInstanceId.getToken blocks, so client must only be called off the main thread, as
     * every call here does. userId is set only by register, which passes the refresh token.
     */
    private fun client(token: String, memberType: MemberType, userId: String? = null): PnpClient =
        PnpClient.newBuilder()
            .setHttpClient(okHttpClient)
            .setBaseUrl(ServerSettings.url(domain))
            .setClientId(pnpClientId)
            .setClientSecret(pnpClientSecret)
            .setDeviceId(firebaseInstanceId.getToken(gcmSenderId, "FCM"))
            .setAccessToken(token)
            .setUserId(userId)
            .setClientType(clientType)
            .setMemberType(memberType)
            .build()

    /**
     * On an Exception, onError runs on the executor thread and the Future completes with null
     * instead of failing.
     */
    private fun <T> run(onError: ((Exception) -> Unit)?, call: () -> T): Future<T?> =
        executor.submit(Callable<T?> {
            try {
                call()
            } catch (e: Exception) {
                onError?.invoke(e)
                null
            }
        })

    /**
     * Turns the listener-based cookie fetch into a blocking call. It waits on the latch for up to
     * ten seconds and returns null if no answer came by then or if the answer was null.
     */
    private fun rpCookie(): String? {
        var cookie: String? = null
        val latch = CountDownLatch(1)
        // The listener is set before fetchRpCookie so that an answer delivered at once is not
        // missed.
        pushDeviceTarget.setListener(object : PushDeviceTarget.RpCookieCallback {
            override fun onRpCookie(cookie2: String?) {
                cookie = cookie2
                latch.countDown()
            }
        })
        pushDeviceTarget.fetchRpCookie()
        latch.await(10, TimeUnit.SECONDS)
        return cookie
    }

    private fun registerDevice(client: PnpClient, options: Map<String?, Any?>?): String {
        val deviceId = client.deviceId!!
        // The previous device id is the one stored by the last successful registration, or null
        // the first time.
        client.registerDevice(DeviceRegistration.newBuilder()
            .setOptions(pushDeviceTarget.buildSetTagsJson(options, rpCookie()))
            .setPreviousDeviceId(sharedPreferences.getString(DEVICE_ID, null))
            .build())
        // Stored only after registerDevice returned; if it throws, the old id stays and is sent as
        // the previous one next time.
        sharedPreferences.edit().putString(DEVICE_ID, deviceId).apply()
        return deviceId
    }

    override fun getPushedHistory(token: String, limit: Int?, page: Int?, pushType: String?,
                                  registerDateStart: Date?, registerDateEnd: Date?,
                                  listener: ((List<HistoryData>) -> Unit)?,
                                  errorListener: ((Exception) -> Unit)?): Future<List<HistoryData?>> =
        executor.submit(Callable<List<HistoryData?>> {
            try {
                // The listener gets the records on the executor thread before the Future
                // completes.
                client(token, MemberType.MEMBER).getPushHistory(PushHistoryRequest(limit, page, pushType,
                    registerDateStart, registerDateEnd)).records.also { listener?.invoke(it) }
            } catch (e: Exception) {
                errorListener?.invoke(e)
                emptyList()
            }
        })

    override fun getUnreadCount(token: String, onSuccess: ((Int) -> Unit)?, onError: ((Exception) -> Unit)?): Future<Int?> =
        run(onError) {
            client(token, MemberType.MEMBER).getUnreadCount(null).unreadCount.also { onSuccess?.invoke(it) }
        }

    override fun registerToken(token: String, onSuccess: ((String) -> Unit)?, onError: ((Exception) -> Unit)?): Future<String?> =
        run(onError) {
            // Registers as a member without options, so the tags are built from null options plus
            // the RP cookie.
            registerDevice(client(token, MemberType.MEMBER), null).also { onSuccess?.invoke(it) }
        }

    override fun register(token: String, refreshToken: String?, options: Map<String?, Any?>?,
                          onSuccess: ((String) -> Unit)?, onError: ((Exception) -> Unit)?): Future<String?> =
        run(onError) {
            // Unlike registerToken, this registers as NON_MEMBER, with the refresh token as the
            // client's user id and the given options.
            registerDevice(client(token, MemberType.NON_MEMBER, refreshToken), options).also { onSuccess?.invoke(it) }
        }

    override fun setHistoryRead(token: String, requestId: String?, deviceName: String?,
                                registerDateStart: Date?, registerDateEnd: Date?,
                                onRead: (() -> Unit)?, onError: ((Exception) -> Unit)?): Future<Void?> =
        executor.submit(Callable<Void?> {
            try {
                client(token, MemberType.MEMBER).setHistoryRead(requestId, null, registerDateStart, registerDateEnd)
                onRead?.invoke()
            } catch (e: Exception) {
                onError?.invoke(e)
            }
            null
        })

    companion object {
        // SharedPreferences key of the last registered device id.
        private const val DEVICE_ID = "deviceId"
    }
}

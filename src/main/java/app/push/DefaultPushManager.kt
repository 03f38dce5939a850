/*
 * Routes every push operation to one active client, which starts as the RAE client, and adds an
 * access-token retry on top. Each public method passes the client its own error callback, which
 * goes to handleTokenError. For a recognised invalid-token error, that method asks tokenProvider
 * for a fresh token and calls the same public method again with it, so the retried call gets the
 * same handling. Any other error goes to the caller's error callback. Both clients share the same
 * preferences, Firebase instance, device target and HTTP client, and differ only in their domain.
 */
package app.push

import android.content.Context
import android.content.SharedPreferences
import app.push.model.HistoryData
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.iid.FirebaseInstanceId
import okhttp3.OkHttpClient
import java.util.Date
import java.util.concurrent.Future

internal class DefaultPushManager(
        sharedPreferences: SharedPreferences,
        pnpClientId: String,
        pnpClientSecret: String,
        raeDomain: String,
        gcmSenderId: String,
        apicDomain: String,
        firebaseInstanceId: FirebaseInstanceId,
        pushDeviceTarget: PushDeviceTarget,
        okHttpClient: OkHttpClient)
    : PushManager() {
    /**
     * Builds the dependencies from a Context. Preferences are stored in a private file named after
     * the package plus ".push", and Firebase is set up through initFirebase. The device target and
     * OkHttpClient are created fresh for each manager.
     */
    internal constructor (context: Context,
                          pnpClientId: String,
                          pnpClientSecret: String,
                          raeDomain: String,
                          gcmSenderId: String,
                          apicDomain: String)
            : this(
            context.getSharedPreferences(context.packageName + ".push", Context.MODE_PRIVATE),
            pnpClientId, pnpClientSecret, raeDomain, gcmSenderId,
            apicDomain,
            initFirebase(context, gcmSenderId),
            PushDeviceTarget(),
            OkHttpClient.Builder().build())

    private val logger = Logger(PushManager::class.java.simpleName)
    private val raeClient = RaePushClient(sharedPreferences, pnpClientId, pnpClientSecret,
            raeDomain, gcmSenderId, firebaseInstanceId, pushDeviceTarget, okHttpClient)
    private val apicClient = ApicPushClient(sharedPreferences, pnpClientId, pnpClientSecret,
            apicDomain, gcmSenderId, firebaseInstanceId, pushDeviceTarget, okHttpClient)
    private var apiType = ApiType.PushManagerAPITypeRAE
    /**
     * Every override delegates to this client, and nothing shown changes it from raeClient.
     */
    private var current: BasePushClient = raeClient

    override fun getPushedHistory(
            token: String,
            limit: Int?,
            page: Int?,
            pushType: String?,
            registerDateStart: Date?,
            registerDateEnd: Date?,
            listener: ((List<HistoryData>) -> Unit)?,
            errorListener: ((Exception) -> Unit)?
    ): Future<List<HistoryData?>> {
        // The lambda replaces errorListener for the first attempt, and the original errorListener
        // is handed on to the retry. The success listener is passed unchanged.
        return current.getPushedHistory(
                token, limit, page, pushType, registerDateStart, registerDateEnd, listener) { e ->
                handleTokenError(e!!, { t -> getPushedHistory(t!!, limit, page, pushType, registerDateStart, registerDateEnd,
                    listener, errorListener) }, errorListener)
        }
    }

    override fun getUnreadCount(token: String, onSuccess: ((Int) -> Unit)?, onError: ((Exception) -> Unit)?): Future<Int?> {
        return current.getUnreadCount(token, onSuccess) { e ->
            handleTokenError(e!!, { t -> getUnreadCount(t!!, onSuccess, onError) }, onError)
        }
    }

    override fun registerToken(token: String, onSuccess: ((String) -> Unit)?, onError: ((Exception) -> Unit)?): Future<String?> {
        // Unlike the other methods, a null replacement token here causes no retry and no onError
        // call.
        return current.registerToken(token, onSuccess) { exception ->
            handleTokenError(exception, { s -> s?.let { registerToken(it, onSuccess, onError) } }, onError)
        }
    }

    override fun register(token: String, refreshToken: String?,
                          options: Map<String?, Any?>?,
                          onSuccess: ((String) -> Unit)?, onError: ((Exception) -> Unit)?): Future<String?> {
        logger.debug("Registering for push notifications")
        return current.register(token, refreshToken, options, onSuccess) { e ->
            handleTokenError(e!!, { t ->
                register(t!!, refreshToken, options, onSuccess, onError)
            }, onError
            )
        }
    }

    override fun setHistoryRead(
            token: String,
            requestId: String?,
            deviceName: String?,
            registerDateStart: Date?,
            registerDateEnd: Date?,
            onRead: (() -> Unit)?,
            onError: ((Exception) -> Unit)?
    ): Future<Void?> {
        return current.setHistoryRead(token, requestId, deviceName, registerDateStart, registerDateEnd, onRead) { e ->
            handleTokenError(e!!, { t ->
                setHistoryRead(t!!, requestId, deviceName, registerDateStart,
                    registerDateEnd, onRead, onError) }, onError)
        }
    }

    /**
     * Handles errors when using access tokens.
     *
     * If the current access token has expired or is invalid, then it attempts to
     * get a new access token using the authentication token provider available.
     *
     * @param e the error that was raised
     * @param onSuccess the success callback to provide the new access token to
     * @param onError the original error callback to pass the error to
     *                if it cannot be handled
     */
    private fun handleTokenError(e: Exception, onSuccess: (String?) -> Unit, onError: ((Exception) -> Unit)?) {
        // an invalid access token is recognised by the text of the error message; without a token provider, or for
        // any other error, the error goes to onError
        val errorMessage = e.message
        // For example, "Invalid access token,invalid_token" splits into ["Invalid access token",
        // "invalid_token"] and matches. A message without a comma splits into one element and
        // falls through to onError, as does a null message.
        val errorMessages = errorMessage?.split(",")?.toTypedArray()
        if (tokenProvider != null && errorMessages != null && errorMessages.size > 1
            && errorMessages[0].contains("access token")
            && errorMessages[1].contains("invalid_token")) {
            // The retry runs only when the provider invokes the callback. If the provider never
            // calls back, neither the operation's callbacks nor onError fire.
            tokenProvider!!.provideToken(onSuccess)
        } else {
            onError?.invoke(e)
        }
    }

    companion object {
        private fun initFirebase(
            context: Context,
            gcmSenderId: String
        ): FirebaseInstanceId {
            val builder = FirebaseOptions.Builder().setGcmSenderId(gcmSenderId)
            val firebaseApp: FirebaseApp
            // With no Firebase app in the process, this creates the default app using the package
            // name as application id.
            if (FirebaseApp.getApps(context).isEmpty()) {
                builder.setApplicationId(context.packageName).setApiKey("none")
                firebaseApp = FirebaseApp.initializeApp(context, builder.build())
            } else {
                // When the host already has a Firebase app, this copies the application id,
                // project id and API key of the first app into a separately named app. The host's
                // default app keeps its own options and gains only this SDK's sender id.
                val options = FirebaseApp.getApps(context)[0].options
                builder.setApplicationId(options.applicationId).setProjectId(options.projectId)
                    .setApiKey(options.apiKey)
                firebaseApp = FirebaseApp.initializeApp(
                    context,
                    builder.build(),
                    "RAKUTEN_PUSH_SDK"
                )
            }
            // The instance id is bound to whichever app was just created, so token operations use
            // this SDK's sender id.
            return FirebaseInstanceId.getInstance(firebaseApp)
        }
    }
}

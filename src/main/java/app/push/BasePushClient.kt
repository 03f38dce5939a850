/*
 * Every push call is asynchronous: it takes the member's access token, returns a Future of its
 * result and may also report through success and error callbacks, either of which may be null.
 */
package app.push

import app.push.model.HistoryData
import java.util.Date
import java.util.concurrent.Future

/**
 * The calls every push API client offers; DefaultPushManager hands each to the client of the API type in use.
 */
abstract class BasePushClient {

    /**
     * limit and page select one page of the history; the type and date arguments narrow it and may
     * be null.
     */
    abstract fun getPushedHistory(
            token: String,
            limit: Int?,
            page: Int?,
            pushType: String?,
            registerDateStart: Date?,
            registerDateEnd: Date?,
            listener: ((List<HistoryData>) -> Unit)?,
            errorListener: ((Exception) -> Unit)?
    ): Future<List<HistoryData?>>

    abstract fun getUnreadCount(token: String, onSuccess: ((Int) -> Unit)?, onError: ((Exception) -> Unit)?): Future<Int?>

    abstract fun registerToken(token: String, onSuccess: ((String) -> Unit)?, onError: ((Exception) -> Unit)?): Future<String?>

    /**
     * Unlike registerToken, this also takes a refresh token and extra options for the device
     * registration.
     */
    abstract fun register(token: String, refreshToken: String?,
                          options: Map<String?, Any?>?,
                          onSuccess: ((String) -> Unit)?, onError: ((Exception) -> Unit)?): Future<String?>

    /**
     * Marks entries read by request id and register-date range; the Future carries no value.
     */
    abstract fun setHistoryRead(
            token: String,
            requestId: String?,
            deviceName: String?,
            registerDateStart: Date?,
            registerDateEnd: Date?,
            onRead: (() -> Unit)?,
            onError: ((Exception) -> Unit)?
    ): Future<Void?>
}

/*
 * Base Firebase messaging service that filters incoming messages before handing them to a
 * subclass. onMessageReceived drops uninstall-tracking messages, purges expired collapse keys and
 * skips any message whose collapse key was seen within the last 24 hours. It then resolves a
 * channel and either shows a rich notification or builds a pending intent and calls
 * onNotificationReady. The channel manager is built in onCreate, so channelsEnabled has to be set
 * before then, for example in a subclass constructor.
 */
package app.push

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import app.push.model.UninstallTrackingConfig
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.valvilio.tech.mobile.push.RichPushNotification

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
abstract class PnpMessagingService: FirebaseMessagingService() {
    private var collapseKeyStore: CollapseKeyStore? = null
    private var notificationChannel: NotificationChannelManager? = null
    private var appContext: Context? = null
    private var pendingIntent: PendingIntent? = null
    private val logger: Logger = Logger(PnpMessagingService::class.java.simpleName)
    protected var channelsEnabled = true

    init {
        logger.debug("Instantiated")
    }

    /**
     * Hook for subclasses to build and post the notification; by default it does nothing.
     */
    open fun onNotificationReady(message: RemoteMessage, channelId: String?, pendingIntent: PendingIntent) {}

    override fun onMessageReceived(message: RemoteMessage) {
        logger.debug("Received FCM message: %s", message.data)

        message.data["_pnp_reserved"]?.let {
            // An empty object "{}" is skipped without parsing, and only a parsed tracking value of
            // 1 drops the message.
            if (!it.equals("{}", ignoreCase = true)) {
                val obj = Gson().fromJson(it, UninstallTrackingConfig::class.java)
                if (obj != null && obj.tracking == 1) {
                    logger.debug("Drop notification for uninstall tracking message: %s", it)
                    return
                }
            }
        }

        if (appContext == null) {
            appContext = this.applicationContext
        }

        if (collapseKeyStore == null) {
            collapseKeyStore = CollapseKeyStore(appContext!!)
        }

        collapseKeyStore?.removeExpired()

        // A message without a collapse key is never recorded, because put ignores a null key, so
        // every such message is shown.
        if (!collapseKeyStore!!.hasValue(message.collapseKey)) {
            collapseKeyStore?.put(message.collapseKey, System.currentTimeMillis().toString())

            val channelId = if (SDK_INT >= Build.VERSION_CODES.O && channelsEnabled) {
                // Null below API 26, when channels are disabled, or when onCreate did not build
                // the manager.
                notificationChannel?.resolveChannelId(message.data)
            } else null

            // A message carrying a rich template shows it in place of the app's own notification.
            val richPush = RichPushNotification(appContext!!)
            if (richPush.isRichPushNotification(message.data)) return richPush.showRichPushNotification(message.data, channelId)

            if (pendingIntent == null) {
                pendingIntent = PushTracker.createPendingIntent(appContext, "launch_app" + message.messageId, message.messageId, message.data)
            }

            onNotificationReady(message, channelId, pendingIntent!!)
            // Cleared after each use so that the next message builds its own intent.
            pendingIntent = null
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (notificationChannel == null && channelsEnabled) {
            notificationChannel = NotificationChannelManager(applicationContext)
        }
    }
}

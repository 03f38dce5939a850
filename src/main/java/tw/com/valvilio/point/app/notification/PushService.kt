/*
 * Receives push messages through PnpMessagingService and turns their custom data map into a local
 * notification. onNotificationReady posts an EmptyEvent on the injected event bus, then builds a
 * NotificationData from the title, message, imageURL and link keys and passes it to
 * NotificationService. That service shows it later, outside this callback. Every notification
 * built here targets page_my_notification.
 */
package tw.com.valvilio.point.app.notification

import android.app.PendingIntent
import app.livebus.EmptyEvent
import app.livebus.EventBus
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.inject
import app.push.PnpMessagingService
import reminder.ReminderPayload
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.notification.model.NotificationData

class PushService : PnpMessagingService() {

    /**
     * by inject() resolves the bus from Koin lazily, on its first use in onNotificationReady.
     */
    private val eventBus: EventBus by inject()

    override fun onNotificationReady(message: RemoteMessage, notificationKey: String?, pendingIntent: PendingIntent) {
        // A message without custom data posts no event and shows no notification.
        message.data.ifEmpty { null }?.let { customData ->
            eventBus.postValue(EmptyEvent)

            val notificationData = buildNotificationData(customData)
            // Only enqueues the work; the notification appears when NotificationService handles
            // it.
            NotificationService.start(baseContext, notificationData)
        }
    }

    private fun buildNotificationData(customData: Map<String, String>): NotificationData {
        // Missing keys become empty strings, so a message that carries only reminder keys still
        // gives a notification, with blank text.
        val title = customData["title"] ?: ""
        val message = customData["message"] ?: ""
        val imageURL = customData["imageURL"] ?: ""
        val link = customData["link"] ?: ""

        val recentlyEnterAccount = customData["recentlyEnterAccount"]
        val tomorrowExpired = customData["tomorrowExpired"]
        val threeDaysExpired = customData["threeDaysExpired"]
        val pnpSource = customData["source"]

        // A non-numeric or blank reminder value is read as null.
        if (recentlyEnterAccount != null || tomorrowExpired != null || threeDaysExpired != null) {
            ReminderPayload(recentlyEnterAccount?.toIntOrNull(), tomorrowExpired?.toIntOrNull(), threeDaysExpired?.toIntOrNull(), pnpSource)
        }

        // Each setter changes this one new instance and returns it, so the chain gives one fully
        // set object.
        return NotificationData()
                .setTitle(title)
                .setMessage(message)
                .setImageURL(imageURL)
                .setLink(link)
                .setPageId(R.id.page_my_notification)
    }

    companion object
}

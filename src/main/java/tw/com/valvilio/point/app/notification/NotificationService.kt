/*
 * Shows a push notification from background work. start() packs a NotificationData into a Bundle
 * inside an Intent and enqueues it under one fixed job id. onHandleWork then unpacks it and hands
 * it to showNotification, which makes sure the "point" channel exists on API 26 and later and
 * posts the notification built by NotificationFactory. The two extra keys must match between start
 * and onHandleWork, or the data is not found and nothing is shown.
 */
package tw.com.valvilio.point.app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationManagerCompat
import push.NotificationFactory
import tw.com.valvilio.point.app.notification.model.NotificationData

class NotificationService : JobIntentService() {

    private fun showNotification(data: NotificationData) {
        // NotificationChannel exists only from API 26. Creating the same "point" channel on every
        // notification keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "channel point"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("point", channelName, importance)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        val notificationManager = NotificationManagerCompat.from(baseContext)
        // Milliseconds truncated to Int give each notification its own id, so a new one does not
        // replace an earlier one; two posted in the same millisecond would share an id, and the
        // second would replace the first.
        val notificationId = System.currentTimeMillis().toInt()
        val notification = NotificationFactory.buildNotification(data)
        notificationManager.notify(notificationId, notification)
    }

    override fun onHandleWork(intent: Intent) {
        val bundle = intent.getBundleExtra(EXTRA_NOTIFICATION_BUNDLE)
        // A missing bundle or missing parcel gives null, and the work ends without showing
        // anything.
        val data = bundle?.getParcelable<NotificationData>(EXTRA_NOTIFICATION_DATA)
        if (data != null) {
            showNotification(data)
        }
    }

    companion object {
        private const val EXTRA_NOTIFICATION_BUNDLE = "notification_data"

        private const val EXTRA_NOTIFICATION_DATA = "notification_bundle_data"

        /**
         * Every enqueue uses this id, because JobIntentService expects a stable job id for each
         * service class.
         */
        private const val JOB_ID_FOR_NOTIFICATION = 6666

        fun start(context: Context, data: NotificationData) {
            val intent = Intent(context, NotificationService::class.java)
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_NOTIFICATION_DATA, data)
            intent.putExtra(EXTRA_NOTIFICATION_BUNDLE, bundle)
            JobIntentService.enqueueWork(context, NotificationService::class.java, JOB_ID_FOR_NOTIFICATION, intent)
        }
    }
}

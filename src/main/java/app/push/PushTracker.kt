/*
 * createPendingIntent remembers the application context and builds the launch intent. track later
 * uses that context, or the application's own if none was kept, to broadcast the push-notify
 * event. So track also works before any intent was built.
 */
package app.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * Opens of push notifications: the tap intent that carries the message, and the report of an open
 * to analytics (its push-notify event).
 */
internal object PushTracker {
    private const val EVENT_PUSH_NOTIFY = "com.valvilio.esd.sdk.events.push.notify"
    /**
     * Holds only an application context, set by createPendingIntent.
     */
    private var context: Context? = null

    fun createPendingIntent(context: Context?, action: String, id: String?, data: Map<String, String>): PendingIntent {
        this.context = context!!.applicationContext
        return RichPushHelper.createLaunchIntent(context, action, data, id)
    }

    fun track(messageData: Map<String, String>) {
        // With neither context available, the open is not reported at all.
        val context = context ?: tw.com.valvilio.point.app.PointApplication.getAppContext() ?: return
        // setPackage limits the broadcast to receivers in this app.
        val intent = Intent(EVENT_PUSH_NOTIFY).setPackage(context.packageName)
        // Only keys present in the message become extras: a message with just rid and title yields
        // an intent with those two.
        messageData["rid"]?.let { intent.putExtra("rid", it) }
        messageData["notification_id"]?.let { intent.putExtra("notification_id", it) }
        messageData["message"]?.let { intent.putExtra("message", it) }
        messageData["title"]?.let { intent.putExtra("title", it) }
        context.sendBroadcast(intent)
    }

    /**
     * Rich-template opens are reported exactly like plain ones.
     */
    fun trackRichTemplate(messageData: Map<String, String>) = track(messageData)
}

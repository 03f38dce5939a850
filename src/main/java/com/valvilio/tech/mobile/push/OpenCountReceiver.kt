/*
 * Handles a notification action broadcast. It records the action through
 * RichPushComponentUtil.handleAction. Before Android S it also launches the app for launch_app
 * actions and dismisses the notification.
 */
package com.valvilio.tech.mobile.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings
import app.push.RichPushComponentUtil

/**
 * This receiver takes care of the action click for the rich notifications with buttons.
 */
@SuppressFBWarnings(
    value = ["SIC_INNER_SHOULD_BE_STATIC_ANON", "ANDROID_BROADCAST"]
)
class OpenCountReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        intent.action?.let { action ->
            val notificationId = intent.getStringExtra("${action}notification_id")
            RichPushComponentUtil.handleAction(context, intent, notificationId)

            // From S onward only handleAction runs here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (action.contains("launch_app")) {
                    // client's custom handle - launch app
                    val launchApp = context.packageManager.getLaunchIntentForPackage(context.packageName)
                    val launchIntent = Intent(launchApp)
                    context.startActivity(launchIntent)

                    // remove notification bar
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

                    // The stored ID string goes through parseNotificationId before the
                    // notification is cancelled; nothing is cancelled when there is no ID.
                    notificationId?.let {
                        RichPushComponentUtil.cancelNotification(
                            context,
                            RichPushComponentUtil.parseNotificationId(it)
                        )
                    }
                }
            }
        }
    }
}

/*
 * Opens the app's notification settings and tells whether a channel is switched off.
 */
package app.visibility

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings

object NotificationSettings {
    /** Opens the system notification settings of this app. */
    fun open(context: Context) {
        // NEW_TASK lets a non-activity context start the settings screen.
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun isChannelEnabled(context: Context, channelId: String): Boolean {
        val manager = context.getSystemService(NotificationManager::class.java)
        // An unknown channel id gives a null importance, which counts as enabled; only a channel
        // set to IMPORTANCE_NONE counts as off.
        return manager.getNotificationChannel(channelId)?.importance != NotificationManager.IMPORTANCE_NONE
    }
}

/*
 * Keeps the API 29 bubble call apart, so callers must check the SDK level before calling it.
 */
package app.push

import android.app.NotificationChannel
import android.os.Build
import androidx.annotation.RequiresApi

internal object ChannelCompat {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun setAllowBubbles(channel: NotificationChannel, allow: Boolean) {
        channel.setAllowBubbles(allow)
    }
}

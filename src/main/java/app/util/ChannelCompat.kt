package app.util

import android.app.NotificationChannel
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import java.net.HttpURLConnection
import java.net.URL

/**
 * Notification helpers across API levels: channel bubbles (API 29+) and the big-picture image.
 */
object ChannelCompat {
    fun setAllowBubbles(channel: NotificationChannel, allow: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            channel.setAllowBubbles(allow)
        }
    }

    /**
     * Downloads the image on the calling thread, which must not be the main one. Null when it cannot be read.
     */
    fun loadBitmapFromUrl(url: String): Bitmap? = try {
        (URL(url).openConnection() as HttpURLConnection).inputStream.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }
}

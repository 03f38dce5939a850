/*
 * Downloads and decodes an image on the calling thread, so it must not be called on the main
 * thread.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.HttpURLConnection
import java.net.URL

object BitmapLoader {
    /** Blocking download of a notification image; null when it cannot be had. */
    fun loadBitmapFromUrl(url: String): Bitmap? = try {
        (URL(url).openConnection() as HttpURLConnection).run {
            doInput = true
            connect()
            // use closes the stream; decodeStream returns null for data it cannot decode.
            inputStream.use { BitmapFactory.decodeStream(it) }
        }
    } catch (e: Exception) {
        // Any failure, such as a malformed URL or a network error, gives null.
        null
    }
}

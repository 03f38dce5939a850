package com.valvilio.tech.mobile.push

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

/**
 * This is a blocking network call and must run off the main thread, as
 * TaskRunner.executeInBackground does. For HTTP status 400 and above, inputStream throws
 * IOException, which goes to the error callback.
 */
internal class BitmapDownloader internal constructor(private val url: String) : Callable<Bitmap> {
    /**
     * Computes a result, or throws an exception if unable to do so.
     *
     * @return computed result
     * @throws IOException if unable to compute a result
     */
    @Throws(IOException::class)
    override fun call(): Bitmap {
        val url = URL(url)
        val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
        connection.doInput = true
        connection.connect()
        return connection.inputStream.use { BitmapFactory.decodeStream(it) }
    }
}

/*
 * Stores each collapse key with the time it was first seen, as a millisecond string in a
 * properties file under the app's no-backup directory. Every call reads the whole file afresh
 * through loadProperties, and every write rewrites it whole through storeProperties, so no state
 * is kept in memory between calls. Callers record keys with put, drop old ones with removeExpired
 * and check hasValue before showing a message.
 */
package app.push

import android.content.Context
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.Properties
import java.util.concurrent.TimeUnit
import kotlin.math.abs

@SuppressFBWarnings
internal class CollapseKeyStore(context: Context) {
    private var filePath: String? = (context.noBackupFilesDir.absolutePath + File.separator + "push_collapse_key.properties")
    private val logger = Logger(CollapseKeyStore::class.java.simpleName)

    private fun loadProperties(): Properties {
        val properties = Properties()

        try {
            // When the file does not exist yet, as on first run, opening it throws an IOException,
            // which is logged, and an empty Properties is returned.
            val inputStream =
                InputStreamReader(FileInputStream(filePath), StandardCharsets.UTF_8)
            inputStream.use { input ->
                properties.load(input)
            }
        } catch (e: IOException) {
            logger.error(e, "Failed to load properties from internal file")
        }
        return properties
    }

    private fun storeProperties(properties: Properties) {
        try {
            if (filePath != null) {
                FileOutputStream(filePath).use { fos ->
                    OutputStreamWriter(fos, StandardCharsets.UTF_8).use { osw ->
                        properties.store(osw, "")
                    }
                }
            }
        } catch (e: IOException) {
            logger.error(e, "Failed to store properties into internal file")
        }
    }

    fun put(key: String?, value: String?) {
        if (key == null) {
            return
        }

        val properties = loadProperties()
        // A null value leaves the entries unchanged, but the file is still rewritten.
        value?.let {
            properties.setProperty(key, value)
        }
        storeProperties(properties)
    }

    /* Saved collapse keys expire after 24 hours */
    fun removeExpired() {
        val properties = loadProperties()
        for (key in properties.stringPropertyNames()) {
            try {
                // Elapsed time is truncated to whole hours. An entry stored 23 h 59 min ago gives
                // 23 and is kept, while one 24 h old is removed. Because of abs, entries up to 24
                // h in the future are also kept.
                if (abs(TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - properties.getProperty(key).toLong())) < 24) {
                    continue
                }
            } catch (e: NumberFormatException) {
                // Entries whose value is not a number are kept.
                logger.error(e, "Invalid property data to get time in milliseconds")
                continue
            }
            properties.remove(key)
        }
        storeProperties(properties)
    }

    operator fun get(key: String?): String? {
        return if (key == null) {
            null
        } else loadProperties().getProperty(key)
    }

    fun hasValue(key: String?): Boolean {
        if (key == null) {
            return false
        }

        val value = loadProperties().getProperty(key)

        // A key stored with an empty value counts as absent.
        return !value.isNullOrEmpty()
    }
}

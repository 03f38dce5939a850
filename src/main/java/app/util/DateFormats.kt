package app.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateFormats {
    /**
     * Creates a date format with the specified date format.
     * Initially sets the time zone to UTC and locale to US.
     *
     * @param format The date format pattern.
     */
    fun createUtcFormat(format: String): DateFormat {
        // Each call returns a new instance because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the output independent of the device locale.
        return SimpleDateFormat(format, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}

/*
 * Type aliases and a day-difference helper for the tracking code.
 */
package app.tracking

import java.util.Date
import java.util.concurrent.TimeUnit

typealias JsonMap = HashMap<String, Any?>

typealias Logger = analytics.Logger

/**
 * Truncates toward zero: 47 hours gives 1, and a to before from gives a negative count.
 */
object DateDiffs {
    /**
     * Whole days from [from] to [to].
     */
    fun daysBetween(from: Date, to: Date): Long = TimeUnit.MILLISECONDS.toDays(to.time - from.time)
}

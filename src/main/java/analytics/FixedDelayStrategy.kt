/*
 * A strategy whose delay, in seconds, is fixed at construction. clampedDelay bounds any strategy's
 * delay to 0 through 60, so -5 becomes 0 and 90 becomes 60.
 */
package analytics

import kotlin.math.max
import kotlin.math.min

internal class FixedDelayStrategy(private val delay: Int) : SchedulingStrategy() {
    override fun getNextDelay(): Int {
        return delay
    }

    companion object {
        val delayed = FixedDelayStrategy(1)
        val immediate = FixedDelayStrategy(0)
        fun clampedDelay(strategy: SchedulingStrategy): Int = min(max(0, strategy.getNextDelay()), 60)
    }
}

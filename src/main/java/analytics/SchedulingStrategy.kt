package analytics

/**
 * Contract for obtaining the delay defined by the concrete strategy.
 */
abstract class SchedulingStrategy {

    /**
     * Calculates the delay.
     *
     * @return next delay
     */
    abstract fun getNextDelay(): Int
}

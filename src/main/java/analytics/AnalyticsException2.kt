package analytics

/**
 * Analytics internal exception.
 */
internal class AnalyticsException2(message: String) : RuntimeException(message)

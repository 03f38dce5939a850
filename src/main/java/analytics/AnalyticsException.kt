package analytics

/**
 * Analytics internal exception.
 */
class AnalyticsException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)

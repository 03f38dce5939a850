package crypto

object Logger {
    /**
     * Messages are discarded, so calls have no effect.
     */
    fun logMessage(message: String) {
        // Intentionally does nothing.
    }
}

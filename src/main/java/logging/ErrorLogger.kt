/*
 * Concrete Logger whose threshold level starts at ERROR.
 */
package logging

class ErrorLogger : Logger(LogLevel.ERROR) {
    override fun log(level: LogLevel, msg: String) {
        // no-op
    }
}

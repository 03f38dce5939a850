/*
 * Base logger where debug, info and error each pass a fixed level to the subclass's log
 * unfiltered, and isLoggable checks a level against the mutable threshold.
 */
package logging

abstract class Logger(var level: LogLevel) {

    abstract fun log(level: LogLevel, msg: String)

    fun debug(msg: String) {
        log(LogLevel.DEBUG, msg)
    }

    fun info(msg: String) {
        log(LogLevel.INFO, msg)
    }

    fun error(msg: String) {
        log(LogLevel.ERROR, msg)
    }

    fun isLoggable(lvl: LogLevel): Boolean {
        // Uses enum order: with threshold INFO, INFO and ERROR pass and DEBUG fails.
        return level <= lvl
    }
}

package app.log

import logging.LogLevel
import logging.Logger

/**
 * A logger that passes messages at or above its level to [emit].
 *
 * @param level the lowest level that is passed on
 */
class ThresholdLogger(level: LogLevel) : Logger(level) {

    private fun emit(msg: String) {
        // No output is produced for any level.
        when (level) {
            LogLevel.DEBUG -> Unit
            LogLevel.INFO    -> Unit
            LogLevel.ERROR   -> Unit
            else -> Unit
        }
    }

    override fun log(level: LogLevel, msg: String) {
        // A message is passed on only when its level is at or above this logger's level.
        if (this.level <= level) {
            emit(msg)
        }
    }
}

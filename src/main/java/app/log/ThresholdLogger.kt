package app.log

import org.koin.core.logger.Level
import org.koin.core.logger.Logger

/**
 * A logger that passes messages at or above its level to [emit].
 *
 * @param level the lowest level that is passed on
 */
class ThresholdLogger(level: Level) : Logger(level) {

    private fun emit(msg: String) {
        // No output is produced for any level.
        when (level) {
            Level.DEBUG -> Unit
            Level.INFO    -> Unit
            Level.ERROR   -> Unit
            else -> Unit
        }
    }

    override fun log(level: Level, msg: String) {
        // A message is passed on only when its level is at or above this logger's level.
        if (this.level <= level) {
            emit(msg)
        }
    }
}

/*
 * Writes to logcat under one tag per instance, and applies the format only when arguments are
 * given.
 */
package analytics

import android.util.Log

/**
 * Logcat logger of the analytics SDK. Debug and info lines are written only while debug logging is
 * on (globally or for this logger); otherwise warnings and errors at or above the set level.
 */
class Logger(private val tag: String = "Analytics") {
    private var debug = false
    private var level = Log.VERBOSE

    fun setDebug(enabled: Boolean) { debug = enabled }

    fun setLogLevel(level: Int) { this.level = level }

    fun debug(message: String, vararg args: Any?) = log(Log.DEBUG, null, message, args)

    fun info(message: String, vararg args: Any?) = log(Log.INFO, null, message, args)

    fun warn(message: String, vararg args: Any?) = log(Log.WARN, null, message, args)

    fun warn(cause: Throwable?, message: String, vararg args: Any?) = log(Log.WARN, cause, message, args)

    fun error(message: String, vararg args: Any?) = log(Log.ERROR, null, message, args)

    fun error(cause: Throwable?, message: String, vararg args: Any?) = log(Log.ERROR, cause, message, args)

    private fun log(priority: Int, cause: Throwable?, message: String, args: Array<out Any?>) {
        val verbose = debug || debugLoggingEnabled
        // Outside debug mode, a line must be at least WARN and at least the set level. With the
        // level at ERROR a warning is dropped, while at the default VERBOSE both warnings and
        // errors pass.
        if (!verbose && (priority < Log.WARN || priority < level)) return
        val text = if (args.isEmpty()) message else try {
            String.format(message, *args)
        } catch (e: Exception) {
            message + " " + args.joinToString()
        }
        Log.println(priority, tag, if (cause == null) text else text + "\n" + Log.getStackTraceString(cause))
    }

    companion object {
        /**
         * Shared by every Logger and volatile, so a change from any thread is seen at once.
         */
        @Volatile
        private var debugLoggingEnabled = false

        @JvmStatic
        fun setDebugLoggingEnabled(enabled: Boolean) { debugLoggingEnabled = enabled }
    }
}

/*
 * Writes tagged messages to the Android log. Debug and verbose messages are printed only after the
 * shared companion flag is set to true, while higher levels always pass. Debug-level output is
 * prefixed with the class, method and line of the first caller outside Logger, and long output is
 * split into pieces under 4000 characters.
 */
package app.push

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

class Logger(private val tag: String) {
    companion object {
        private var enabled: Boolean? = false
        @JvmStatic
        fun setEnabled(value: Boolean?){
            enabled = value
        }

        fun setEnabledFlag(value: Boolean) = setEnabled(value)
    }

    private fun callerLocation(): String {
        val stackArray = Thread.currentThread().stackTrace
        var caller: StackTraceElement? = null
        // The first two frames are skipped, and then every Logger frame, so the first remaining
        // frame is the outside caller, giving text such as "app.push.Foo#bar:42 ".
        for (i in Math.min(2, stackArray.size) until stackArray.size) {
            if (stackArray[i].className == Logger::class.java.name) {
                continue
            } else {
                caller = stackArray[i]
                break
            }
        }
        return if (caller != null) caller.className + "#" + caller.methodName + ":" + caller.lineNumber + " " else ""
    }

    @Synchronized
    private fun log(level: Int, cause: Throwable?, message: String, vararg args: Any?) {
        if (level > Log.DEBUG || enabled!!) {
            val printWriter = StringWriter(256)
            if (level <= Log.DEBUG) {
                printWriter.append(callerLocation())
            }

            printWriter.append(
                if (message.isEmpty() || args.isEmpty()) {
                    message
                } else {
                    String.format(message, *args)
                }
            )
            cause?.let {
                printWriter.append("\nCaused by: ")
                val pw = PrintWriter(printWriter, false)
                it.printStackTrace(pw)
                pw.flush()
            }
            val mostSize = 4000
            val msg = printWriter.toString()
            // Output of 4000 characters or more is split on newlines, and each line is cut into
            // 4000-character chunks, so a 9000-character line goes out as 4000, 4000 and 1000.
            // ASSERT messages are printed in neither branch.
            if (msg.length < mostSize) {
                if (level != Log.ASSERT) {
                    Log.println(level, tag, msg)
                }
            } else {
                val lines = msg.split("\n")
                lines.forEach { subLine ->
                    val chunks: Iterator<String> = subLine.chunked(mostSize).iterator()
                    while (chunks.hasNext()) {
                        val chunk = chunks.next()
                        if (level == Log.ASSERT) continue
                        Log.println(level, tag, chunk)
                    }
                }
            }
        }
    }

    fun debug(message: String, vararg args: Any?) {
        debugWithCause(null, message, *args)
    }

    fun debugWithCause(cause: Throwable?, message: String, vararg args: Any?) {
        log(Log.DEBUG, cause, message, *args)
    }

    fun error(cause: Throwable?, message: String, vararg args: Any?) {
        log(Log.ERROR, cause, message, *args)
    }
}

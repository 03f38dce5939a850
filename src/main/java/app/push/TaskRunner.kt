/*
 * A cached pool lets tasks run in parallel; the main-looper Handler brings each result back to the
 * main thread.
 */
package app.push

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Runs a task in the background and hands its result or error to the main thread. */
internal object TaskRunner {
    private val executor = Executors.newCachedThreadPool()
    private val handler = Handler(Looper.getMainLooper())

    fun <T> executeInBackground(callable: Callable<T>, onResult: (T) -> Unit, onError: (Exception) -> Unit): Future<T> =
        executor.submit(Callable {
            try {
                // onResult is posted, so it runs on the main thread after the task has returned.
                callable.call().also { handler.post { onResult(it) } }
            } catch (e: Exception) {
                handler.post { onError(e) }
                // Rethrown after onError is posted, so the Future fails too, with this exception
                // wrapped in an ExecutionException.
                throw e
            }
        })
}

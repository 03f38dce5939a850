/*
 * Small extensions for fragment navigation, LiveData updates from any thread, and optional error
 * toasts with a stack frame's file and method names.
 */
package point.ui.ext

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import app.util.AppExecutors
import tw.com.valvilio.point.app.PointApplication
import tw.com.valvilio.point.app.R

fun FragmentManager.clearBackStack() {
    // Each pass pops one entry synchronously, so the count drops every time and the loop ends on
    // an empty stack.
    while (this@clearBackStack.backStackEntryCount > 0) {
        this@clearBackStack.popBackStackImmediate()
    }
}

/**
 * Each call queues its own runnable, so every value reaches observers in order; LiveData.postValue
 * instead delivers only the last of several posts made before the main thread runs.
 */
fun <T> MutableLiveData<T>.postStackValue(value: T): Unit {
    // LiveData.setValue must run on the main thread, so the value is handed to the main executor.
    AppExecutors.mainThread.execute(Runnable {
        setStackValue(value = value)
    })
}

private fun <T> MutableLiveData<T>.setStackValue(value: T): Unit {
    setValue(value)
}

/**
 * Replaces whatever is in the container, R.id.container by default; addToBackStack lets back undo
 * the replace, and commit runs asynchronously.
 */
fun FragmentManager.replaceFragment(
    fragment: Fragment,
    containerId: Int = R.id.container
): Unit {
    beginTransaction().replace(containerId, fragment).addToBackStack(null).commit()
}

fun Throwable.showErrorToast(
    context: Context = PointApplication.appContext,
    duration: Int = Toast.LENGTH_LONG,
    show: Boolean = false
): Unit {
    // Falls back from message to the cause's message to localizedMessage; when all are null the
    // toast text ends in "null".
    val message: String? = this.message ?: this.cause?.message ?: this.localizedMessage
    // The toast is built and shown only when show is true, which defaults to false: a toast built off the main thread
    // (as API error callbacks run) throws.
    if (show) {
        val toast: Toast = Toast.makeText(
            context,
            Thread.currentThread().stackTrace[4].fileName + "\n" + Thread.currentThread().stackTrace[4].methodName + ":" + "\n" + message,
            duration
        )
        toast.show()
    }
}

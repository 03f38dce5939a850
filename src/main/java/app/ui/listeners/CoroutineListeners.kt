/*
 * Extension functions that wrap View listeners so that each event launches a new GlobalScope
 * coroutine, on the main dispatcher by default. Nothing ties these coroutines to the view's
 * lifecycle, so they keep running after the view is gone.
 */
package app.ui.listeners

import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun CompoundButton.onCheckedChange(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(CompoundButton, Boolean) -> Unit) {
    setOnCheckedChangeListener { view, c -> GlobalScope.launch(context) { handler(view, c) } }
}

fun View.onClick(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(View) -> Unit) {
    setOnClickListener { GlobalScope.launch(context) { handler(it) } }
}

fun View.onTouch(context: CoroutineContext = Dispatchers.Main, consumed: Boolean = false, handler: suspend CoroutineScope.(View, MotionEvent) -> Unit) {
    // The listener returns consumed at once, before the handler has run, so the handler cannot
    // decide whether the touch is consumed.
    setOnTouchListener { view, motionEvent -> GlobalScope.launch(context) { handler(view, motionEvent) }; consumed }
}

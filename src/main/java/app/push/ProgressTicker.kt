/*
 * Updates the owner's progress, then reposts itself on the owner's handler once per second.
 */
package app.push

import androidx.annotation.VisibleForTesting

@VisibleForTesting
internal class ProgressTicker(private val owner: RichPushAudioPlayer) : Runnable {
    override fun run() {
        owner.updateProgress()
        owner.handler.postDelayed(this, 1000L)
    }
}

/*
 * Shows an endless indeterminate bar: the inflated layout's progressDrawable view slides across
 * the frame in a loop that starts when the view is constructed.
 */
package tw.com.valvilio.point.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import tw.com.valvilio.point.app.R

class WebViewProgressBar(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    init {
        startProgressAnimation()
    }

    private fun startProgressAnimation() {
        inflate(getContext(), R.layout.webview_progressbar, this)

        // The view starts 30% of the parent's width off the left edge and ends one full width to
        // the right, past the right edge. Each pass takes 1500 ms and repeats forever, with
        // ease-in-out motion.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, -0.3f,
            Animation.RELATIVE_TO_PARENT, 1.0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f)
        animation.duration = 1500
        animation.isFillEnabled = true
        animation.fillAfter = true
        animation.repeatCount = Animation.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()

        findViewById<View>(R.id.progressDrawable).startAnimation(animation)
    }
}

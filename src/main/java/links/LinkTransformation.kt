/*
 * Replaces every URLSpan in a TextView's spannable text with a CustomTabSpan over the same range,
 * so tapped links open in a Custom Tab. Any other input is returned unchanged.
 */
package links

import android.graphics.Rect
import android.text.Spannable
import android.text.method.TransformationMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

class LinkTransformation: TransformationMethod{

    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return if(view is TextView) {
            when {
                view.text == null -> {
                    source
                }
                view.text is Spannable -> {
                    // The view's own text is changed in place and returned, rather than source.
                    val s = view.text as Spannable
                    val spans = s.getSpans(0, view.length(), URLSpan::class.java)
                    // Walks from the last span to the first. Each replacement uses
                    // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at a link's edges does not join it.
                    var i = spans.size - 1
                    while(i >= 0) {
                        val span = spans[i]
                        val start = s.getSpanStart(span)
                        val end = s.getSpanEnd(span)
                        val url = span.url
                        s.removeSpan(span)
                        s.setSpan(CustomTabSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        i--
                    }
                    s
                }
                else -> {
                    source
                }
            }
        } else {
            source
        }
    }

    override fun onFocusChanged(view: View, sourceText: CharSequence, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {}
}

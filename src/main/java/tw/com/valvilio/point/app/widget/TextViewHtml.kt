/*
 * Converts an HTML string with HtmlCompat in legacy mode, which separates block elements by blank
 * lines, into a styled Spanned and shows it as the text.
 */
package tw.com.valvilio.point.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/**
 * A TextView whose text can be given as HTML (bold, line breaks, links).
 */
class TextViewHtml @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    fun setHtmlText(html: String) {
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}

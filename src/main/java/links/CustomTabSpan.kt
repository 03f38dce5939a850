/*
 * Link span that opens its URL in a Custom Tab through androidx.browser, replacing the default
 * URLSpan click behaviour.
 */
package links

import android.content.Context
import android.net.Uri
import android.text.style.URLSpan
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent

internal class CustomTabSpan(url: String?): URLSpan(url) {

    private fun openUrl(context: Context, url: String) {
        // Clicking a link with an empty URL does nothing.
        if (url.isNotEmpty()) {
            CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
        }
    }

    /** event on link click */
    override fun onClick(widget: View) {
        openUrl(widget.context, url)
    }
}

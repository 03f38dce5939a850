/*
 * Provides small Android helpers plus one process-wide boolean flag held in the singleton:
 * HTML-to-Spanned conversion by API level, day and month label lookups, opening the store listing,
 * hiding the soft keyboard, a connectivity check and URL tests. urlMatches parses its strings and
 * passes them to matchesUri, which builds a fresh single-entry UriMatcher on every call. isHttpUrl
 * trims the link by hand before checking its scheme prefix. Apart from the flag, the helpers need
 * no particular call order.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.UriMatcher
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import tw.com.valvilio.point.app.R

object AppUtils {
    /** Callers reach the object as AppUtils.instance too. */
    val instance: AppUtils get() = this

    /**
     * Lives in the singleton, so the value set by setEnabled is what every later isEnabled call
     * sees until the process ends.
     */
    private var mIsEnabled = false

    fun isEnabled(): Boolean {
        return mIsEnabled
    }

    fun setEnabled(enabled: Boolean) {
        mIsEnabled = enabled
    }

    /**
     * From API 24 (N) an explicit mode flag is required; FROM_HTML_MODE_LEGACY keeps the block
     * separation of the deprecated single-argument call used on older devices.
     */
    fun toSpanned(content: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(content)
        }
    }

    /**
     * Always returns the 31 strings "1" to "31", whatever the month, so callers get no
     * month-length check.
     */
    fun getDayNumbers(): Array<String> {
        val dates = ArrayList<String>()
        val days = 31
        for (i in 1..days) {
            dates.add(i.toString())
        }
        return dates.toTypedArray()
    }

    /**
     * Returns the 1-based position of monthName in common_label_months, so the third entry gives
     * 3. It returns -1 when no entry is exactly equal.
     */
    fun getMonthIndex(monthName: String, resources: Resources): Int {
        var index: Int

        val months = resources.getStringArray(R.array.common_label_months)

        for (i in months.indices) {
            if (TextUtils.equals(monthName, months[i])) {
                // Months in Calendar start with zero
                index = i + 1
                return index
            }
        }
        return -1
    }

    fun openPlayStore(context: Context) {
        try {
            val uri = Uri.parse("market://details?id=${context.packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Devices without Google Play
            throw IllegalStateException("$e")
        }
    }

    fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags of 0 hide the keyboard with no condition, and the view's window token aims the
        // request at the window that holds the view.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isNetworkConnected(context: Context): Boolean {
        val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, which counts as not connected.
        val info = systemService.activeNetworkInfo
        return info != null && info.isConnected
    }

    fun urlMatches(url: String?, targetUrl: String): Boolean {
        // A null url becomes an empty Uri, which has no authority and so cannot match a target
        // that has one.
        val uri = Uri.parse(url ?: "")
        val uriToMatch = Uri.parse(targetUrl)
        return matchesUri(uri, uriToMatch)
    }

    /**
     * Registers the target's authority and path under code 0 and tests uri against it. If the
     * target lacks an authority or a path, nothing is registered, match returns NO_MATCH (-1), and
     * the result is false.
     */
    fun matchesUri(uri: Uri, targetUri: Uri): Boolean {
        val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        val targetUriAuthority = targetUri.authority
        val targetUriPath = targetUri.path
        val shouldMatch: Boolean
        if (targetUriAuthority != null && targetUriPath != null) {
            uriMatcher.addURI(targetUri.authority, targetUri.path, 0)
            // Ignore URLs without path if the base URL reference is just the root: "/"
            if (targetUri.path == "/" && uri.path == "/") {
                // When both paths are exactly "/", only the authorities are compared and the
                // matcher is skipped.
                shouldMatch = uri.authority == targetUri.authority
                return shouldMatch
            }
        }
        // Reached for any non-root case: the authority and each path segment must match, so target
        // "/a" does not match uri "/a/b".
        shouldMatch = uriMatcher.match(uri) == 0
        return shouldMatch
    }

    fun isHttpUrl(link: String): Boolean {
        var isUrl = false
        if (!TextUtils.isEmpty(link)) {
            var i = 0
            var isLookingAtFirstChar = true
            var iEndOffSet = link.length - 1
            while (i <= iEndOffSet) {
                val charAtIndex = if (isLookingAtFirstChar) link[i] else link[iEndOffSet]
                val charIsBlankOrWhiteSpace = charAtIndex <= ' '
                if (isLookingAtFirstChar) {
                    if (charIsBlankOrWhiteSpace) {
                        i++
                    } else {
                        isLookingAtFirstChar = false
                    }
                } else {
                    if (charIsBlankOrWhiteSpace) {
                        iEndOffSet--
                    } else {
                        break
                    }
                }
            }
            val trimmedLink = link.subSequence(i, iEndOffSet + 1).toString()
            if (trimmedLink.startsWith("https://") ||
                    trimmedLink.startsWith("http://")) {
                isUrl = true
            }
        }
        return isUrl
    }
}

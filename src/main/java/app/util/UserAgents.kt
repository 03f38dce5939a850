/*
 * Builds a user agent from the WebView's own string plus an app token, a fixed package prefix and
 * the installed versionName, joined by one space.
 */
package app.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.webkit.WebView

object UserAgents {
    private val tag: String = UserAgents::class.java.simpleName

    fun getUserAgent(webView: WebView): String {
        val user = getUserAgentPair(webView)
        return user.first + " " + user.second
    }

    fun getUserAgentPair(webView: WebView): Pair<String, String> {
        val webUA: String = webView.settings.userAgentString
        // Stays empty when the package lookup fails, which leaves getUserAgent ending in a
        // trailing space.
        var appVersion = ""
        try {
            val context: Context = webView.context
            val packageName: String = context.packageName
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(packageName, 0)
            appVersion = "com.example.point.app_android/" + packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.message
        }

        return webUA to appVersion
    }
}

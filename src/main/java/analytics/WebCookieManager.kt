/*
 * Copies cookies from the process cookie handler's store into the WebView cookie jar and expires
 * them again. Each pass ends with a flush, so the jar is written to storage.
 */
package analytics

import java.net.CookieHandler
import java.net.CookieStore
import java.net.HttpCookie

/**
 * Shares the RAT cookies with web pages: copies them, with the ckp and cka ids, into the WebView
 * cookie jar while web tracking is on, and removes them again.
 */
internal class WebCookieManager {
    var isEnabled = false

    /**
     * The store of the process cookie handler (where the rp cookie lives).
     */
    fun getCookieStore(): CookieStore =
        (CookieHandler.getDefault() as? java.net.CookieManager)?.cookieStore ?: java.net.CookieManager().cookieStore

    fun sync(url: String?, ckp: String?, cka: String?) {
        if (!isEnabled) return
        val web = android.webkit.CookieManager.getInstance()
        val store = getCookieStore()
        for (uri in store.urIs) {
            // With a url given, every stored cookie is set for that one address; without it, each
            // cookie goes to the URI it was stored under.
            val target = url ?: uri.toString()
            store.get(uri).forEach { web.setCookie(target, it.toString()) }
            ckp?.let { web.setCookie(target, "ckp=$it") }
            cka?.let { web.setCookie(target, "cka=$it") }
        }
        web.flush()
    }

    fun clearCookies(cookies: List<HttpCookie>) {
        val web = android.webkit.CookieManager.getInstance()
        val store = getCookieStore()
        for (uri in store.urIs) {
            cookies.forEach { web.setCookie(uri.toString(), "${it.name}=; Max-Age=0") }
            web.setCookie(uri.toString(), "ckp=; Max-Age=0")
            web.setCookie(uri.toString(), "cka=; Max-Age=0")
        }
        web.flush()
    }
}

/*
 * Cookie support for the analytics code: the fetcher contract the manager uses to hand out the rp
 * cookie, a cookie manager whose store persists, Java-friendly callback interfaces, and a flat
 * copy of a cookie that Gson can save.
 */
package analytics

import android.content.Context
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpCookie

/**
 * Gives the RAT "rp" cookie, fetching it from the endpoint when none is stored.
 */
abstract class RpCookieFetcher {
    internal abstract fun getCookieStore(): PersistentCookieStore

    /**
     * The cookie comes back through callback, not as a return value, and may be null; failure is
     * optional.
     */
    abstract fun getRpCookie(callback: (cookie: HttpCookie?) -> Unit, failure: ((error: Exception) -> Unit)?)
}

/**
 * The process cookie handler: accepts every cookie and keeps them in a [PersistentCookieStore].
 */
internal class RpCookieManager(url: String, context: Context) :
    CookieManager(PersistentCookieStore(CookieManager().cookieStore, url, context), CookiePolicy.ACCEPT_ALL)

/**
 * Single-method interfaces, so Java callers of getCookies can pass lambdas.
 */
fun interface CookieCallback {
    fun onCookie(cookie: HttpCookie?)
}

fun interface ErrorCallback {
    fun onError(e: Exception)
}

/**
 * The fields of an [HttpCookie], in a form Gson can write and read back.
 */
internal class SerializableHttpCookie(cookie: HttpCookie) {
    /**
     * Every field is copied when the wrapper is built, so later changes to the source cookie are
     * not carried over. toHttpCookie makes a fresh cookie on each call.
     */
    private val name: String = cookie.name
    private val value: String? = cookie.value
    private val domain: String? = cookie.domain
    private val path: String? = cookie.path
    private val maxAge: Long = cookie.maxAge
    private val secure: Boolean = cookie.secure
    private val httpOnly: Boolean = cookie.isHttpOnly
    private val version: Int = cookie.version
    private val comment: String? = cookie.comment
    private val commentURL: String? = cookie.commentURL
    private val portlist: String? = cookie.portlist
    private val discard: Boolean = cookie.discard

    fun toHttpCookie(): HttpCookie = HttpCookie(name, value).also {
        it.domain = domain
        it.path = path
        it.maxAge = maxAge
        it.secure = secure
        it.isHttpOnly = httpOnly
        it.version = version
        it.comment = comment
        it.commentURL = commentURL
        it.portlist = portlist
        it.discard = discard
    }
}

/*
 * Supplies the rp cookie for one URL, either from the cookie store or, when it is absent, after a
 * GET that lets the server set it. The constructor makes its cookie manager the process-wide
 * default CookieHandler before it builds the client, and every lookup reads that default handler.
 * getRpCookie runs on the given coroutine context, and create keeps one shared instance per URL.
 */
package analytics

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpCookie
import java.net.URI
import kotlin.coroutines.CoroutineContext

internal class CookieFetcher constructor(
    context: Context,
    private val url: String,
    client: HttpClient? = null,
    private val cookieManager: RpCookieManager = RpCookieManager(url, context),
    private val coroutineContext: CoroutineContext = Dispatchers.IO
) : RpCookieFetcher(){

    init {
        CookieHandler.setDefault(cookieManager)
    }

    // created after the default cookie handler is set, so the client picks it up
    private val client = client ?: HttpClient.create(url, true, 10000)

    /**
     * Returns null in three cases: the default handler is not a CookieManager, no cookie named rp
     * (matched in any case) is stored for the URL, or the URL is not a valid URI. The last case is
     * also logged and reported to the error callback.
     */
    private fun findRpCookie(): HttpCookie? {
        return (CookieHandler.getDefault() as? CookieManager)?.let { handler ->
            val cookieStore = handler.cookieStore
            try {
                return cookieStore[URI.create(url)].find { it.name.equals("rp", true) }
            } catch (e: IllegalArgumentException) {
                Logger().debug("Failed to create URI from the given url", e)
                AnalyticsManager.getErrorCallbackStatic()
                    ?.invoke(AnalyticsException("Failed to create URI from the given url", e))
            }
            return null
        }
    }

    private fun fetchCookie(
        callback: ((cookie: HttpCookie?) -> Unit)?,
        failure: ((error: Exception) -> Unit)?
    ) {
        // Any completed response re-reads the store, so callback can still receive null.
        client.get({ callback?.invoke(findRpCookie()) }, {
            Logger().debug("Rp cookie loading failed", it)
            failure?.invoke(it)
        })
    }

    companion object {
        private var instance: CookieFetcher? = null

        fun create(context: Context, url: String): RpCookieFetcher {
            // A different URL replaces the instance, and the new constructor installs its manager
            // as the default handler again.
            if (instance == null || !instance?.url.equals(url)) {
                instance = CookieFetcher(context, url)
            }
            return instance!!
        }
    }

    /**
     * Expects the manager's store to be a PersistentCookieStore; the cast throws otherwise.
     */
    override fun getCookieStore(): PersistentCookieStore {
        return cookieManager.cookieStore as PersistentCookieStore
    }

    override fun getRpCookie(callback: (cookie: HttpCookie?) -> Unit, failure: ((error: Exception) -> Unit)?) {
        CoroutineScope(coroutineContext).launch {
            val cookie = findRpCookie()
            if (cookie == null) {
                fetchCookie(callback, failure)
            } else {
                callback(cookie)
            }
        }
    }
}

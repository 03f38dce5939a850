/*
 * Wraps another CookieStore and also persists the cookie named rp so it survives restarts. On
 * creation the saved rp cookie and its URI are read back and added to the wrapped store. add,
 * remove and removeAll keep the preferences in step with the store, and get can hide rp and rat_v
 * from hosts other than the base URL host. On Android S and above the cookie goes through
 * SerializableHttpCookie for JSON.
 */
package analytics

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT

import com.google.gson.Gson

import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

/**
 * Persist cookies in between app sessions.
 */
internal open class PersistentCookieStore(
    private val cookieStore: CookieStore,
    baseUrl: String,
    context: Context
) : CookieStore {
    private val prefs =
        context.getSharedPreferences("rakuten_analytics_cookie_store", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val baseHost = URI.create(baseUrl).host
    /**
     * While true, get returns every cookie from the wrapped store unfiltered.
     */
    var allowAllDomains = true

    init {
        val json = prefs.getString("rp_cookie", null)
        val url = prefs.getString("rp_cookie_URL", null)
        if (json != null && url != null) {
            try {
                val cookie = when {
                    SDK_INT >= Build.VERSION_CODES.S -> gson.fromJson(json, SerializableHttpCookie::class.java).toHttpCookie()
                    else -> gson.fromJson(json, HttpCookie::class.java)
                }
                cookieStore.add(URI.create(url), cookie)
            } catch (e: Exception) {
                // Any parse or URI failure is passed to errorCallback when one is set, and
                // construction goes on without the cookie.
                AnalyticsManager.errorCallback?.invoke(AnalyticsException("Failed to add HTTP Cookie $json to the store.", e))
            }
        }
    }

    private fun filterRpCookies(cookies: List<HttpCookie>): List<HttpCookie> =
        mutableListOf<HttpCookie>().apply {
            for (cookie in cookies) if (!"rp".equals(
                    cookie.name,
                    ignoreCase = true
                ) && !"rat_v".equals(cookie.name, ignoreCase = true)
            ) add(cookie)
        }

    override fun add(uri: URI, cookie: HttpCookie) {
        // Only one rp cookie is kept: a newer one overwrites the saved JSON and URI.
        if (cookie.name.equals("rp", ignoreCase = true)) {
            prefs.edit()
                .putString("rp_cookie_URL", uri.toString())
                .putString(
                    "rp_cookie",
                    when {
                        SDK_INT >= Build.VERSION_CODES.S -> gson.toJson(SerializableHttpCookie(cookie))
                        else -> gson.toJson(cookie)
                    }
                )
                .apply()
        }
        cookieStore.add(uri, cookie)
    }

    override fun get(uri: URI): List<HttpCookie> =
        cookieStore.get(uri).run {
            if (!allowAllDomains && uri.host != baseHost) filterRpCookies(this)
            else this
        }

    override fun getCookies(): MutableList<HttpCookie> = cookieStore.cookies

    override fun getURIs(): MutableList<URI> = cookieStore.urIs

    override fun remove(uri: URI, cookie: HttpCookie): Boolean {
        if (cookie.name.equals("rp", ignoreCase = true)) {
            prefs.edit()
                .remove("rp_cookie")
                .remove("rp_cookie_URL")
                .apply()
        }
        return cookieStore.remove(uri, cookie)
    }

    override fun removeAll(): Boolean {
        // Clears the whole preferences file, not just the rp keys.
        prefs.edit().clear().apply()
        return cookieStore.removeAll()
    }
}

/*
 * Supplies the device-side data sent with push registration. fetchRpCookie asks the analytics
 * manager for cookies asynchronously and hands the cookie value to the listener. buildSetTagsJson
 * turns registration options and that cookie into a "set_tags" JSON command. The listener must be
 * set before fetching, or the result is dropped.
 */
package app.push

import analytics.AnalyticsManager
import analytics.CookieCallback
import analytics.ErrorCallback
import org.json.JSONException
import org.json.JSONObject

class PushDeviceTarget internal constructor(private val analyticsManager: AnalyticsManager) {
    private val logger = Logger(PushDeviceTarget::class.java.simpleName)
    private var listener: RpCookieCallback? = null

    internal constructor() : this(AnalyticsManager.instance())

    fun setListener(listener: RpCookieCallback?) {
        this.listener = listener
    }

    /**
     * A null cookie is still delivered as null. On failure the error is only logged, and the
     * listener is not called.
     */
    fun fetchRpCookie() {
        analyticsManager.getCookies(
                CookieCallback{ cookie ->
                    listener?.onRpCookie(cookie?.value)
                },
                ErrorCallback {
                    e ->
                logger.error(e, "Failed to fetch rpCookie from analytics")
                })
    }

    /**
     * For example, options {"a":1} with cookie "x" give
     * {"type":"set_tags","body":{"mode":"append|update|remove","tags":{"a":1,"_rpCookie":"x"}}}.
     * With null options, tags hold only the cookie and the mode is "append|update".
     */
    fun buildSetTagsJson(options: Map<String?, Any?>?, rpCookie: String?): String {
        val outerJson = JSONObject()
        val bodyJson = JSONObject()
        val tagsJson = JSONObject()
        try {
            options?.forEach { (key, value) -> tagsJson.put(key, value) }
            rpCookie?.let { tagsJson.put("_rpCookie", it) }
            bodyJson.put("mode", if (options == null) "append|update" else "append|update|remove")
            bodyJson.put("tags", tagsJson)
            outerJson.put("type", "set_tags")
            outerJson.put("body", bodyJson)
        } catch (e: JSONException) {
            logger.error(e, "Failed to create Json from options data")
        }
        return outerJson.toString()
    }

    interface RpCookieCallback {
        fun onRpCookie(cookie: String?)
    }
}

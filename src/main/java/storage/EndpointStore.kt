/*
 * Writes with apply, so the value reaches memory at once and the disk asynchronously.
 */
package storage

import android.content.Context

/**
 * Keeps an endpoint URL in a preferences file.
 */
internal object EndpointStore {
    fun putString(context: Context, prefFile: String, key: String, value: String) {
        context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}

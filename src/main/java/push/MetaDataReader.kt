/*
 * Reads the manifest meta-data Bundle again on every call. getStringMetaData turns any stored
 * value into text, and getBooleanMetaData returns null rather than false for a missing key.
 */
package push

import android.content.Context
import android.content.pm.PackageManager

/** Reads the application's manifest meta-data; null when the key is absent. */
object MetaDataReader {
    private fun metaData(context: Context) =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData

    /** Numeric values (a sender id is one) are read as their text. */
    fun getStringMetaData(context: Context, key: String): String? = metaData(context)?.get(key)?.toString()

    /**
     * The containsKey check matters because Bundle.getBoolean returns false for an absent key,
     * which would hide the difference from null.
     */
    fun getBooleanMetaData(context: Context, key: String): Boolean? =
        metaData(context)?.takeIf { it.containsKey(key) }?.getBoolean(key)
}

/*
 * Holds decoded bitmaps in one process-wide LRU cache limited to 6 MiB of pixel bytes, evicting
 * the least recently used entries first.
 */
package app.push

import android.graphics.Bitmap
import android.util.LruCache

internal object BitmapCache {
    private val cache = object : LruCache<String, Bitmap>(6 * 1024 * 1024) {
        override fun sizeOf(key: String?, bitmap: Bitmap): Int {
            return bitmap.byteCount
        }
    }

    fun put(key: String?, bitmap: Bitmap?){
        bitmap?.let {
            // First write wins: a key that is already cached keeps its bitmap.
            if (get(key) == null) {
                cache.put(key, bitmap)
            }
        }
    }

    fun get(key: String?): Bitmap?{
        return cache.get(key)
    }

    fun remove(key: String?) {
        cache.remove(key)
    }
}

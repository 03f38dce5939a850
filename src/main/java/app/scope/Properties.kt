/*
 * A string-keyed map, backed by a ConcurrentHashMap unless another map is given. put overwrites an
 * existing key, and a null value throws at the cast to Any.
 */
package app.scope

import java.util.concurrent.ConcurrentHashMap

data class Properties(private val data: MutableMap<String, Any> = ConcurrentHashMap()) {
    fun <T> put(key: String, value: T) {
        data[key] = value as Any
    }


}

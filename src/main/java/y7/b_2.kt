@file:JvmName("b_2")

package y7

import java.util.Arrays

/**
 * Creates an array of the given [size] whose elements are all null.
 */
@Suppress("UNCHECKED_CAST")
internal fun <E> a(size: Int): Array<E> {
    require(size >= 0) { "capacity must be non-negative." }
    // The cast is unchecked: the runtime array type is Object[], whatever E is.
    return arrayOfNulls<Any?>(size) as Array<E>
}

internal fun <T> Array<T>.b(newSize: Int): Array<T> {
    // Growing pads the copy with nulls; shrinking truncates it.
    return Arrays.copyOf(this, newSize)
}

@Suppress("UNCHECKED_CAST")
internal fun <E> Array<E>.c(index: Int) {
    this[index] = null as E
}

/**
 * fromIndex is inclusive and toIndex is exclusive.
 */
internal fun <E> Array<E>.d(fromIndex: Int, toIndex: Int) {
    for (index in fromIndex until toIndex) {
        c(index)
    }
}

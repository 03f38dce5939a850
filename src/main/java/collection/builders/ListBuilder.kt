/*
 * Array helpers for a growable list: an array of a given size filled with nulls, a resized copy,
 * and clearing of slots that no longer hold elements.
 */
package collection.builders

import java.util.Arrays

/**
 * Creates an array of the given [size] whose elements are all null.
 */
@Suppress("UNCHECKED_CAST")
internal fun <E> arrayOfUninitializedElements(size: Int): Array<E> {
    require(size >= 0) { "capacity must be non-negative." }
    // The cast is unchecked: the runtime array type is Object[], whatever E is.
    return arrayOfNulls<Any?>(size) as Array<E>
}

internal fun <T> Array<T>.copyOfUninitializedElements(newSize: Int): Array<T> {
    // Growing pads the copy with nulls; shrinking truncates it.
    return Arrays.copyOf(this, newSize)
}

@Suppress("UNCHECKED_CAST")
internal fun <E> Array<E>.resetAt(index: Int) {
    // Clearing a slot drops the array's reference to the removed element.
    this[index] = null as E
}

/**
 * fromIndex is inclusive and toIndex is exclusive.
 */
internal fun <E> Array<E>.resetRange(fromIndex: Int, toIndex: Int) {
    // resetRange(2, 5) clears indices 2, 3 and 4; an empty range clears nothing.
    for (index in fromIndex until toIndex) {
        resetAt(index)
    }
}

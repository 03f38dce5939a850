/*
 * A mutable entry set whose membership test and removal are final and go through entry-typed
 * hooks.
 */
package collection.builders

import kotlin.collections.AbstractMutableSet

internal abstract class AbstractMapBuilderEntrySet<E : Map.Entry<out K, out V>, K, V> : AbstractMutableSet<E>() {
  abstract fun containsEntry(element: Map.Entry<K, V>): Boolean

  /**
   * Takes an entry of any key and value types, so the subclass must check the types itself.
   */
  abstract fun removeEntry(element: Map.Entry<*, *>): Boolean

  /**
   * Subclasses implement containsEntry and removeEntry instead of contains and remove.
   */
  final override fun contains(element: E): Boolean = containsEntry(element)

  final override fun remove(element: E): Boolean = removeEntry(element)
}

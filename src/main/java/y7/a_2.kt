package y7

import kotlin.collections.AbstractMutableSet

internal abstract class a_2<E : Map.Entry<out K, out V>, K, V> : AbstractMutableSet<E>() {
  abstract fun k(element: Map.Entry<K, V>): Boolean

  abstract fun q(element: Map.Entry<*, *>): Boolean

  /**
   * Subclasses implement k and q instead of contains and remove.
   */
  final override fun contains(element: E): Boolean = k(element)

  final override fun remove(element: E): Boolean = q(element)
}

package p8

/**
 * Invocable with one receiver as (T) -> V, and i narrows to m_2.a_2.
 */
interface m_2<T, out V> : k_2<V>, (T) -> V {
    operator fun get(receiver: T): V

    interface a_2<T, out V> : k_2.b_2<V>, (T) -> V

    override fun i(): m_2.a_2<T, V>
}

package p8

/**
 * Invocable with no arguments as () -> V, and i narrows to l_2.a_2.
 */
interface l_2<out V> : k_2<V>, () -> V {
    fun get(): V

    interface a_2<out V> : k_2.b_2<V>, () -> V

    override fun i(): l_2.a_2<V>
}

package p8

/**
 * Adds j, whose result is an a_2 callable with a Unit result.
 */
interface h_2<out V> : k_2<V> {
    interface a_2<out V> : k_2.a_2<V>, g_2<Unit>

    fun j(): h_2.a_2<V>
}

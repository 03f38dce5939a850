package p8

/**
 * Its nested b_2 is both an a_2 leading back to a k_2 and a callable g_2.
 */
interface k_2<out V> : c_2<V> {
    interface b_2<out V> : k_2.a_2<V>, g_2<V>


    fun i(): k_2.b_2<V>

    interface a_2<out V> {
        fun A(): k_2<V>
    }
}

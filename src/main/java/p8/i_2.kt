package p8

/**
 * x takes a receiver and a value, and j narrows to a_2, invocable as (T, V) -> Unit.
 */
interface i_2<T, V> : m_2<T, V>, h_2<V> {
    fun x(receiver: T, value: V)

    interface a_2<T, V> : h_2.a_2<V>, (T, V) -> Unit

    override fun j(): i_2.a_2<T, V>
}

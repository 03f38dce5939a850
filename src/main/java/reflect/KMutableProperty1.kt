/*
 * Read access comes from KProperty1 and write access from set; the overridden setter narrows its
 * return type, so callers get a two-argument function.
 */
package reflect

/**
 * set takes a receiver and a value, and setter narrows to Setter, invocable as (T, V) -> Unit.
 */
interface KMutableProperty1<T, V> : KProperty1<T, V>, KMutableProperty<V> {
    fun set(receiver: T, value: V)

    interface Setter<T, V> : KMutableProperty.Setter<V>, (T, V) -> Unit

    override fun setter(): KMutableProperty1.Setter<T, V>
}

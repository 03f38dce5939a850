/*
 * get is an operator, so prop[receiver] reads through it; the type is also a one-argument
 * function.
 */
package reflect

/**
 * Invocable with one receiver as (T) -> V, and getter narrows to KProperty1.Getter.
 */
interface KProperty1<T, out V> : KProperty<V>, (T) -> V {
    operator fun get(receiver: T): V

    interface Getter<T, out V> : KProperty.Getter<V>, (T) -> V

    override fun getter(): KProperty1.Getter<T, V>
}

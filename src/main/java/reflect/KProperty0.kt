/*
 * Offers both get() and the function type's invoke(), each taking no argument and yielding V.
 */
package reflect

/**
 * Invocable with no arguments as () -> V, and getter narrows to KProperty0.Getter.
 */
interface KProperty0<out V> : KProperty<V>, () -> V {
    fun get(): V

    interface Getter<out V> : KProperty.Getter<V>, () -> V

    override fun getter(): KProperty0.Getter<V>
}

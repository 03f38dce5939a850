/*
 * Root of KProperty0, KProperty1 and KMutableProperty, each of which overrides getter with a
 * narrower Getter type.
 */
package reflect

/**
 * Its nested Getter is both an Accessor leading back to a KProperty and a callable KFunction.
 */
interface KProperty<out V> : KCallable<V> {
    interface Getter<out V> : KProperty.Accessor<V>, KFunction<V>


    fun getter(): KProperty.Getter<V>

    interface Accessor<out V> {
        fun property(): KProperty<V>
    }
}

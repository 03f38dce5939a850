/*
 * Setter is also a property Accessor, so setter().property() leads back to the property.
 */
package reflect

/**
 * Adds setter, whose result is a Setter callable with a Unit result.
 */
interface KMutableProperty<out V> : KProperty<V> {
    interface Setter<out V> : KProperty.Accessor<V>, KFunction<Unit>

    fun setter(): KMutableProperty.Setter<V>
}

/*
 * Describes a generic type parameter by name, upper bounds, and variance; it is itself a
 * KClassifier.
 */
package reflect

import kotlin.reflect.KClassifier
import kotlin.reflect.KVariance

interface KTypeParameter : KClassifier {
    val name: String

    /**
     * Bounds are given as KType values, and variance yields a KVariance.
     */
    val upperBounds: List<KType>

    fun variance(): KVariance
}

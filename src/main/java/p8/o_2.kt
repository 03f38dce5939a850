package p8

import kotlin.reflect.KClassifier
import kotlin.reflect.KVariance

interface o_2 : KClassifier {
    val name: String

    /**
     * Bounds are given as n_2 values, and r yields a KVariance.
     */
    val upperBounds: List<n_2>

    fun r(): KVariance
}

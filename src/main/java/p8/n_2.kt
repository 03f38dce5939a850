package p8

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier
import kotlin.reflect.KTypeProjection

interface n_2 : KAnnotatedElement {
    /**
     * May return null, while c always returns a list.
     */
    fun d(): KClassifier?

    fun c(): List<KTypeProjection>

    fun o(): Boolean
}

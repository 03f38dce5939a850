package p8

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier
import kotlin.reflect.KDeclarationContainer

/**
 * Combines f_2, b_2 and e_2. u yields T and t may return null.
 */
interface d_2<out T> : KDeclarationContainer, KAnnotatedElement, KClassifier {

    fun u(): T

    fun m(): Boolean

    fun q(): Boolean

    fun s(): Boolean

    fun t(): String?

    override fun hashCode(): Int
}

/*
 * A separate interface from kotlin.reflect.KClass despite the name, so the two are not
 * interchangeable; T is covariant, so a KClass of a subtype passes as one of its supertype.
 */
package reflect

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier
import kotlin.reflect.KDeclarationContainer

/**
 * Combines KDeclarationContainer, KAnnotatedElement and KClassifier. u yields T and t may return null.
 */
interface KClass<out T> : KDeclarationContainer, KAnnotatedElement, KClassifier {

    fun u(): T

    fun m(): Boolean

    fun q(): Boolean

    fun s(): Boolean

    fun t(): String?

    override fun hashCode(): Int
}

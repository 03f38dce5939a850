/*
 * Declares a type's classifier, its type arguments as KTypeProjection values, and whether it is
 * marked nullable.
 */
package reflect

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier
import kotlin.reflect.KTypeProjection

interface KType : KAnnotatedElement {
    /**
     * May return null, while arguments always returns a list.
     */
    fun classifier(): KClassifier?

    fun arguments(): List<KTypeProjection>

    fun isMarkedNullable(): Boolean
}

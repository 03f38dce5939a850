/*
 * Base of the callable reflection interfaces in package reflect; KFunction and KProperty extend
 * it, adding to the two call forms.
 */
package reflect

import kotlin.reflect.KAnnotatedElement

/**
 * Callable with positional varargs or with a map keyed by KParameter, and yields R.
 */
interface KCallable<out R> : KAnnotatedElement {
    fun call(vararg args: Any?): R

    fun callBy(args: Map<KParameter, Any?>): R

    fun returnType(): KType

    val name: String

    val parameters: List<KParameter>
}

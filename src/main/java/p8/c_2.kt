package p8

import kotlin.reflect.KAnnotatedElement

/**
 * Callable with positional varargs or with a map keyed by j_2, and yields R.
 */
interface c_2<out R> : KAnnotatedElement {
    fun e(vararg args: Any?): R

    fun w(args: Map<j_2, Any?>): R

    fun g(): n_2

    val name: String

    val parameters: List<j_2>
}

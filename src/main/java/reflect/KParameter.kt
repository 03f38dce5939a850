/*
 * Describes one parameter of a KCallable: index places it in parameters, name may be null, and
 * kind reports one of the nested Kind values.
 */
package reflect

import kotlin.reflect.KAnnotatedElement

interface KParameter : KAnnotatedElement {
    fun type(): KType

    fun b(): Boolean

    val index: Int

    val name: String?

    fun kind(): KParameter.Kind

    fun z(): Boolean

    /**
     * The three kinds a KParameter can be, as reported by kind().
     */
    enum class Kind {
        INSTANCE,
        EXTENSION_RECEIVER,
        VALUE
    }
}

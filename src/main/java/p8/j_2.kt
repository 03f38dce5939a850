package p8

import kotlin.reflect.KAnnotatedElement

interface j_2 : KAnnotatedElement {
    fun a(): n_2

    fun b(): Boolean

    val index: Int

    val name: String?

    fun l(): j_2.a_2

    fun z(): Boolean

    /**
     * The three kinds a j_2 can be, as reported by l().
     */
    enum class a_2 {
        INSTANCE,
        EXTENSION_RECEIVER,
        VALUE
    }
}

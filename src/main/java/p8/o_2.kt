package p8

interface o_2 : e_2 {
    val name: String

    /**
     * Bounds are given as n_2 values, and r yields a q_2.
     */
    val upperBounds: List<n_2>

    fun r(): q_2
}

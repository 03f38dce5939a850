package p8

interface n_2 : b_2 {
    /**
     * May return null, while c always returns a list.
     */
    fun d(): e_2?

    fun c(): List<p_2>

    fun o(): Boolean
}

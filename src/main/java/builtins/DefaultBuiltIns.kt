package builtins

import builtins.h_2

class DefaultBuiltIns(initialize: Boolean = true) : h_2(
    oa.f_2("DefaultBuiltIns")
) {

    init {
        if (initialize) {
            f(false)
        }
    }

    companion object {
        /**
         * This is created eagerly when the companion initializes, so getDefault always returns
         * this same instance.
         */
        private val defaultInstance = DefaultBuiltIns()

        @JvmStatic
        fun getDefault(): DefaultBuiltIns = defaultInstance
    }
}

/*
 * Provides a KotlinBuiltIns backed by a lock-based storage manager, with one shared instance
 * created eagerly when the companion loads.
 */
package builtins

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

class DefaultBuiltIns(initialize: Boolean = true) : KotlinBuiltIns(
    LockBasedStorageManager("DefaultBuiltIns")
) {

    init {
        if (initialize) {
            createBuiltInsModule(false)
        }
    }

    companion object {
        /**
         * getDefault always returns this same instance.
         */
        private val defaultInstance = DefaultBuiltIns()

        @JvmStatic
        fun getDefault(): DefaultBuiltIns = defaultInstance
    }
}

/*
 * Gives its implementers a Koin instance.
 */
package app.di.scope

import org.koin.core.Koin
import org.koin.core.context.GlobalContext

interface ScopeOwner {

    val scopeManager: Koin

    class DefaultScopeOwner {

        companion object {
            /**
             * The owner is ignored and the global Koin is returned, so Koin must be started first.
             */
            fun createScopeManager(owner: ScopeOwner): Koin = GlobalContext.get()
        }
    }
}

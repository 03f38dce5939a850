package app.di.scope

import koin.global.KoinGlobal

interface ScopeOwner {

    val scopeManager: ScopeManager

    class DefaultScopeOwner {

        companion object {
            fun createScopeManager(owner: ScopeOwner): ScopeManager = KoinGlobal.getInstance().scopeManager
        }
    }
}

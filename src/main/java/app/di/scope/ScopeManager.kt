/*
 * Owns a scope store, a scope registry and a root ScopeInstance with the id "-Root-". Closing a
 * scope by id is handed to the store, and the root is closed separately.
 */
package app.di.scope

import app.di.instance.ScopeInstance
import app.di.registry.ScopeRegistry
import app.di.registry.ScopeStore

class ScopeManager {
    private val scopeStore = ScopeStore()
    private val scopeRegistry = ScopeRegistry()
    private val rootScope = ScopeInstance("-Root-", true, this)

    fun closeRoot() {
        rootScope.close()
    }

    fun closeScope(scopeId: String) {
        scopeStore.closeScope(scopeId)
    }

    fun getRootScope(): ScopeInstance = rootScope

    fun getScopeStore(): ScopeStore = scopeStore
}

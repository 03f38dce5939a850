package app.di.instance

import app.di.scope.ScopeManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.scope.Scope

/**
 * When no scope is given, scope falls back to the manager's root scope, or null without a manager.
 */
class InstanceContext(
    val koin: ScopeManager? = null,
    val scope: Scope? = koin?.rootScope,
    private val parameters: (() -> ParametersHolder)? = null
) {
    /**
     * The parameter lambda runs once, at construction; without one an empty holder is used.
     */
    val resolvedParameters: ParametersHolder = parameters?.invoke() ?: emptyParametersHolder()
}

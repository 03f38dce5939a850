/*
 * Bundles what a definition needs when it is created: the Koin container, a scope that defaults to
 * the root scope, and parameters.
 */
package app.di.instance

import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeDefinition

class InstanceContext(
    val koin: Koin? = null,
    val scope: Scope? = koin?.getScope(ScopeDefinition.ROOT_SCOPE_ID),
    private val parameters: (() -> DefinitionParameters)? = null
) {
    /**
     * Resolved once at construction; a missing supplier gives an empty holder.
     */
    val resolvedParameters: DefinitionParameters = parameters?.invoke() ?: emptyParametersHolder()
}

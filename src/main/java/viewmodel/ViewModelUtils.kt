/*
 * Resolves a ViewModel for a LifecycleOwner from its dependency scope, passing the owner itself
 * and leaving the store-owner argument of ViewModelParameters at its default.
 */
package viewmodel

import android.content.ComponentCallbacks
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.di.android.AndroidScopeProvider
import app.di.params.ParametersHolder
import app.di.scope.ScopeManager
import app.di.vm.ViewModelParameters
import app.di.vm.ViewModelResolver
import app.name.Qualifier
import app.reflection.PropertyLike

/**
 * The cast throws ClassCastException when the owner is not also a ComponentCallbacks, as an
 * Activity or Fragment is.
 */
private fun LifecycleOwner.getScope(): ScopeManager {
    return AndroidScopeProvider.getScope(this as ComponentCallbacks)
}

fun <VM : ViewModel> LifecycleOwner.getViewModel(
    clazz: PropertyLike<VM>,
    qualifier: Qualifier?,
    parameters: (() -> ParametersHolder)?
): VM = ViewModelResolver.resolve(getScope(), ViewModelParameters(clazz, this, qualifier, parameters = parameters))

/*
 * Resolves a ViewModel for a Fragment from that Fragment's dependency scope, handing the resolver
 * the qualifier, optional parameters and from, which supplies the ViewModelStoreOwner to use.
 */
package viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.di.android.AndroidScopeProvider
import app.di.params.ParametersHolder
import app.di.vm.ViewModelParameters
import app.di.vm.ViewModelResolver
import app.name.Qualifier
import app.reflection.PropertyLike

fun <VM: ViewModel> Fragment.getSharedViewModel(
    clazz: PropertyLike<VM>,
    qualifier: Qualifier?,
    from: () -> ViewModelStoreOwner,
    parameters: (() -> ParametersHolder)?
): VM {
    val scope = AndroidScopeProvider.getScope(this)
    return ViewModelResolver.resolve(scope, ViewModelParameters(clazz, this, qualifier, from, parameters))
}

/*
 * Supplies lazily built Java package fragments, keyed by fully qualified name. Every public method
 * goes through getOrCreatePackageFragment. That method first asks the class finder for the package
 * and only then creates or reuses a cached fragment, so a name the finder does not know yields no
 * fragment and nothing is cached for it. All fragments share one resolver context with an empty
 * type parameter resolver.
 */
package lazy.annotations

import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.lazy.JavaResolverComponents
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext
import kotlin.reflect.jvm.internal.impl.load.java.lazy.TypeParameterResolver
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.utils.addIfNotNull

class LazyPackageProvider(
    components: JavaResolverComponents,
) : PackageFragmentProvider {
    /**
     * Built once and passed to every fragment the cache creates.
     */
    private val c = LazyJavaResolverContext(components, TypeParameterResolver.EMPTY, lazyOf(null))
    private val packageCache = c.storageManager.createCache<FqName, LazyJavaPackageFragment>()

    private fun getOrCreatePackageFragment(fqName: FqName): LazyJavaPackageFragment? =
        c.components.classFinder.findPackage(fqName)?.let { jPackage ->
            packageCache.computeIfAbsent(fqName) {
                LazyJavaPackageFragment(c, jPackage)
            }
        }

    override fun getPackageFragments(fqName: FqName): List<LazyJavaPackageFragment> =
        listOfNotNull(getOrCreatePackageFragment(fqName))

    override fun collectPackageFragments(
        fqName: FqName,
        packageFragments: MutableCollection<PackageFragmentDescriptor>,
    ) {
        packageFragments.addIfNotNull(getOrCreatePackageFragment(fqName))
    }

    override fun getSubPackagesOf(
        fqName: FqName,
        nameFilter: (Name) -> Boolean,
    ): List<FqName> = getOrCreatePackageFragment(fqName)?.getSubPackageFqNames() ?: emptyList()
}

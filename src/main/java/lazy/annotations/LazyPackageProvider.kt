package lazy.annotations

import descriptors.PackageFragmentDescriptor
import descriptors.PackageFragmentProvider
import fragments.LazyPackageFragment
import naming.FqName
import naming.Name
import utils.addIfNotNull

class LazyPackageProvider(
    components: ResolverComponents,
) : PackageFragmentProvider {
    private val c = ResolverContext(components, TypeParameterResolver.EMPTY, lazyOf(null))
    private val packageCache = c.storageManager.createCache<FqName, LazyPackageFragment>()

    /**
     * Packages the class finder cannot find return null and are not cached, so they are looked up
     * again on every call.
     */
    private fun getOrCreatePackageFragment(fqName: FqName): LazyPackageFragment? =
        c.components.classFinder.findPackage(fqName)?.let { jPackage ->
            packageCache.computeIfAbsent(fqName) {
                LazyPackageFragment(c, jPackage)
            }
        }

    /**
     * Returns either an empty list or a single fragment.
     */
    override fun getPackageFragments(fqName: FqName): List<LazyPackageFragment> =
        listOfNotNull(getOrCreatePackageFragment(fqName))

    override fun collectPackageFragments(
        fqName: FqName,
        packageFragments: MutableCollection<PackageFragmentDescriptor>,
    ) {
        packageFragments.addIfNotNull(getOrCreatePackageFragment(fqName))
    }

    /**
     * An unknown package yields no subpackages.
     */
    override fun getSubPackagesOf(
        fqName: FqName,
        nameFilter: (Name) -> Boolean,
    ): List<FqName> = getOrCreatePackageFragment(fqName)?.getSubPackageFqNames() ?: emptyList()
}

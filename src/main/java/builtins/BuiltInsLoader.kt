/*
 * Defines a factory contract for the package fragment provider that serves built-in declarations,
 * and finds its implementation at runtime through ServiceLoader. DEFAULT is resolved on first
 * access and throws IllegalStateException when no implementation is registered.
 */
package builtins

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.AdditionalClassPartsProvider
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.ClassDescriptorFactory
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import java.util.ServiceLoader

interface BuiltInsLoader {
    fun createPackageFragmentProvider(
        storageManager: StorageManager,
        module: ModuleDescriptor,
        classDescriptors: Iterable<ClassDescriptorFactory>,
        platformDependentExtensions: PlatformDependentDeclarationFilter,
        additionalClassPartsProvider: AdditionalClassPartsProvider,
        isFallback: Boolean
    ): PackageFragmentProvider

    companion object {
        // first implementation registered through META-INF/services
        val DEFAULT: BuiltInsLoader by lazy(LazyThreadSafetyMode.PUBLICATION) {
            // With PUBLICATION mode, threads racing on first access may each run this lookup, but
            // the first stored value is the one everyone gets. The interface's own class loader is
            // used, so the lookup does not depend on the thread's context loader.
            ServiceLoader.load(
                BuiltInsLoader::class.java,
                BuiltInsLoader::class.java.classLoader
            ).firstOrNull()
                ?: error("No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager")
        }
    }
}

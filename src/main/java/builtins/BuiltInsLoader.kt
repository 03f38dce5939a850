package builtins

import java.util.ServiceLoader

interface BuiltInsLoader {
    fun createPackageFragmentProvider(
        storageManager: oa.n_2,
        module: y8.d0_2,
        classDescriptors: Iterable<a9.b_2>,
        platformDependentExtensions: a9.c_2,
        additionalClassPartsProvider: a9.a_2,
        isFallback: Boolean
    ): y8.h0_2

    companion object {
        // first implementation registered through META-INF/services
        val DEFAULT: BuiltInsLoader by lazy(LazyThreadSafetyMode.PUBLICATION) {
            // This uses the interface's own class loader, not the thread context loader.
            ServiceLoader.load(
                BuiltInsLoader::class.java,
                BuiltInsLoader::class.java.classLoader
            ).firstOrNull()
                ?: error("No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager")
        }
    }
}

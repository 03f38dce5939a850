/*
 * Koin provider that keeps one lazily built object: the first get builds it through create, later
 * gets return that same object, and drop clears it so the next get rebuilds.
 */
package app.di.instance

import org.koin.core.Koin
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.InstanceContext
import org.koin.core.instance.InstanceFactory

class SingleInstance<T>(
    koin: Koin,
    beanDefinition: BeanDefinition<T>
) : InstanceFactory<T>(koin, beanDefinition) {

    /**
     * Holds at most one instance until drop clears it.
     */
    private var instance: T? = null

    override fun isCreated() = instance != null

    @Suppress("UNCHECKED_CAST")
    override fun get(context: InstanceContext): T {
        if (instance == null) {
            instance = create(context)
        }
        return (instance as? T) ?: throw IllegalStateException("Single instance created couldn't return value")
    }

    override fun drop() {
        // The callback runs before the field is cleared, so it receives the live object.
        beanDefinition.callbacks.onClose?.invoke(instance)
        instance = null
    }
}

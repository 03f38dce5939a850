/*
 * Koin instance provider that never caches: each get builds a new object through create, so
 * isCreated always reports false.
 */
package app.di.instance

import org.koin.core.Koin
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.InstanceContext
import org.koin.core.instance.InstanceFactory

class FactoryInstance<T>(
    koin: Koin,
    beanDefinition: BeanDefinition<T>
) : InstanceFactory<T>(koin,
    beanDefinition) {
    override fun isCreated() = false

    override fun get(context: InstanceContext): T {
        return create(context)
    }

    override fun drop() {
        // No object is held, so the close callback receives null.
        beanDefinition.callbacks.onClose?.invoke(null)
    }
}

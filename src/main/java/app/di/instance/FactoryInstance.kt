package app.di.instance

import app.scope.BeanDefinition

/**
 * Resolves to a fresh instance on every call; no instance is kept between calls.
 */
class FactoryInstance<T>(
    beanDefinition: BeanDefinition<T>
) : BaseInstance<T>(
    beanDefinition) {
    override fun onCreate(context: InstanceContext) = Unit

    override fun <T> resolveInstance(context: InstanceContext): T {
        return createInstance(context)
    }

    override fun close() {
        // No instance is retained, so the close hook always receives null.
        beanDefinition.onClose?.invoke(null)
    }
}

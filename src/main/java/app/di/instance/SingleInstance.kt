package app.di.instance

import app.scope.BeanDefinition

class SingleInstance<T>(
    beanDefinition: BeanDefinition<T>
) : BaseInstance<T>(beanDefinition) {

    /**
     * Holds at most one instance until close clears it.
     */
    private var instance: T? = null

    override fun onCreate(context: InstanceContext) = Unit

    @Suppress("UNCHECKED_CAST")
    override fun <T> resolveInstance(context: InstanceContext): T {
        // A null result is never cached, so creation is retried on the next call.
        if (instance == null) {
            instance = createInstance(context)
        }
        // Throws when creation produced null or the value does not cast to the requested type.
        return (instance as? T) ?: throw IllegalStateException("Single instance created couldn't return value")
    }

    override fun close() {
        // Receives null if the instance was never resolved; clearing it lets the next resolve
        // create a new one.
        beanDefinition.onClose?.invoke(instance)
        instance = null
    }
}

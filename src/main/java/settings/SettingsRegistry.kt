/*
 * Collects bean definitions and merges each one's options with the registry-wide flags before
 * storing it.
 */
package settings

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Options
import org.koin.core.scope.ScopeDefinition

/**
 * Holds the registered definitions and applies the registry's creation and override flags to them.
 */
class SettingsRegistry(private val isCreatedAtStart: Boolean, private val override: Boolean) {

    val definitions = ArrayList<BeanDefinition<*>>()
    val entries = ArrayList<ScopeDefinition>()

    /**
     * Writes into definition.options in place, so the caller's definition object is changed.
     */
    private fun applyOptions(definition: BeanDefinition<*>, options: Options) {
        // The flags are ORed, so either side can switch one on but neither can switch it off. For
        // example, registry true with options false gives true.
        definition.options.isCreatedAtStart = options.isCreatedAtStart || isCreatedAtStart
        definition.options.override = options.override || override
    }

    /**
     * Register a definition with specific options in to the registry.
     *
     * @param definition The definition to register.
     * @param options The options required by the definition.
     */
    fun <T> register(definition: BeanDefinition<T>, options: Options) {
        applyOptions(definition, options)
        // Definitions are kept in call order; duplicates are not rejected here.
        definitions.add(definition)
    }
}

package settings

import app.entry.Entry
import app.scope.Definition
import app.scope.Options

/**
 * Holds the registered definitions and applies the registry's creation and override flags to them.
 */
class SettingsRegistry(private val isCreatedAtStart: Boolean, private val override: Boolean) {

    val definitions = ArrayList<Definition<*>>()
    val entries = ArrayList<Entry>()

    private fun applyOptions(definition: Definition<*>, options: Options) {
        definition.options.createdAtStart = options.createdAtStart || isCreatedAtStart
        definition.options.override = options.override || override
    }

    /**
     * Register a definition with specific options in to the registry.
     *
     * @param definition The definition to register.
     * @param options The options required by the definition.
     */
    fun <T> register(definition: Definition<T>, options: Options) {
        applyOptions(definition, options)
        definitions.add(definition)
    }
}

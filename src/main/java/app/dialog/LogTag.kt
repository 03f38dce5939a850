/*
 * Builds log tags from a class's simple name, cut to its first 23 characters; the provider object
 * computes its tag once and reuses it.
 */
package app.dialog

fun createLogTagProvider(clazz: Class<*>): LogTagProvider = object:LogTagProvider {
	private val tag = getLogTag(clazz)
	override val logTag get() = tag
}

fun getLogTag(clazz: Class<*>): String = truncatedSimpleName(clazz)

// Log tags are limited to 23 characters.
private fun truncatedSimpleName(clazz: Class<*>): String {
	val simpleName = clazz.simpleName
    return if (simpleName.length > 23) simpleName.substring(0, 23) else simpleName
}

/*
 * Turns each character that is not a letter or digit into "_", e.g. "a-b" becomes "a_b".
 */
package naming

object NameSanitizer {
    private val pattern = Regex("[^\\p{L}\\p{Digit}]")

    @JvmStatic
    fun sanitize(name: String): String {
        return pattern.replace(name, "_")
    }
}

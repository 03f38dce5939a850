/*
 * Declares three internal states with no data or methods of their own.
 */
package naming

internal enum class WordState {
    BEGINNING,

    MIDDLE,

    AFTER_DOT
}

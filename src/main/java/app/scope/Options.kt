/*
 * Two mutable flags, both false by default, with data-class equality and copy.
 */
package app.scope

data class Options(
    var isCreatedAtStart: Boolean = false,

    var override: Boolean = false
)

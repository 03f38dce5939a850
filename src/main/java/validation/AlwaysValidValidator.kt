/*
 * Validator whose isValid returns true on every call.
 */
package validation

class AlwaysValidValidator : Validator {

    override fun isValid(): Boolean = true
}

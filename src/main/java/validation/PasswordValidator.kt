/*
 * Checks a password field in one of two modes chosen at construction: non-empty only, or at least
 * 8 characters with no asterisk. The rules sit in PasswordRules so other code in the module can
 * call them directly.
 */
package validation

import android.text.TextUtils
import android.widget.EditText
import java.io.UnsupportedEncodingException
import java.util.regex.Pattern

class PasswordValidator @JvmOverloads constructor(
    private val passwordView: EditText,
    private val checkIfEmptyOnly: Boolean = false
) : Validator {

    override fun isValid(): Boolean {
        val password = passwordView.text.toString()
        return if (checkIfEmptyOnly) {
            // The text is not trimmed, so "  " counts as filled.
            !TextUtils.isEmpty(password)
        } else {
            // "abcdefgh" passes; "abcdefg*" has 8 characters but fails because of the asterisk.
            PasswordRules.hasMinimumLength(password)
                    && PasswordRules.hasNoAsterisk(password)
        }

    }

    companion object PasswordRules {
        /**
         * Checks whether the password contains '<', '¥', a space or multi-byte characters.
         *
         * @param password The password to test for forbidden characters.
         * @return `true` if password contains forbidden characters. `false` otherwise.
         */
        internal fun hasForbiddenChars(password: String): Boolean {
            // The regex must match the whole string, so the .* on each side lets the forbidden
            // character sit anywhere.
            return Regex(".*[<¥ ].*").matches(password) || hasMultiByteChars(password)
        }

        /**
         * Checks whether the password contains characters that take more than one byte in UTF-8.
         *
         * @param password The password to check for multi-byte characters.
         * @return `true` if password contains a multi-byte character. `false` otherwise.
         */
        private fun hasMultiByteChars(password: String): Boolean {
            // "abc" is 3 characters and 3 bytes, so the result is false; "é" is 1 character but 2
            // bytes, so the result is true.
            return try {
                // If the password.length differs from the byte length, then the password contains some multi-byte
                // UTF-8 characters.
                password.length != password.toByteArray(Charsets.UTF_8).size
            } catch (e: UnsupportedEncodingException) {
                return false
            }
        }

        internal fun hasNoAsterisk(password: String): Boolean = noAsteriskPattern.matcher(password).matches()

        /**
         * Length counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
         * as two.
         */
        internal fun hasMinimumLength(password: String): Boolean = password.length >= 8

        private val TAG = PasswordValidator::class.java.simpleName
        /**
         * Also rejects the empty string, because + needs at least one character.
         */
        private val noAsteriskPattern = Pattern.compile("^[^*]+$")
    }
}

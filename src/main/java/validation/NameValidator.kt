/*
 * Accepts a name whose trimmed length is 1 to 32 characters, so a name of only spaces fails.
 * NicknameValidator shares the rule through NameRules.
 */
package validation

import android.widget.EditText

open class NameValidator(protected val nameView: EditText) : Validator {

    override fun isValid(): Boolean {
        val name = nameView.text.toString().trim()
        return NameRules.isLengthValid(name)
    }

    companion object NameRules {
        internal fun isLengthValid(name: String): Boolean = name.length in 1..32
    }
}

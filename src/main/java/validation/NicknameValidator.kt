/*
 * Lets an empty nickname through and otherwise applies the NameRules length check of 1 to 32 to
 * the trimmed text. So "   " passes and a 33-character nickname fails.
 */
package validation

import android.text.TextUtils
import android.widget.EditText

/**
 * A validator that behaves similar to [NameValidator]; however if the nickname
 * field is blank then we class it as always valid.
 */
class NicknameValidator(nickNameView: EditText) : NameValidator(nickNameView) {

    override fun isValid(): Boolean {
        val nickName = nameView.text.toString().trim()
        return if (TextUtils.isEmpty(nickName)) {
            true // allow blank field
        } else NameValidator.NameRules.isLengthValid(nickName)
    }
}

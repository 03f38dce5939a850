/*
 * Checks the registration validators on views built on the Robolectric application. EmailValidator
 * is tested as a whole and through its separate EmailRules checks, along with the length and
 * character rules of NameValidator, NicknameValidator and PasswordValidator. DateValidator is
 * tested on day and month TextViews with a year field, together with its static isFutureDate.
 */
package validation

import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the registration form's validators apply, each group once. */
@RunWith(RobolectricTestRunner::class)
class ValidationRulesTest {
    /**
     * A real EditText, since the validators take the field and read its text.
     */
    private fun field(text: String) = EditText(RuntimeEnvironment.getApplication()).apply { setText(text) }

    @Test
    fun emailRules() {
        assertTrue(EmailValidator(field("taro@example.com")).isValid())
        assertFalse(EmailValidator.EmailRules.hasAtSign("taro.example.com"))
        assertFalse(EmailValidator.EmailRules.hasNoEdgeDot("taro@example.com."))
        assertFalse(EmailValidator.EmailRules.hasNoConsecutiveDots("ta..ro@example.com"))
        assertFalse(EmailValidator.EmailRules.isAscii("taró@example.com"))
        // The whole validator rejects this address even though it has an at sign, only ASCII and
        // no doubled or edge dot.
        assertFalse(EmailValidator(field("a@b.c")).isValid())
    }

    @Test
    fun nameNicknameAndPasswordRules() {
        // Names pass with 1 to 32 characters, nicknames accept blank text, and passwords pass with
        // 8 characters but fail with 7 or with "*".
        assertEquals(listOf(false, true, true, false), listOf("", "M", "M".repeat(32), "M".repeat(33)).map { NameValidator(field(it)).isValid() })
        assertEquals(listOf(true, true, false), listOf("  ", "Mei", "M".repeat(33)).map { NicknameValidator(field(it)).isValid() })
        assertEquals(listOf(true, false, false), listOf("secret12", "secret1", "secret*12").map { PasswordValidator(field(it)).isValid() })
    }

    @Test
    fun birthdayAndFutureDateRules() {
        val context = RuntimeEnvironment.getApplication()
        fun birthday(day: String, month: String, year: String) =
            DateValidator(TextView(context).apply { text = day }, TextView(context).apply { text = month }, field(year)).isValid()
        // A birthday may be left wholly empty, but a partial date, a three-digit year or "0000"
        // fails.
        assertTrue(birthday("", "", ""))
        assertTrue(birthday("10", "May", "1990"))
        assertFalse(birthday("10", "", "1990"))
        assertFalse(birthday("10", "May", "990"))
        assertFalse(birthday("10", "May", "0000"))
        // isFutureDate takes the month as a number, while the birthday check reads a month name
        // such as "May".
        assertFalse(DateValidator.isFutureDate("10", "5", "1990"))
        assertTrue(DateValidator.isFutureDate("10", "5", "2999"))
    }
}

/*
 * Validates the text of an email field by running it through regular-expression rules, all of
 * which must pass. isValid calls the rules in turn and stops at the first failure. Each rule
 * except isAscii and isWellFormed is the negation of a pattern that describes a bad shape. Every
 * pattern must match the whole string.
 */
package validation

import android.widget.EditText
import java.util.regex.Pattern

/**
 * A Validator which can check validity of an email entered in an [EditText].
 *
 *
 * Notes:
 *
 *
 * - An email address must always have an `at` sign: `@`
 *
 *
 * - An email address must only be ASCII.
 *
 *
 * - An email address cannot have a dot at the start or end of it nor before/after the `@` sign
 * : `.a`, `a.`, `.@a`, `a@.`
 *
 *
 * - An email address cannot have multiple consecutive dots: `a..b`
 */
class EmailValidator(private val emailView: EditText) : Validator {

    override fun isValid(): Boolean {
        val emailString = emailView.text.toString()
        return EmailRules.isWellFormed(emailString) && EmailRules.hasAtSign(emailString) &&
                EmailRules.hasNoEdgeAt(emailString) && EmailRules.hasDot(emailString) &&
                EmailRules.hasNoEdgeDot(emailString) && EmailRules.isAscii(emailString) &&
                EmailRules.hasNoConsecutiveDots(emailString)
    }

    /**
     * An object defining the email rules for email validation.
     */
    companion object EmailRules {
        fun isAscii(email: String): Boolean = asciiPattern.matcher(email).matches()

        fun hasNoEdgeAt(email: String): Boolean = !edgeAtPattern.matcher(email).matches()

        /**
         * An empty string does not match noAtPattern, so hasAtSign("") is true; isWellFormed
         * rejects it instead.
         */
        fun hasAtSign(email: String): Boolean = !noAtPattern.matcher(email).matches()

        fun hasNoEdgeDot(email: String): Boolean = !edgeDotPattern.matcher(email).matches()

        fun hasDot(email: String): Boolean = !noDotPattern.matcher(email).matches()

        fun hasNoConsecutiveDots(email: String): Boolean = !consecutiveDotsPattern.matcher(email).matches()

        fun isWellFormed(email: String) = emailPattern.matcher(email).matches() &&
                email.length >= 6 && email.length <= 100

        @Suppress("RegExpUnnecessaryNonCapturingGroup")
        private val emailPattern: Pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
        private val noAtPattern: Pattern = Pattern.compile("^[^@]+$")
        private val edgeAtPattern: Pattern = Pattern.compile("(^@.*|.*@$)")
        private val noDotPattern: Pattern = Pattern.compile("^[^\\.]+$")
        private val edgeDotPattern: Pattern = Pattern.compile("(^\\..*|.*\\.$)")
        /**
         * \p{ASCII} covers code points 0 to 127.
         */
        private val asciiPattern = Pattern.compile("^\\p{ASCII}*$")
        private val consecutiveDotsPattern = Pattern.compile("^.*\\.\\..*$")
    }
}

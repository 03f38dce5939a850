/*
 * Checks a day, month and year entered in three views. The date is valid when all three are filled
 * and the year is four characters other than "0000", or when all three are empty.
 */
package validation

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateValidator(private val dayView: TextView, private val monthView: TextView, private val yearView: EditText) : Validator {

    override fun isValid(): Boolean {
        val userDateYear = yearView.text.toString().trim()
        // && binds before ||, so this reads (all filled && four characters && not "0000") || all
        // empty. Day "5", month "3", year "1990" passes; a day on its own fails. Day and month
        // values are not range-checked.
        return allFields && hasAllFourDigits(userDateYear) && containsZero(userDateYear) || allFieldsEmpty
    }

    private val allFieldsEmpty: Boolean
        get() = TextUtils.isEmpty(dayView.text.toString())
                && TextUtils.isEmpty(monthView.text.toString())
                && TextUtils.isEmpty(yearView.text.toString())

    private val allFields: Boolean
        get() = !TextUtils.isEmpty(dayView.text.toString())
                && !TextUtils.isEmpty(monthView.text.toString())
                && !TextUtils.isEmpty(yearView.text.toString())

    private fun hasAllFourDigits(year: String): Boolean {
        return year.length == 4
    }

    /**
     * Returns false when str is a substring of "0000"; after the length check, only "0000" itself
     * is rejected.
     */
    private fun containsZero(str: String): Boolean {
        return !"0000".contains(str)
    }


    companion object {

        private val TAG = DateValidator::class.java.simpleName

        /**
         * Parses "year/month/day" with a lenient default-locale formatter, so a month of 13 rolls
         * into the next year. Text that cannot be parsed counts as a future date.
         */
        fun isFutureDate(day: String, month: String, year: String): Boolean {
            val now = Date() // now

            val birthday = "$year/$month/$day"
            val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())


            try {
                return sdf.parse(birthday).after(now) // is the date in the future?
            } catch (e: ParseException) {
                return true
            }

        }
    }
}

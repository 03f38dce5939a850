/*
 * Runs a member sign-up screen: it binds the layout to a RegisterViewModel, puts per-field checks
 * on focus loss, and uses a watcher that sets the view model's registerTriggered flag from a list
 * of validators. The gender, day and month rows open single-choice dialogs that pass the chosen
 * index to the view model and show the matching text. The register button checks that the
 * passwords match and that the birthday is not in the future, then attaches TermsDialogListener to
 * the token result and submits. When that result changes, the listener opens the terms screen and
 * finishes this activity. onCreate must build the watcher and listeners before the view model, and
 * fill the arrays and dobValidator before any row can be tapped.
 */
package tw.com.valvilio.point.app.view.register

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.api.MemberApiFactory
import app.base.BaseActivity
import app.register.binding.RegisterFragmentBinding
import app.res.ResIds
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.SimpleWebViewActivity
import tw.com.valvilio.point.app.widget.ClearableEditText
import app.util.AppUtils
import app.util.SingleChoiceDialog
import validation.AlwaysValidValidator
import validation.DateValidator
import validation.EmailValidator
import validation.NameValidator
import validation.NicknameValidator
import validation.PasswordValidator
import validation.Validator
import app.register.RegisterViewModel
import app.ui.listeners.onClick

class RegisterActivity : BaseActivity()
{
    /**
     * Set once in onCreate, then used by the pickers, the register button, hasBirthdayError and
     * onDestroy.
     */
    private lateinit var viewModel: RegisterViewModel
    /**
     * genders, months and days are filled in onCreate. Each picker sends the tapped position to
     * the view model and shows the string at that same position, so the stored index and the shown
     * text always match.
     */
    private lateinit var genders: Array<String>
    private lateinit var months: Array<String>
    private lateinit var days: Array<String>
    /**
     * A date check of its own over the day, month and year views, separate from the one inside
     * ValidationWatcher. It is used by the year field's GO action and by validateBirthday.
     */
    private lateinit var dobValidator: Validator
    /**
     * Only one instance exists per activity, so each register tap adds this same object to the
     * token result.
     */
    private val termsDialogListener = TermsDialogListener(this)

    /**
     * Holds the validators for the form. After every text change it writes into the view model
     * whether all of them pass.
     */
    inner class ValidationWatcher(firstNameView: EditText, lastNameView: EditText, nickNameView: EditText,
                                  passwordView: EditText, retypePasswordView: EditText,
                                  emailView: EditText, dayView: TextView,
                                  monthView: TextView, yearView: EditText) : TextWatcher
    {
        // Filled once in init and never changed afterwards.
        private val validators = ArrayList<Validator>()

        init
        {
            validators.add(EmailValidator(emailView))

            // Visibility is read only at construction. A name field that is shown or hidden later
            // keeps whatever inclusion it had here.
            if (firstNameView.visibility != View.GONE)
            {
                validators.add(NameValidator(firstNameView))
            }

            if (lastNameView.visibility != View.GONE)
            {
                validators.add(NameValidator(lastNameView))
            }

            if (nickNameView.visibility != View.GONE)
            {
                validators.add(NicknameValidator(nickNameView))
            }

            validators.add(PasswordValidator(passwordView))
            validators.add(PasswordValidator(retypePasswordView))
            validators.add(DateValidator(dayView, monthView, yearView))

            validators.add(AlwaysValidValidator())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
        {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
        {
        }

        // all() is true only if every validator passes. The list always holds the email, password
        // and date validators, so it is never empty.
        override fun afterTextChanged(s: Editable?)
        {
            viewModel.registerTriggered.set(validators.all { it.isValid() })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<RegisterFragmentBinding>(this,
                R.layout.activity_register)

        // The API client is not used here directly; it is handed to the view model, which performs
        // the submit.
        val api = MemberApiFactory.create(this)

        val firstNameView = findViewById<ClearableEditText>(ResIds.memberservice_first_name_field)
        val lastNameView = findViewById<ClearableEditText>(ResIds.memberservice_last_name_field)
        val nicknameView = findViewById<ClearableEditText>(ResIds.memberservice_nickname_field)
        val passwordView = findViewById<ClearableEditText>(ResIds.pwd)
        val retypePasswordView = findViewById<ClearableEditText>(ResIds.retype_pwd)
        val emailView = findViewById<ClearableEditText>(ResIds.email)

        val dayView = findViewById<TextView>(ResIds.input_day)
        val monthView = findViewById<TextView>(ResIds.input_month)
        val yearView = findViewById<EditText>(ResIds.input_year)

        // Must exist before the view model is created, because it is a constructor argument there.
        val validationWatcher = ValidationWatcher(firstNameView, lastNameView, nicknameView,
                passwordView, retypePasswordView, emailView, dayView,
                monthView, yearView)

        // Checks the email only when the field loses focus. Each rule is tested on its own, so one
        // input can fail several rules at once.
        val emailViewFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            val editText = v as EditText

            val input = editText.text.toString()

            // Gaining focus or blurring an empty field changes nothing, so an earlier error stays
            // on the field.
            if (!hasFocus && !TextUtils.isEmpty(input))
            {
                val emailError = StringBuilder()
                var valid = true

                if (!EmailValidator.EmailRules.hasAtSign(input))
                {
                    emailError.append(getString(R.string.member_service_msg_error_email_format)).append("\n")
                    valid = false
                }

                if (!EmailValidator.EmailRules.hasNoEdgeAt(input))
                {
                    emailError.append(getString(R.string.member_service_msg_error_email_wrong_at)).append("\n")
                    valid = false
                }

                if (!EmailValidator.EmailRules.hasDot(input))
                {
                    emailError.append(getString(R.string.member_service_msg_error_email_no_period)).append("\n")
                    valid = false
                }

                if (!EmailValidator.EmailRules.hasNoEdgeDot(input))
                {
                    emailError.append(getString(R.string.member_service_msg_error_email_period)).append("\n")
                    valid = false
                }

                if (!EmailValidator.EmailRules.isAscii(input))
                {
                    emailError.append(getString(R.string.member_service_msg_error_email_ascii)).append("\n")
                    valid = false
                }

                if (!EmailValidator.EmailRules.hasNoConsecutiveDots(input))
                {
                    emailError.append(getString(R.string.member_service_msg_error_email_many_period)).append("\n")
                    valid = false
                }

                // Rules: If the other rules do not catch it, we'll flip out the "final boss" against the input.

                if (!EmailValidator.EmailRules.isWellFormed(input) && valid)
                {
                    // This line runs only when all six specific rules passed (valid is still
                    // true), so the generic message never stacks on top of a specific one.
                    emailError.append(getString(R.string.member_service_msg_error_email_invalid)).append("\n")
                }

                // The collected text only decides whether an error appears. In every failing case
                // the field shows the format message.
                if (emailError.isNotEmpty())
                {
                    editText.error = getString(R.string.member_service_msg_error_email_format)
                }
                else
                {
                    editText.error = null
                }
            }
        }

        // Runs on focus loss with non-empty input and checks only the length rule.
        val nameViewFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            val editText = v as EditText

            val input = editText.text.toString()
            val errorMessage = StringBuilder()

            if (!hasFocus && !TextUtils.isEmpty(input))
            {
                if (!NameValidator.NameRules.isLengthValid(input))
                {
                    errorMessage.append(getString(R.string.member_service_msg_error_name)).append("\n")
                }

                if (errorMessage.isNotEmpty())
                {
                    // Trimming with it <= ' ' removes the trailing newline left by the last
                    // append.
                    editText.error = errorMessage.toString().trim { it <= ' ' }
                }
                else
                {
                    editText.error = null
                }
            }
        }

        // Checks the password field on blur. It collects every failed rule, one message per line.
        val passwordViewFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            val editText = v as EditText

            val newPassword = editText.text.toString()
            // The email is read at the moment of blur, so editing the email afterwards does not
            // re-run this check.
            val email = findViewById<ClearableEditText>(ResIds.email).text.toString()
            val errorMessage = StringBuilder()

            if (!hasFocus && !TextUtils.isEmpty(newPassword))
            {
                if (!PasswordValidator.PasswordRules.hasNoAsterisk(newPassword))
                {
                    errorMessage.append(getString(R.string.member_service_msg_error_password_asterisk)).append("\n")
                }

                if (!PasswordValidator.PasswordRules.hasMinimumLength(newPassword))
                {
                    errorMessage.append(getString(R.string.member_service_msg_error_password_length)).append("\n")
                }

                if (!TextUtils.isEmpty(email) && email.equals(newPassword, true))
                {
                    errorMessage.append(getString(R.string.member_service_msg_error_password_same_id)).append("\n")
                }

                // This rule reports true when the input is bad, so it has no negation, unlike the
                // checks above.
                if (PasswordValidator.PasswordRules.hasForbiddenChars(newPassword))
                {
                    errorMessage.append(getString(R.string.member_service_msg_error_password_invalid_char)).append("\n")
                }

                if (errorMessage.isNotEmpty())
                {
                    editText.error = errorMessage.toString().trim { it <= ' ' }
                }
                else
                {
                    editText.error = null
                }
            }
        }

        // The watcher and the three focus listeners are passed in, together with the email and
        // year fields.
        viewModel = RegisterViewModel(this,
                api,
                validationWatcher,
                emailViewFocusChangeListener,
                nameViewFocusChangeListener,
                passwordViewFocusChangeListener,
                findViewById<ClearableEditText>(ResIds.email),
                findViewById<EditText>(ResIds.input_year))

        // Binding expressions can read the view model only after this call.
        binding.setViewModel(viewModel)

        setContentView(binding.root)

        showTitleText(getString(R.string.register_title))

        // Show the cancel button, which goes back.

        val cancelButton = findViewById<TextView>(ResIds.tv_toolbar_cancel)
        cancelButton.visibility = View.VISIBLE

        cancelButton.onClick {
            onBackPressed()
        }

        // These must be filled before any picker row is tapped, because the dialogs index into
        // them.
        genders = resources.getStringArray(R.array.gender)
        months = resources.getStringArray(R.array.common_label_months)
        days = AppUtils.getDayNumbers()

        // A fresh PasswordTransformationMethod masks the text. The typeface is set to the default
        // on both password fields.
        findViewById<ClearableEditText>(ResIds.pwd).typeface = Typeface.DEFAULT
        findViewById<ClearableEditText>(ResIds.pwd).transformationMethod = PasswordTransformationMethod()

        findViewById<ClearableEditText>(ResIds.retype_pwd).typeface = Typeface.DEFAULT
        findViewById<ClearableEditText>(ResIds.retype_pwd).transformationMethod = PasswordTransformationMethod()

        // On NEXT the cursor does not move to another text field. Instead the keyboard is hidden
        // and the gender dialog opens through a click on its row.
        findViewById<ClearableEditText>(ResIds.retype_pwd).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT)
            {
                findViewById<ClearableEditText>(ResIds.retype_pwd).clearFocus()
                AppUtils.hideKeyboard(this@RegisterActivity, v)
                findViewById<RelativeLayout>(ResIds.select_gender_row).requestFocus()
                findViewById<RelativeLayout>(ResIds.select_gender_row).performClick()
                // Returning true consumes the action, so the default NEXT focus move does not also
                // run.
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        // Opens a single-choice dialog that closes itself after one tap.
        findViewById<RelativeLayout>(ResIds.select_gender_row).onClick {
            SingleChoiceDialog.showSelectOnTap(
                    this@RegisterActivity,
                    getString(R.string.member_service_label_gender_head),
                    genders,
                    object : SingleChoiceDialog.OnItemSelectedListener
                    {
                        override fun onItemSelected(position: Int)
                        {
                            // The view model receives the index, not the text.
                            viewModel.setGender(position)

                            val genderTextView = findViewById<TextView>(ResIds.select_gender_text)
                            genderTextView.text = genders[position]
                        }
                    }, autoDismiss = true)
        }

        findViewById<RelativeLayout>(ResIds.picker_day).onClick {
            SingleChoiceDialog.showSelectOnTap(
                    this@RegisterActivity,
                    getString(R.string.common_label_day),
                    days,
                    object : SingleChoiceDialog.OnItemSelectedListener
                    {
                        override fun onItemSelected(position: Int)
                        {
                            // Day positions index into the list from AppUtils.getDayNumbers.
                            viewModel.setDayOfMonth(position)

                            val dayTextView = findViewById<TextView>(ResIds.input_day)
                            dayTextView.text = days[position]
                        }
                    }, autoDismiss = true)
        }

        // The month dialog lives in the companion object and receives this activity explicitly.
        findViewById<RelativeLayout>(ResIds.picker_month).setOnClickListener {
            showMonthPicker(this@RegisterActivity, it)
        }

        dobValidator = DateValidator(
                findViewById<TextView>(ResIds.input_day),
                findViewById<TextView>(ResIds.input_month),
                findViewById<EditText>(ResIds.input_year))

        // On GO the year field gets an error if the date is invalid, then validateBirthday runs.
        // That call can replace or clear the error, but it does nothing when the year text is
        // blank.
        findViewById<EditText>(ResIds.input_year).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO)
            {
                if (!dobValidator.isValid())
                {
                    v.error = getString(R.string.member_service_msg_error_birthday_invalid)
                }

                AppUtils.hideKeyboard(this@RegisterActivity, v)

                validateBirthday()

                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        // Checks passwords first, then the birthday, and only then subscribes and submits.
        findViewById<Button>(ResIds.button_register).onClick {

            // Checking whether the new password and confirm password matches.

            val password = viewModel.password.get() ?: ""
            val retypePassword = viewModel.confirmPassword.get() ?: ""

            // A null password counts as empty, so two empty fields still lead to the mismatch
            // error.
            if (password.isNotEmpty() && password == retypePassword)
            {
                // Check birthday is valid.

                if (hasBirthdayError())
                {
                    // A future birthday stops the submit before the callback is added.
                    findViewById<EditText>(ResIds.input_year).error = getString(R.string.member_service_msg_error_birthday_invalid)
                    return@onClick
                }

                // Once the token result changes, the terms screen is opened and this screen closes.
                // The one listener is added again after a failed try, which the registry ignores.

                viewModel.tokenResult.addOnPropertyChangedCallback(termsDialogListener)

                // The callback is added before submit, so a result that arrives during the call is
                // still observed.
                viewModel.submit()
            }
            else
            {
                // An empty or mismatched password puts the error on the retype field, not on the
                // first password field.
                findViewById<ClearableEditText>(ResIds.retype_pwd)
                        .error = getString(R.string.member_service_msg_error_inconsistent)
            }
        }

        findViewById<RelativeLayout>(ResIds.memberservice_terms_button).onClick {
            // Each link row opens the web view activity with the page address under the key "url".
            SimpleWebViewActivity.LAUNCHER.start(this@RegisterActivity, "url",
                    "https://portal.example/twtermcondition?hideheaderandfooter=true")
        }

        findViewById<RelativeLayout>(ResIds.memberservice_point_terms_button).onClick {
            SimpleWebViewActivity.LAUNCHER.start(this@RegisterActivity, "url",
                    "https://portal.example/twpolicy?hideheaderandfooter=true")
        }

        findViewById<RelativeLayout>(ResIds.memberservice_privacy_button).onClick {
            SimpleWebViewActivity.LAUNCHER.start(this@RegisterActivity, "url",
                    "https://portal.example/twprivacy?hideheaderandfooter=true")
        }
    }

    override fun onDestroy()
    {
        // Dialogs owned by the view model are dismissed before the activity is torn down.
        viewModel.dismissDialog()
        super.onDestroy()
    }

    /**
     * Checks the birthday only when the year text is non-blank. Both checks add the same message,
     * so when both fail the field shows it twice, one per line.
     */
    private fun validateBirthday()
    {
        val input = findViewById<EditText>(ResIds.input_year).text.toString().trim()
        val errorMessage = StringBuilder()

        if (!TextUtils.isEmpty(input))
        {
            if (!dobValidator.isValid())
            {
                errorMessage.append(getString(R.string.member_service_msg_error_birthday_invalid)).append("\n")
            }

            // Invalid covers the date as a whole; this check adds the future-date case.
            if (hasBirthdayError())
            {
                errorMessage.append(getString(R.string.member_service_msg_error_birthday_invalid)).append("\n")
            }

            if (errorMessage.isNotEmpty())
            {
                findViewById<EditText>(ResIds.input_year).error = errorMessage.toString().trim { it <= ' ' }
            }
            else
            {
                findViewById<EditText>(ResIds.input_year).error = null
            }
        }
    }

    /**
     * Returns true only when day, month and year are all present and together form a future date.
     * A missing part returns false, so no error is reported for it.
     */
    private fun hasBirthdayError(): Boolean
    {
        val birthDay = viewModel.birthDay.get() ?: ""
        val monthText = viewModel.birthMonth.get() ?: ""
        // The shown month name is turned into an index through AppUtils before the future-date
        // check.
        val birthMonth = AppUtils.getMonthIndex(monthText, resources).toString()
        val birthYear = viewModel.birthYear.get()?.trim() ?: ""

        return !TextUtils.isEmpty(birthDay) && !TextUtils.isEmpty(birthMonth)
                && !TextUtils.isEmpty(birthYear) && DateValidator.isFutureDate(birthDay, birthMonth, birthYear)
    }

    companion object
    {
        // The function is in the companion object, so it reaches the activity's private months and
        // viewModel through the passed instance. That instance must already have finished
        // onCreate.
        private fun showMonthPicker(activity: RegisterActivity, anchor: View)
        {
            val month = activity.getString(R.string.common_label_month)

            // Month Dropdown List

            SingleChoiceDialog.showSelectOnTap(
                    activity,
                    month,
                    activity.months,
                    object : SingleChoiceDialog.OnItemSelectedListener
                    {
                        override fun onItemSelected(position: Int)
                        {
                            // The position goes to the view model, and the same position picks the
                            // shown month name.
                            activity.viewModel.setMonth(position)

                            val monthText = activity.findViewById<TextView>(ResIds.input_month)
                            monthText.text = activity.months[position]
                        }
                    }, autoDismiss = true)
        }
    }
}

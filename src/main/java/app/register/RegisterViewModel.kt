/*
 * Collects a member registration form through data-bound observable fields and runs a three-step
 * network sequence. submit shows a progress dialog and creates the member. On success, the same
 * trimmed email and untrimmed password request a token. On token success, the account and token
 * are stored and, while submitEnabled is true, a newsletter subscription is sent. Request bodies
 * are rebuilt by property getters on every read, so each call uses the field values of that
 * moment. The progress dialog stays up through member creation and token retrieval, and is
 * dismissed on a creation error or on either token outcome.
 */
package app.register

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.databinding.BaseObservable
import androidx.databinding.ObservableField
import app.account.token.AccountTokenStore
import app.api.MemberApi
import app.util.Dialogs
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.Secrets
import tw.com.valvilio.point.app.api.model.ErrorMsg
import tw.com.valvilio.point.app.api.model.GMCreateMemberRequest
import tw.com.valvilio.point.app.api.model.GMCreateMemberResult
import tw.com.valvilio.point.app.api.model.GMNewsletterSubscribeRequest
import tw.com.valvilio.point.app.api.model.GMNewsletterSubscribeResponse
import tw.com.valvilio.point.app.api.model.GMTokenRequest
import tw.com.valvilio.point.app.api.model.GMTokenResult
import tw.com.valvilio.point.app.api.model.Person
import tw.com.valvilio.point.app.view.register.RegisterActivity
import tw.com.valvilio.point.app.widget.ClearableEditText

class RegisterViewModel(
    val context: Context,
    private val memberRequestService: MemberApi,
    validatorMediator: RegisterActivity.ValidationWatcher,
    emailValidator: View.OnFocusChangeListener,
    nameValidator: View.OnFocusChangeListener,
    passwordValidator: View.OnFocusChangeListener,
    val emailEditTextView: ClearableEditText,
    val yearEditTextView: EditText
) : BaseObservable() {

    /**
     * Holds the progress dialog from the latest submit; each submit overwrites it, and
     * dismissDialog acts only on this reference.
     */
    private var dialog: AlertDialog? = null

    var firstName = ObservableField("")

    var lastName = ObservableField("")

    var referralCode = ObservableField("")

    var email = ObservableField("")

    var password = ObservableField("")

    var confirmPassword = ObservableField("")

    var countryCode = ObservableField("")

    // 0 is male, any other value is female
    private var gender: Int = 0

    //zero-based day of month
    private var dayOfMonth: Int = 0

    //zero-based month
    private var month: Int = 0

    // The texts of the day, month and year fields, two-way bound by the date binding.
    val birthDay = ObservableField("")

    val birthMonth = ObservableField("")

    var birthYear = ObservableField("")

    fun setGender(position: Int) { gender = position }

    /**
     * Spinner positions are stored raw, and the request getters add 1, so position 0 becomes month
     * 1 or day 1.
     */
    fun setDayOfMonth(position: Int) { dayOfMonth = position }

    fun setMonth(position: Int) { month = position }

    /**
     * These return the ObservableField objects themselves rather than their text, so the binding
     * can write into them.
     */
    fun getDay() = birthDay

    fun getMonth() = birthMonth

    fun getYear() = birthYear

    var city = ObservableField("")

    var address = ObservableField("")

    var newsletterSubscribed = ObservableField(false)

    var tokenResult = ObservableField<GMTokenResult>()

    var validatorMediator = ObservableField(validatorMediator)

    val emailValidator = ObservableField(emailValidator)

    val nameValidator = ObservableField(nameValidator)

    val passwordValidator = ObservableField(passwordValidator)

    var submitEnabled = ObservableField(true)

    // Set while every validator passes; the form binding enables the Register button from it.
    val registerTriggered: ObservableField<Boolean> get() = newsletterSubscribed

    /**
     * Rebuilt on each read. The name is the first and last name joined by one space, so two blank
     * names give a single space.
     */
    private val newsletterRequest: GMNewsletterSubscribeRequest
        get() {
            val name = java.lang.StringBuilder()
                .append(firstName.get()?.trim() ?: "")
                .append(" ")
                .append(lastName.get()?.trim() ?: "")
                .toString()

            // A blank year sends no birthday. Otherwise the year, 1-based month and 1-based day
            // are parsed and re-formatted in UTC with zero padding. For example, year 1990, month
            // 0 and dayOfMonth 4 give 1990-1-5, which becomes 1990-01-05. SimpleDateFormat is
            // lenient by default, so day 31 of month 2 rolls forward into March instead of
            // failing.
            val birthDay: String? = if (birthYear.get()?.trim()?.isEmpty() == true) {
                null
            } else {
                // A year holding non-numeric text fails to parse, and the birthday is then sent as
                // null.
                try {
                    val yearFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    yearFormat.timeZone = TimeZone.getTimeZone("UTC")
                    yearFormat.format(
                        yearFormat.parse("${birthYear.get()?.trim()}-${month + 1}-${dayOfMonth + 1}")
                    )
                } catch (e: ParseException) {
                    e.message
                    null
                }
            }

            // Gender is sent only when countryCode holds non-blank text; position 0 then maps to M
            // and any other position to F.
            val genderCode: String? = if ((countryCode.get()?.trim() ?: "")
                    .isEmpty()
            ) {
                null
            } else {
                if (gender == 0) {
                    "M"
                } else {
                    "F"
                }
            }

            // Stamps the request with the current time in UTC, using 24-hour hours.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            time.timeZone = TimeZone.getTimeZone("UTC")
            val updatedFromDate = time.format(Date())

            return GMNewsletterSubscribeRequest(
                Secrets.getMallId(),
                "YOUR_SERVICE_ID_1",
                "YOUR_SERVICE_ID_2",
                person = Person(
                    name,
                    email.get()?.trim() ?: "",
                    genderCode,
                    birthDay,
                    updatedFromDate
                )
            )
        }

    private val createMemberRequest: GMCreateMemberRequest
        get() {
            // Email fills two positions. The password is not trimmed, so the account is created
            // with the exact text that the token request and the saved account use. A blank year
            // sends no birthday; the gender is sent once one was chosen (its text is countryCode).
            val year = birthYear.get()?.trim() ?: ""
            // Month and day are sent as unpadded 1-based numbers: month 0 and dayOfMonth 4 give
            // "1" and "5". All three birth parts are null together when the year is blank. The
            // referral code is sent in the nickname position.
            return GMCreateMemberRequest(
                email.get()?.trim() ?: "",
                firstName.get()?.trim() ?: "",
                lastName.get()?.trim() ?: "",
                email.get()?.trim() ?: "",
                password.get() ?: "",
                pr_dob_yyyy = year.ifEmpty { null },
                pr_dob_mm = if (year.isEmpty()) null else "${month + 1}",
                pr_dob_dd = if (year.isEmpty()) null else "${dayOfMonth + 1}",
                pr_gender = if (countryCode.get()?.trim().isNullOrEmpty()) null else if (gender == 0) "M" else "F",
                pr_nickname = referralCode.get()?.trim() ?: ""
            )
        }

    /**
     * Read at call time, so it matches what createMember sent as long as the fields were not
     * edited in between.
     */
    private val tokenRequest: GMTokenRequest
        get() {
            return GMTokenRequest(
                username = email.get()?.trim() ?: "",
                password = password.get() ?: ""
            )
        }

    /**
     * Does nothing when no dialog exists or it is already hidden, so every callback can call it
     * without checking.
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * The progress dialog is left showing when creation succeeds and is hidden later by
     * TokenCallback.
     */
    fun submit() {
        dialog = Dialogs.showProgress(context)
        memberRequestService.createMember(createMemberRequest,
            object : MemberApi.MemberApiCallback<GMCreateMemberResult> {
                // Errors are routed as follows. An email-in-use error marks and focuses the email
                // field. An invalid date of birth marks and focuses the year field. Anything else
                // shows a titled message dialog. A null message only hides the progress dialog.
                override fun onError(msg: ErrorMsg<GMCreateMemberResult>?) {
                    dismissDialog()
                    msg?.let {
                        if (msg.isEmailAlreadyRegisteredError()) {
                            emailEditTextView.setError(context.getString(R.string.member_service_msg_error_email_exist))
                            emailEditTextView.requestFocus()
                        } else if (msg.isDobInvalidError()) {
                            yearEditTextView.setError(context.getString(R.string.member_service_msg_error_birthday_invalid))
                            yearEditTextView.requestFocus()
                        } else {
                            Dialogs.showMessage(
                                context,
                                msg.getErrorTitle(context),
                                msg.getErrorDesc(context), null
                            )
                        }
                    }
                }

                // The result is not read; success alone starts sign-in with the same credentials.
                override fun onSuccess(result: GMCreateMemberResult?) {
                    memberRequestService.getToken(tokenRequest, TokenCallback())
                }
            }
        )
    }

    /**
     * Declared inner so it can reach the form fields, tokenResult and the dialog of the enclosing
     * view model.
     */
    private inner class TokenCallback : MemberApi.MemberApiCallback<GMTokenResult> {
        override fun onError(msg: ErrorMsg<GMTokenResult>?) {
            dismissDialog()
            msg?.let { msg ->
                Dialogs.showMessage(
                    context,
                    msg.getErrorTitle(context),
                    msg.getErrorDesc(context), null
                )
            }
        }

        /**
         * A null result only hides the dialog. Otherwise the token is published to tokenResult,
         * and the stored token info for this email is marked as logged in and as a new token for
         * push. The account is then saved with the untrimmed password before the newsletter step.
         */
        override fun onSuccess(result: GMTokenResult?) {
            dismissDialog()
            result?.let {
                tokenResult.set(result)
                val info = AccountTokenStore.updateTokenInfo(email.get()?.trim() ?: "", result)
                info.isLogin = true
                info.isNewTokenForPush = true
                AccountTokenStore.saveAccount(email.get()?.trim() ?: "", password.get() ?: "", info)
                // The newsletter subscription runs only while submitEnabled holds true, which is
                // its initial value.
                if (submitEnabled.get() == true) {
                    memberRequestService.subscribeNewsletter(newsletterRequest, SubscribeCallback())
                }
            }
        }
    }

    /**
     * Both outcomes are ignored, so a failed subscription leaves registration and sign-in in place
     * and shows no message. Being nested rather than inner, it holds no reference to the view
     * model.
     */
    class SubscribeCallback : MemberApi.MemberApiCallback<GMNewsletterSubscribeResponse> {

        override fun onError(msg: ErrorMsg<GMNewsletterSubscribeResponse>?) {}

        override fun onSuccess(response: GMNewsletterSubscribeResponse?) {}
    }

    companion object {
        private val TAG = RegisterViewModel::class.java.simpleName
    }
}

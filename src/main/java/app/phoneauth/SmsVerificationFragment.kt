/*
 * Screen where the user enters an SMS code and can ask for a new one. It shares its
 * PhoneAuthViewModel with the host activity and sends all work there: resend calls requestCode and
 * verify calls verifyCode. Results come back as VerificationEvent values that onEvent draws on
 * screen. Listeners and observers are wired in onActivityCreated, so the view must already exist.
 * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package app.phoneauth

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.util.Analytics
import kotlinx.android.synthetic.main.fragment_sms_verification.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tw.com.valvilio.point.app.R

internal class SmsVerificationFragment : BaseFragment() {
    companion object Factory {
        fun create(): SmsVerificationFragment = SmsVerificationFragment()
    }

    /**
     * Scoped to the activity through Koin's sharedViewModel, so other fragments of the same
     * activity see the same phone number, verification id and state.
     */
    val viewModel by sharedViewModel<PhoneAuthViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sms_verification, container, false)
    }

    override fun onResume() {
        super.onResume()
        Analytics.sendPageView(Analytics.PageGroup.VERIFICATION_SMS_CODE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeViewModel() {
        // The null-safe onEvent lets a null state value fall to the no-op branch.
        viewModel.state.observe(viewLifecycleOwner) { onEvent(it) }
        viewModel.phoneNumber.observe(viewLifecycleOwner) { showPhoneNumber(it) }
    }

    private fun onEvent(event: VerificationEvent?) {
        when (event) {
            is TimerOnTick -> resendButton.text = (event.millisUntilFinished / 1000).toString()
            ResendEnabled -> {
                resendButton.isEnabled = true
                resendButton.text = getString(R.string.phone_certification_resend_code)
            }
            is Failed -> errorText.visibility = View.VISIBLE
            is Succeeded -> {
                // Success ends the whole host activity, not just this fragment.
                activity?.finish()
            }
            is NavigateBack -> {
                activity?.onBackPressed()
            }
            else -> {}
        }
    }

    private fun showPhoneNumber(phoneNumber: String) {
        // The phone number is appended straight after the label string, with no separator added
        // here.
        phoneNumberLabel.text = getString(R.string.sms_phone_number) + phoneNumber
    }

    private fun setupListeners() {
        et_phone_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Verify is enabled only while at least one character has been typed; nothing else
                // about the code is checked.
                verifyButton.isEnabled = s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        resendButton.setOnClickListener { onResendClicked() }
        verifyButton.setOnClickListener { onVerifyClicked() }
    }

    private fun onResendClicked() {
        // With no phone number yet, the tap does nothing and the button stays enabled. Otherwise
        // it stays disabled until a ResendEnabled event arrives.
        viewModel.phoneNumber.value?.let {
            resendButton.isEnabled = false
            viewModel.requestCode(it)
        }

    }

    private fun onVerifyClicked() {
        // With no verification id yet, no verification request is sent, but the error text is
        // still hidden below.
        viewModel.verificationId.value?.let {
            viewModel.verifyCode(
                it, et_phone_number.text.toString())
        }
        errorText.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupListeners()
        observeViewModel()
    }
}

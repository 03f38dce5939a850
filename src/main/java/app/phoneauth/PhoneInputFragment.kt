/*
 * Screen where the user enters a phone number. The Next button is enabled only while the field has
 * text. Pressing it builds a +886 number, stores it, and calls requestCode on a ViewModel shared
 * with the activity. The screen then reacts to `state`: it shows the error text on
 * VerificationFailed, replaces itself with SmsVerificationFragment on CodeSent, and finishes the
 * activity on Succeeded. Views are wired in onActivityCreated, after onCreateView has inflated the
 * layout.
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
import kotlinx.android.synthetic.main.fragment_phone_input.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import point.ui.ext.replaceFragment
import tw.com.valvilio.point.app.R

class PhoneInputFragment : BaseFragment() {

    /**
     * Scoped to the activity, so later fragments in the same activity see the same state and
     * verificationId.
     */
    val viewModel by sharedViewModel<PhoneAuthViewModel>()

    companion object Factory {
        fun create(): PhoneInputFragment {
            return PhoneInputFragment()
        }
    }

    private fun bindViews() {
        btn_next.setOnClickListener { onNextClicked(it) }

        et_phone_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Clearing the field, for example after deleting the last digit, disables Next
                // again.
                btn_next.isEnabled = s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun onNextClicked(view: View) {
        val str = "+886" + et_phone_number.text
        // Input "0912345678" becomes "+8860912345678", then "+886912345678". Input "912345678" is
        // already "+886912345678" and stays unchanged.
        val phoneNumber = str.replace("+88609", "+8869")
        viewModel.phoneNumber.value = phoneNumber
        viewModel.requestCode(phoneNumber)
        // The error text is hidden on every new request and shown again only by a later
        // VerificationFailed.
        tv_error.visibility = View.GONE
    }

    private fun observeState() {
        // Because state is a VersionedLiveData, a fresh observe here does not replay an older
        // CodeSent when this view is recreated.
        viewModel.state.observe(viewLifecycleOwner) {
            handleState(it)
        }
    }

    private fun handleState(it: VerificationEvent) {
        // Other events, such as TimerOnTick or ResendEnabled, are ignored on this screen.
        when (it) {
            is VerificationFailed -> {
                //Show error text
                tv_error.visibility = View.VISIBLE
            }
            is CodeSent -> {
                fragmentManager?.replaceFragment(SmsVerificationFragment.create())
            }

            is Succeeded -> {
                // The safe call makes this do nothing if the fragment is no longer attached.
                activity?.finish()
            }
            else -> {
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindViews()
        observeState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_phone_input, container, false)
    }

    override fun onResume() {
        super.onResume()
        Analytics.instance.sendPageView(Analytics.PageGroup.VERIFICATION_SMS_NUMBER)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

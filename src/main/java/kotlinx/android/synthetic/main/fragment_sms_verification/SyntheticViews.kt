// Stands in for the Kotlin Android Extensions synthetic view properties of layout fragment_sms_verification
// (plugin removed): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_sms_verification

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import tw.com.valvilio.point.app.R

/**
 * Every property repeats its lookup on each read through requireView, which throws
 * IllegalStateException when the fragment has no view yet or any more.
 */
val Fragment.phoneNumberLabel: TextView get() = requireView().findViewById(R.id.phoneNumberLabel)
/**
 * Shares its name with the fragment_phone_input property; a caller gets one or the other by the
 * package it imports.
 */
val Fragment.et_phone_number: EditText get() = requireView().findViewById(R.id.et_phone_number)
val Fragment.errorText: TextView get() = requireView().findViewById(R.id.errorText)
val Fragment.verifyButton: Button get() = requireView().findViewById(R.id.verifyButton)
val Fragment.resendButton: Button get() = requireView().findViewById(R.id.resendButton)

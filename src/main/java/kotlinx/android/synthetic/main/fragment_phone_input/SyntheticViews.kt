// Stands in for the Kotlin Android Extensions synthetic view properties of layout fragment_phone_input
// (plugin removed): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_phone_input

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import tw.com.valvilio.point.app.R

/**
 * fragment_sms_verification declares an et_phone_number too, so the import decides which package's
 * property a fragment reads; all three throw through requireView when the fragment has no view.
 */
val Fragment.et_phone_number: EditText get() = requireView().findViewById(R.id.et_phone_number)
val Fragment.tv_error: TextView get() = requireView().findViewById(R.id.tv_error)
val Fragment.btn_next: Button get() = requireView().findViewById(R.id.btn_next)

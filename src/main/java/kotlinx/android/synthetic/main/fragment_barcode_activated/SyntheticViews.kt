// Stands in for the Kotlin Android Extensions synthetic view properties of layout fragment_barcode_activated
// (plugin removed): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_barcode_activated

import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.widget.TextViewHtml

val Fragment.textview_desc: TextViewHtml get() = requireView().findViewById(R.id.textview_desc)
val Fragment.container_direction: LinearLayout get() = requireView().findViewById(R.id.container_direction)
val Fragment.tv_link: TextView get() = requireView().findViewById(R.id.tv_link)
val Fragment.checkbox: CheckBox get() = requireView().findViewById(R.id.checkbox)
val Fragment.button: Button get() = requireView().findViewById(R.id.button)

// Stands in for the Kotlin Android Extensions synthetic view properties of layout fragment_barcode_unactivated
// (plugin removed): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_barcode_unactivated

import android.widget.TextView
import androidx.fragment.app.Fragment
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.barcode.auth.ServiceInfoItem

/**
 * Each read runs the lookup again, and requireView throws IllegalStateException when the fragment
 * has no view, so these work only between onCreateView and onDestroyView.
 */
val Fragment.smsAuthItem: ServiceInfoItem get() = requireView().findViewById(R.id.smsAuthItem)
val Fragment.locationAuthItem: ServiceInfoItem get() = requireView().findViewById(R.id.locationAuthItem)
val Fragment.tv_link: TextView get() = requireView().findViewById(R.id.tv_link)

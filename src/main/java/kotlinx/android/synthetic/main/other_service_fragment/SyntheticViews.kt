// Stands in for the Kotlin Android Extensions synthetic view properties of layout other_service_fragment
// (plugin removed): each property looks its view up by id.
package kotlinx.android.synthetic.main.other_service_fragment

import androidx.fragment.app.Fragment
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.account.AppInfoItem

/**
 * Each read goes through requireView, so reading before onCreateView returns or after
 * onDestroyView throws IllegalStateException.
 */
val Fragment.appInfoItem: AppInfoItem get() = requireView().findViewById(R.id.appInfoItem)

// Stands in for the Kotlin Android Extensions synthetic view properties of layout lottery_fragment
// (plugin removed): each property looks its view up by id.
package kotlinx.android.synthetic.main.lottery_fragment

import androidx.fragment.app.Fragment
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.widget.PointWebView

/**
 * Looked up afresh on each read via requireView, which throws IllegalStateException unless the
 * fragment currently has its view.
 */
val Fragment.wv_point: PointWebView get() = requireView().findViewById(R.id.wv_point)

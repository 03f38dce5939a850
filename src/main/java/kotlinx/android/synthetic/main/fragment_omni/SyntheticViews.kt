// Stands in for the Kotlin Android Extensions synthetic view properties of layout fragment_omni
// (plugin removed): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_omni

import android.webkit.WebView
import androidx.fragment.app.Fragment
import tw.com.valvilio.point.app.R

/**
 * Each access calls requireView again, which throws IllegalStateException before onCreateView
 * returns or after onDestroyView.
 */
val Fragment.web_view: WebView get() = requireView().findViewById(R.id.web_view)

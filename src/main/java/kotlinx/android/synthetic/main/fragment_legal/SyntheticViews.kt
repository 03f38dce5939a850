// Stands in for the Kotlin Android Extensions synthetic view properties of layout fragment_legal
// (plugin removed): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_legal

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import tw.com.valvilio.point.app.R

/**
 * Usable only while the fragment holds a view, since requireView throws IllegalStateException
 * otherwise; nothing is cached between reads.
 */
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

/*
 * Shows a list of legal document titles from a string array resource in a vertical RecyclerView
 * and opens the chosen document in a web view fragment. The title passed to newInstance travels
 * through the fragment arguments, is read back in onCreate and shown in onViewCreated.
 * LegalListAdapter renders the rows and reports taps to LegalClickListener, which picks a URL by
 * row position and calls openWebPage to swap in SimpleWebViewFragment.
 */
package app.account

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.util.Analytics
import app.webview.SimpleWebViewFragment
import kotlinx.android.synthetic.main.fragment_legal.*
import tw.com.valvilio.point.app.R

class LegalFragment : BaseFragment() {
    companion object {
        /**
         * Stores the title under the "title" key because the system recreates fragments with the
         * no-argument constructor and restores only their arguments.
         */
        fun newInstance(title: String) = LegalFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
            }
        }
    }

    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLayoutId(R.layout.fragment_legal)
        // A missing argument yields an empty title rather than null.
        title = arguments?.getString("title") ?: ""

    }

    override fun onResume() {
        super.onResume()
        Analytics.sendPageView(Analytics.PageGroup.TERMS_OF_USE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showSecondaryButton()
        showTitleText(title)

        // The same array feeds both the adapter and the click listener, so row positions and
        // titles line up.
        val legals = resources.getStringArray(R.array.legal_list)

        val adapter = LegalListAdapter(requireContext(), legals, LegalClickListener(legals, this))
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    /**
     * Positions are indexes into the shared array. Positions 0 and 5 are header rows in
     * LegalListAdapter, which never attaches a click handler to them, and any position without a
     * branch does nothing. For example, tapping row 6 opens a page titled names[6] at the URL in
     * the branch for 6.
     */
    class LegalClickListener(private val names: Array<String>, private val fragment: LegalFragment) : LegalListAdapter.OnLegalClickListener {
        override fun onLegalClick(position: Int) {
            val title = names[position]
            when (position) {
                1 -> {
                    fragment.openWebPage(title, "https://legal.example/twprivacy?hideheaderandfooter=true")
                }
                2 -> {
                    fragment.openWebPage(title, "https://legal.example/twtermcondition?hideheaderandfooter=true")
                }
                3 -> {
                    fragment.openWebPage(title, "https://legal.example/twpolicy?hideheaderandfooter=true")
                }
                4 -> {
                    fragment.openWebPage(title, "https://legal.example/exchangeterm?hideheaderandfooter=true")
                }
                6 -> {
                    fragment.openWebPage(title, "https://legal.example/jpprivacy/?hideheaderandfooter=true")
                }
                7 -> {
                    fragment.openWebPage(title, "https://legal.example/jpmemberterm/?hideheaderandfooter=true")
                }
                8 -> {
                    fragment.openWebPage(title, "https://legal.example/jppolicy/?hideheaderandfooter=true")
                }
            }
        }
    }

    /**
     * Each call is null-safe, so nothing happens when the fragment has no activity. Adding to the
     * back stack lets Back return to this list after the web page replaces the container.
     */
    fun openWebPage(title: String, url: String) {
        activity?.supportFragmentManager?.beginTransaction()
                ?.addToBackStack(null)
                ?.replace(R.id.frame_layout, SimpleWebViewFragment.newInstance(title, url))
                ?.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows one page of a four-page tutorial. newInstance stores the page index in the fragment's
 * arguments, onCreate reads it back into page, and onViewCreated picks the image, title and
 * description for that index. Every view is looked up through find, which caches each hit in
 * findViewCache. onDestroyView empties that cache, so lookups only reflect the view hierarchy that
 * currently exists.
 */
package app.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.res.ResIds
import tw.com.valvilio.point.app.R

class TutorialFragment : Fragment() {
    /**
     * Stays null if the fragment was built without arguments; then no branch in onViewCreated
     * matches and the layout keeps its own content.
     */
    private var page: Int? = null

    // Views looked up by id, kept until the view is destroyed
    @JvmField
    val findViewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object {
        // The index travels in the arguments bundle under the key "page", which onCreate reads.
        // The system restores arguments when it recreates the fragment, so the page survives
        // recreation.
        fun newInstance(page: Int): TutorialFragment = TutorialFragment().apply {
            this.arguments = Bundle().apply {
                putInt("page", page)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt gives 0 when the key is absent, so an arguments bundle without "page"
            // shows the first page.
            page = it.getInt("page")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only indices 0 to 3 set any content. For example, page 4 matches no branch, so the
        // inflated layout is left as is.
        when {
            this.page == 0 -> {
                (find(ResIds.img) as ImageView).background = ContextCompat.getDrawable(requireContext(), R.drawable.img_tutorial_1)
                (find(ResIds.title) as TextView).text = getString(R.string.tutorial_title1)
                (find(ResIds.description) as TextView).text = getString(R.string.tutorial_desc1)
            }
            this.page == 1 -> {
                (find(ResIds.img) as ImageView).background = ContextCompat.getDrawable(requireContext(), R.drawable.img_tutorial_2)
                (find(ResIds.title) as TextView).text = getString(R.string.tutorial_title2)
                (find(ResIds.description) as TextView).text = getString(R.string.tutorial_desc2)
            }
            this.page == 2 -> {
                (find(ResIds.img) as ImageView).background = ContextCompat.getDrawable(requireContext(), R.drawable.img_tutorial_3)
                (find(ResIds.title) as TextView).text = getString(R.string.tutorial_title3)
                (find(ResIds.description) as TextView).text = getString(R.string.tutorial_desc3)
            }
            this.page == 3 -> {
                (find(ResIds.img) as ImageView).background = ContextCompat.getDrawable(requireContext(), R.drawable.img_tutorial_4)
                (find(ResIds.title) as TextView).text = getString(R.string.tutorial_title4)
                (find(ResIds.description) as TextView).text = getString(R.string.tutorial_desc4)
            }
        }
    }

    fun clearFindViewByIdCache() {
        findViewCache.clear()
    }

    /**
     * Returns the cached view when present, otherwise searches the current view and caches the
     * result.
     */
    fun find(id: Int): View? {
        var view = findViewCache[id]
        if (view == null) {
            // With no view yet, or no view with this id, the method returns null without caching
            // anything, so a later call searches again.
            view = getView()?.findViewById<View>(id) ?: return null
            findViewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, views from the destroyed hierarchy would be returned after the view is
        // recreated.
        clearFindViewByIdCache()
    }
}

/*
 * Feeds the tutorial pager four pages, each a TutorialFragment built for its position. Positions 0
 * to 3 therefore line up with the four branches in TutorialFragment.onViewCreated.
 */
package app.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TutorialPagerAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter(fragmentManager) {

    companion object {
        private const val TUTORIAL_PAGE_COUNT = 4
    }

    override fun getItem(position: Int): Fragment {
        return TutorialFragment.newInstance(position)
    }

    override fun getCount(): Int {
        return TUTORIAL_PAGE_COUNT
    }
}

package app.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.m_2

class TutorialPagerAdapter(fragmentManager: FragmentManager): m_2(fragmentManager) {

    companion object {
        /**
         * Must match the four pages TutorialFragment handles, since positions are passed straight
         * through as page numbers.
         */
        private const val TUTORIAL_PAGE_COUNT = 4
    }

    override fun r(position: Int): Fragment {
        return TutorialFragment.newInstance(position)
    }

    override fun d(): Int {
        return TUTORIAL_PAGE_COUNT
    }
}

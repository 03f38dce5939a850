/*
 * Robolectric tests of TutorialActivity in its three launches: TutorialActivity.start from the
 * splash with no page, start with a page, and startForReview from the account screen. Each launch
 * lets the start method put its intent on a plain Activity and builds TutorialActivity from that
 * intent, so the extras it reads are exactly those the start methods set. The tests check which of
 * skip, start and the indicator show on which page, the TutorialPrefs flags after leaving, and
 * whether LoginActivity opens.
 */
package tw.com.valvilio.point.app.view.tutorial

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.onboarding.TutorialPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.idleUntil
import tw.com.valvilio.point.app.view.login.LoginActivity

@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest {
    /** The splash's TutorialActivity.start(ctx[, page]) intent, built into the activity. */
    private fun startFromSplash(page: Int? = null): TutorialActivity {
        val splash = Robolectric.buildActivity(Activity::class.java).setup().get()
        TutorialActivity.start(splash, page)
        return Robolectric.buildActivity(TutorialActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }

    @Test
    fun firstRunPagesThenStartRecordsAndOpensLogin() {
        val activity = startFromSplash()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // There are four pages, so index 3 is the last one.
        assertEquals(4, pager.adapter!!.count)
        // On a middle page skip shows, and start stays hidden while keeping its space.
        pager.currentItem = 1
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_skip).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.btn_start).visibility)
        // On the last page start appears and the page indicator hides.
        pager.currentItem = 3
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_start).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.layout_indicator).visibility)

        activity.findViewById<TextView>(R.id.btn_start).performClick()
        idleUntil { activity.isFinishing }

        // Pressing start turns off both the tutorial flag and the barcode-tutorial flag.
        assertFalse(TutorialPrefs.isTutorialEnabled)
        assertFalse(TutorialPrefs.isBarcodeTutorialShown)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun barcodeTutorialIsLockedOnPageThree() {
        val activity = startFromSplash(3)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // Passing page 3 opens straight on the last page, with start shown and skip hidden.
        assertEquals(3, pager.currentItem)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_start).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tv_skip).visibility)
    }

    @Test
    fun reviewBackOnlyClosesWhileFirstRunSkipRecordsAndOpensLogin() {
        val account = Robolectric.buildActivity(Activity::class.java).setup().get()
        TutorialActivity.startForReview(account)
        val review = Robolectric.buildActivity(TutorialActivity::class.java, shadowOf(account).nextStartedActivity).setup().get()
        // In review skip is GONE and takes no space, unlike the INVISIBLE used on the other
        // launches.
        assertEquals(View.GONE, review.findViewById<View>(R.id.tv_skip).visibility)
        review.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(review.isFinishing)
        // Back in review finishes without starting anything and leaves the first-run flag on.
        assertNull(shadowOf(review).nextStartedActivity)
        assertTrue(TutorialPrefs.isTutorialEnabled)

        val first = startFromSplash()
        // Skip on a first run clears the flag and opens LoginActivity, as start does.
        first.findViewById<View>(R.id.tv_skip).performClick()
        idleUntil { first.isFinishing }
        assertFalse(TutorialPrefs.isTutorialEnabled)
        assertEquals(LoginActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
    }
}

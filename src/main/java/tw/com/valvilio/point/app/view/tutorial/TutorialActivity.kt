/*
 * Runs a four-page tutorial pager in one of two modes chosen by intent extras: a first-run flow
 * that ends by clearing the tutorial flags and opening login, or a review mode that just closes
 * with a slide-down. onCreate sets the adapter, reads the extras, wires the listeners and then
 * applies review styling. The order matters because the listeners and showReviewMode read
 * reviewMode, which readIntentExtras sets. Every way out (system back, start, skip, toolbar back)
 * goes through exitOrFinish, and each page change drives updateIndicator.
 */
package tw.com.valvilio.point.app.view.tutorial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.onboarding.TutorialPrefs
import res.ResourceIds
import app.tutorial.TutorialPagerAdapter
import app.ui.listeners.onClick
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.login.LoginActivity

class TutorialActivity : BaseActivity() {

    // true = 說明模式，false = 第一次進來的教學流程
    private var reviewMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        val viewPager = findViewById<ViewPager>(ResourceIds.view_pager)
        // The adapter is set before readIntentExtras so the pager has pages when it moves to a
        // locked position.
        viewPager.adapter = TutorialPagerAdapter(supportFragmentManager)

        // This runs before setupListeners, so the locked page is selected while no page-change
        // listener exists yet.
        readIntentExtras()
        setupListeners()
        showReviewMode()
    }

    override fun onBackPressed() {
        exitOrFinish()
    }

    private fun markSeenAndOpenLogin() {
        // Both tutorial flags are cleared before login opens, and finish drops this screen so
        // going back from login does not return here.
        TutorialPrefs.isTutorialEnabled = false
        TutorialPrefs.isBarcodeTutorialShown = false
        LoginActivity.start(this)
        finish()
    }

    private fun exitOrFinish() {
        if (reviewMode) {
            finish()
            // The slide_down exit pairs with the slide_up entrance set in startForReview.
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down)
        } else {
            markSeenAndOpenLogin()
        }
    }

    /**
     * 讀取 Intent extras：
     * - "lockedPage":  ★ 限制 ViewPager 只能停留在指定 position；
     * -1 或缺失 = 可滑動全部
     * - "review":  true = 說明模式，false = 首次教學（預設）
     */
    private fun readIntentExtras() {
        // With no extras, for example start() without a lockedPage, reviewMode stays false and the
        // pager can be swiped freely.
        val extras = intent?.extras ?: return

        // ★ lockedPage = -1 表示「可滑動全部」；其他值表示鎖定到該 position
        val lockedPage = extras.getInt("lockedPage", -1).takeIf { it != -1 }

        // Example: lockedPage 2 moves the pager to page 2, turns the third dot red and blocks
        // swiping; an explicit -1 behaves like no lock.
        if (lockedPage != null) {
            val pos = lockedPage
            val viewPager = findViewById<ViewPager>(ResourceIds.view_pager)
            viewPager.setCurrentItem(pos)
            // The indicator is updated by hand here because onPageSelected is not registered yet.
            updateIndicator(pos)

            // Returning true consumes each touch, so the pager's own onTouchEvent never runs and
            // drags cannot scroll it.
            viewPager.setOnTouchListener(View.OnTouchListener { _: View, _: MotionEvent ->
                // 鎖定目前 position，防止切換到其他頁
                if (viewPager.currentItem == pos) {
                    viewPager.setCurrentItem(pos, false)
                }
                true
            })
        }

        // This is read after the lock, so a caller can pass both extras together.
        reviewMode = extras.getBoolean("review", false)
    }

    private fun updateIndicator(position: Int) {
        // Positions outside 0 to 3 leave every view unchanged.
        when (position) {
            0 -> {
                findViewById<ImageView>(ResourceIds.iv_indicator_1).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_red)
                findViewById<ImageView>(ResourceIds.iv_indicator_2).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_gray)
                findViewById<ImageView>(ResourceIds.iv_indicator_3).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_gray)
                findViewById<ImageView>(ResourceIds.iv_indicator_4).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_gray)

                findViewById<TextView>(ResourceIds.btn_start).visibility = View.INVISIBLE
                findViewById<LinearLayout>(ResourceIds.layout_indicator).visibility = View.VISIBLE
                findViewById<TextView>(ResourceIds.tv_skip).visibility = View.VISIBLE
            }

            1 -> {
                findViewById<ImageView>(ResourceIds.iv_indicator_1).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_gray)
                findViewById<ImageView>(ResourceIds.iv_indicator_2).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_red)
                findViewById<ImageView>(ResourceIds.iv_indicator_3).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_gray)
                findViewById<ImageView>(ResourceIds.iv_indicator_4).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_gray)

                findViewById<TextView>(ResourceIds.btn_start).visibility = View.INVISIBLE
                findViewById<LinearLayout>(ResourceIds.layout_indicator).visibility = View.VISIBLE
                findViewById<TextView>(ResourceIds.tv_skip).visibility = View.VISIBLE
            }

            2 -> {
                findViewById<ImageView>(ResourceIds.iv_indicator_1).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_gray)
                findViewById<ImageView>(ResourceIds.iv_indicator_2).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_gray)
                findViewById<ImageView>(ResourceIds.iv_indicator_3).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_red)
                findViewById<ImageView>(ResourceIds.iv_indicator_4).background =
                    ContextCompat.getDrawable(this, R.drawable.circle_gray)

                findViewById<TextView>(ResourceIds.btn_start).visibility = View.INVISIBLE
                findViewById<LinearLayout>(ResourceIds.layout_indicator).visibility = View.VISIBLE
                findViewById<TextView>(ResourceIds.tv_skip).visibility = View.VISIBLE
            }

            3 -> {
                // On the last page the dots and skip are hidden and the start button is shown; the
                // dot backgrounds keep their previous colours.
                findViewById<TextView>(ResourceIds.btn_start).visibility = View.VISIBLE
                findViewById<LinearLayout>(ResourceIds.layout_indicator).visibility = View.INVISIBLE
                findViewById<TextView>(ResourceIds.tv_skip).visibility = View.INVISIBLE
            }
        }
    }

    private fun setupListeners() {
        // 切換頁面時更新指示點
        findViewById<ViewPager>(ResourceIds.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // updateIndicator makes skip VISIBLE on pages 0 to 2, so review mode has to hide
                // it again after every call.
                updateIndicator(position)
                // Review mode keeps skip hidden on every page.
                if (reviewMode) findViewById<TextView>(ResourceIds.tv_skip).visibility = View.GONE
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The start button, skip and toolbar back all share the system back path.
        findViewById<TextView>(ResourceIds.btn_start).onClick {
            exitOrFinish()
        }

        findViewById<TextView>(ResourceIds.tv_skip).onClick {
            exitOrFinish()
        }

        findViewById<ImageButton>(ResourceIds.btn_back).setOnClickListener {
            exitOrFinish()
        }
    }

    private fun showReviewMode() {
        // In first-run mode the toolbar and back button keep whatever visibility the layout gives
        // them.
        if (reviewMode) {
            findViewById<View>(ResourceIds.toolbar).visibility = View.VISIBLE
            findViewById<ImageButton>(ResourceIds.btn_back).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.tv_skip).visibility = View.GONE
            showTitleText(getString(R.string.tutorial_rookie))
        }
    }

    companion object {

        /**
         * 開啟教學，並可指定「只能停留在指定 position」。
         *
         * @param lockedPage  null（預設）= 可滑動全部頁面；
         *                    非 null      = 鎖定在該 position，使用者無法滑向其他頁面
         */
        fun start(context: Context,lockedPage: Int? = null) {
            val intent = Intent(context, TutorialActivity::class.java)
            // A null value adds no extra, which readIntentExtras reads as -1, meaning unlocked.
            lockedPage?.let {
                intent.putExtra("lockedPage", it)
            }
            context.startActivity(intent)
        }
        /** 說明模式：可返回 */
        fun startForReview(context: Context) {
            val intent = Intent(context, TutorialActivity::class.java)
            intent.putExtra("review", true)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so a plain Context gets the
            // default transition.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.slide_up, R.anim.no_animation)
            }
        }
    }
}

/*
 * Hosts the main screen: a bottom navigation bar whose tab selections swap fragments into one
 * frame, plus a toolbar with back and barcode buttons. Launch and new intents are mapped to a tab
 * and may carry a link, which is parked in pendingLink with hasPendingLink set and used by the
 * next point or account page that opens. currentPage tracks the page on screen; the tab-opening
 * methods and showPage set it directly, and the back stack listener resets it after stack changes.
 * Back presses and incoming links are routed to it. Event bus events trigger data refreshes or
 * permission checks, and the view model's badge state shows or hides a badge on the fifth
 * navigation item.
 */
package tw.com.valvilio.point.app.view.main

import app.account.AccountFragment
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.barcode.auth.BarcodeAuthViewModel
import app.livebus.Event
import app.livebus.EmptyEvent
import app.livebus.EventBus
import app.livebus.BusEvent
import point.campaign.PointCampaignFragment
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import exchange.PointExchangeFragment
import intent.IntentUtils
import app.ui.listeners.onClick
import app.lottery.LotteryFragment
import list.ListViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.cytevan.CyteVanFragment
import secondary.SecondaryFragment
import app.livebus.JapanSwitchEvent
import tw.com.valvilio.point.app.R
import app.base.BaseActivity
import app.base.BaseFragment
import tw.com.valvilio.point.app.view.barcode.auth.BarcodeAuthActivity
import tw.com.valvilio.point.app.view.location.LocationManager
import app.util.Analytics
import app.util.AppUtils
import app.util.allTrue
import app.util.Dialogs
import app.util.UrlRouter
import app.webview.WebLoginLoadingFragment

class MainActivity : BaseActivity() {
    private val mainViewModel: ListViewModel by viewModel()
    private val pointViewModel: BarcodeAuthViewModel by viewModel()

    private val locationManager: LocationManager by inject()
    private val eventBus: EventBus by inject()

    /**
     * Set only by handleLaunchIntent for the barcode and notification shortcuts; openPointPage and
     * openAccountPage clear it together with pendingLink, so a link is used once.
     */
    private var hasPendingLink = false
    private var pendingLink = ""
    /**
     * Not set until the first tab selection made from onCreate runs the listener; reading it
     * earlier, as onBackPressed or onNewIntent would, throws.
     */
    private lateinit var currentPage: BaseFragment

    /**
     * Returning true marks the tapped item as selected; the else branch returns false, so an
     * unknown id leaves the selection as it was.
     */
    private val navigationListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.getItemId()) {
                R.id.navigation_rakuten_point -> {
                    openPointPage()
                    Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_MY_POINT.value)
                    return@OnNavigationItemSelectedListener true
                }

                R.id.navigation_serial_number -> {
                    openCampaignPage()
                    Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_POINT_CAMPAIGN.value)
                    return@OnNavigationItemSelectedListener true
                }

                R.id.navigation_lottery -> {
                    openLotteryPage()
                    Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_LOTTERY.value)
                    return@OnNavigationItemSelectedListener true
                }

                R.id.navigation_local_exchange -> {
                    openLocalExchangePage()
                    Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_LOCAL_EXCHANGE.value)
                    return@OnNavigationItemSelectedListener true
                }

                R.id.navigation_account -> {
                    openAccountPage()
                    Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_MY_ACCOUNT.value)
                    return@OnNavigationItemSelectedListener true
                }

                else -> return@OnNavigationItemSelectedListener false
            }
        }

    override fun onBackPressed() {
        // The page gets the first chance to handle back, and only when it returns false does the
        // activity pop the fragment stack or finish.
        if (!currentPage.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initToolbar()
        observeAccountState()
        observeNotificationBadge()
        // Listeners must be attached before handleLaunchIntent, because the tab selected there is
        // what opens the first page and sets currentPage.
        setupListeners()
        handleLaunchIntent(getIntent())
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A link extra wins over any directPage extra. An http URL opens in the page already
        // shown, a non-http value such as "abc" gets the error dialog, and an empty or missing
        // extra sends the intent through the launch routing.
        var link = intent?.getStringExtra("link") ?: ""
        if (link.length > 0) {
            if (AppUtils.isHttpUrl(link)) {
                currentPage.openLink(link)
            } else {
                Dialogs.showMessage(
                    this,
                    getString(R.string.link_error),
                    getString(R.string.link_error_desc)
                ) { dialog: DialogInterface?, _ -> dialog?.dismiss() }
            }
        } else {
            handleLaunchIntent(intent)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so notification data and the badge are reloaded
        // after the activity was stopped.
        mainViewModel.refresh()
        mainViewModel.fetch()
    }

    override fun onUrlLoaded(url: String) {
        updateBarcodeButton(url)
    }

    override fun initToolbar() {
        super.initToolbar()
        val btnBack = findViewById<ImageButton>(R.id.btn_toolbar_left)
        btnBack.onClick { onBackPressed() }

        val btnBarcode = findViewById<ImageButton>(R.id.btn_toolbar_barcode)
        btnBarcode.onClick {
            IntentUtils.startActivity(this@MainActivity, BarcodeAuthActivity::class.java, arrayOf())
            Analytics.sendClickEvent(Analytics.ClickEvent.CLICK_BARCODE.value)
        }
    }

    private fun addFragment(fragment: Fragment) {
        // Adds on top of the current fragment without removing it and records a back stack entry,
        // so back removes only the added page.
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .add(R.id.frame_layout, fragment).commit()
    }

    private fun updateBarcodeButton(link: String) {
        val urlType: UrlRouter.UrlType = UrlRouter.resolveUrlType(link)
        val barcodeBtn = findViewById<ImageButton>(R.id.btn_toolbar_barcode)
        // Only URLs classed as MAIN show the button; every other type hides it.
        barcodeBtn.setVisibility(if (urlType === UrlRouter.UrlType.MAIN) View.VISIBLE else View.GONE)
    }

    private fun checkPermissions() {
        // Both checks run before allTrue is called, so each one happens even when the other fails;
        // the enter notification appears only when both return true.
        allTrue(*booleanArrayOf(
            pointViewModel.checkAndBroadcastState(),
            locationManager.checkLocationPermission()
        )) { allSet: Boolean ->
            allSet.takeIf { it }
                ?.let { pointViewModel.showEnterNotification() }
        }
    }

    private fun handleLaunchIntent(intent: Intent?) {
        if (intent != null) {
            // -1 marks a missing directPage extra, which falls back to the point tab.
            var itemId = intent.getIntExtra("directPage", -1)
            // Read even when no shortcut applies; it is only used if hasPendingLink is set below.
            pendingLink = intent.getStringExtra("link") ?: ""
            val navigation = findViewById<BottomNavigationView>(R.id.navigation)
            if (itemId != -1) {
                // Shortcut pages that are not tabs are mapped to the tab that hosts them; for
                // example page_barcode becomes the point tab with the link pending. Any other id
                // goes to the navigation unchanged.
                if (itemId == R.id.page_barcode) {
                    hasPendingLink = true
                    itemId = R.id.navigation_rakuten_point
                } else if (itemId == R.id.page_my_notification) {
                    hasPendingLink = true
                    itemId = R.id.navigation_account
                }
            } else {
                itemId = R.id.navigation_rakuten_point
            }
            // Selecting the item runs navigationListener, which opens the page and sets
            // currentPage.
            navigation.setSelectedItemId(itemId)
        } else {
            findViewById<BottomNavigationView>(R.id.navigation)
                .setSelectedItemId(R.id.navigation_rakuten_point)
        }
    }

    private fun hideNotificationBadge() {
        @SuppressLint("RestrictedApi") val bottomNavigationView =
            findViewById<BottomNavigationView>(R.id.navigation).getChildAt(0) as BottomNavigationMenuView
        val item = bottomNavigationView.getChildAt(4) as? BottomNavigationItemView
        val iv: ImageView? = item?.findViewById(R.id.iv_badge)
        iv?.visibility = View.GONE
    }

    private fun observeAccountState() {
        eventBus.observe(this) { event -> onAccountStateChanged(event) }
    }

    private fun onAccountStateChanged(event: Event) {
        // EmptyEvent reloads the notification data. Only a BusEvent with JapanSwitchEvent leads to the
        // permission check.
        if (event == EmptyEvent) {
            mainViewModel.refresh()
        } else if (event is BusEvent) {
            if (event.state == JapanSwitchEvent) {
                checkPermissions()
            }
        }
    }

    private fun observeNotificationBadge() {
        mainViewModel.badgeState().observe(this) { hasNew ->
            if (hasNew != null) {
                if (hasNew) {
                    showNotificationBadge()
                } else {
                    hideNotificationBadge()
                }
            }
        }
    }

    /**
     * 切換頁面，不加入返回堆疊
     */
    private fun showFragment(fragment: Fragment) {
        // Tab pages replace each other without a back stack entry, so back does not move between
        // tabs. Committed at once, so the page can open a link right after.
        supportFragmentManager.beginTransaction().replace(R.id.frame_layout, fragment).commitNow()
    }

    /**
     * 開啟新頁面，即在換頁時可按back返回點擊傳過來的頁面
     */
    private fun showFragmentWithBackStack(fragment: Fragment) {
        // Used by showPage, so back returns to the page that was shown before.
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .replace(R.id.frame_layout, fragment).commit()
    }

    private fun setupListeners() {
        findViewById<BottomNavigationView>(R.id.navigation)
            .setOnNavigationItemSelectedListener(navigationListener)

        // Runs after back stack transactions, pops included, but not after showFragment, which
        // adds no entry. The last fragment in the manager's list is taken as the visible page, and
        // the cast throws if it is not a BaseFragment.
        supportFragmentManager.addOnBackStackChangedListener {
            currentPage = supportFragmentManager.fragments[supportFragmentManager.fragments.size - 1] as BaseFragment
            // Coming back to the point page restores its home title and recomputes the barcode
            // button from that page's current URL.
            if (currentPage is CyteVanFragment) {
                hideButtonsAndClearTitle()
                showTitleText(getString(R.string.title_home))
                updateBarcodeButton((currentPage as CyteVanFragment).getCurrentUrl())
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private fun showNotificationBadge() {
        val bnv = findViewById<BottomNavigationView>(R.id.navigation).getChildAt(0) as BottomNavigationMenuView
        val v: View = bnv.getChildAt(4)
        val itemView = if (v is BottomNavigationItemView) v else null
        val iv: ImageView? = itemView?.findViewById<ImageView>(R.id.iv_badge)
        // The badge view is inflated into the item view on first use; later calls only make it
        // visible again.
        if (iv != null) {
            iv.visibility = View.VISIBLE
        } else {
            LayoutInflater.from(this).inflate(R.layout.notification_badge, itemView, true)
        }
    }

    fun openAccountPage() {
        // The pending link is used here once, so only the first account page after a notification
        // shortcut opens with it.
        currentPage = if (hasPendingLink) {
            hasPendingLink = false
            val link = pendingLink
            pendingLink = ""
            AccountFragment.newInstanceWithLink(link)
        } else {
            AccountFragment.newInstance()
        }
        showFragment(currentPage)
    }

    fun openLocalExchangePage() {
        currentPage = PointExchangeFragment.create()
        showFragment(currentPage)
    }

    fun openSecondaryPage() {
        currentPage = SecondaryFragment.newInstance()
        // Stacked over the current tab instead of replacing it.
        addFragment(currentPage)
    }

    fun openLotteryPage() {
        currentPage = LotteryFragment.newInstance()
        showFragment(currentPage)
    }

    fun showPage(fragment: BaseFragment) {
        currentPage = fragment
        // Unlike tab pages, this page can be left with back to the one below it.
        showFragmentWithBackStack(fragment)
    }

    fun openPointPage() {
        // A new fragment is created on every selection of this tab.
        currentPage = CyteVanFragment.newInstance()
        showFragment(currentPage)

        // update url if any
        if (hasPendingLink) {
            // Clearing the flag makes later taps on this tab open the plain page.
            currentPage.openLink(pendingLink)
            hasPendingLink = false
            pendingLink = ""
        }
    }

    fun openCampaignPage() {
        currentPage = PointCampaignFragment.newInstance()
        showFragment(currentPage)
    }

    /**
     * 顯示錯誤頁面
     */
    fun showErrorPage(title: String, description: String) {
        // Added over the tab, which keeps its web view logging in; popping the back stack uncovers it.
        addFragment(WebLoginLoadingFragment.newInstance(title, description))
    }

    companion object {
        private val TAG = MainActivity::class.java.simpleName

        /**
         * Starts with no extras, so handleLaunchIntent falls back to the point tab.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}

/*
 * Entry screen for the barcode feature that decides on every resume whether to jump straight to
 * BarcodeScreenActivity or show the auth flow. Direct entry needs four checks: the member id is in
 * BarcodeAuthPrefs, the saved location is Japan, the view model reports a ready token and location
 * permission is held. Otherwise one of two fragments is shown, chosen by token and permission
 * alone. Bus events for a granted permission or a succeeded phone auth re-run that fragment
 * choice, and the permission callback posts the first of these.
 */
package tw.com.valvilio.point.app.view.barcode.auth

import app.account.token.AccountTokenStore
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageButton
import app.barcode.auth.BarcodeActivatedFragment
import app.barcode.auth.BarcodeAuthViewModel
import app.barcode.auth.BarcodeUnactivatedFragment
import app.base.BaseActivity
import app.livebus.PermissionGrantedEvent
import point.ui.ext.clearBackStack
import point.ui.ext.postStackValue
import point.ui.ext.replaceFragment
import java.util.Locale
import app.livebus.BusEvent
import app.livebus.Event
import app.livebus.EventBus
import app.livebus.PhoneAuthStateEvent
import app.onboarding.BarcodeAuthPrefs
import app.onboarding.LocationPrefs
import app.ui.listeners.onClick
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.phoneauth.Succeeded
import app.res.ResIds
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.barcode.BarcodeScreenActivity
import tw.com.valvilio.point.app.view.location.LocationManager
import app.util.allTrue

class BarcodeAuthActivity : BaseActivity() {
    private val locationManager: LocationManager by inject()
    private val loginViewModel: BarcodeAuthViewModel by viewModel()
    private val eventBus: EventBus by inject()
    private val sessionManager: AccountTokenStore by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_auth)
        showSecondaryButton()
        showTitleText(getString(R.string.japan_rakuten_barcode))
        observeAuthState()
    }

    private fun observeAuthState() {
        eventBus.observe(this) { handleAuthState(this, it) }
    }

    private fun handleAuthState(activity: BarcodeAuthActivity, event: Event) {
        // Only a granted permission or a succeeded phone auth matters here; either can change the
        // outcome of the fragment choice, so both re-run it.
        when (event) {
            is BusEvent -> if (event.state == PermissionGrantedEvent) activity.showAuthFragment()
            is PhoneAuthStateEvent -> if (event.state == Succeeded) activity.showAuthFragment()
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only in onCreate, so returning from a permission prompt or
        // another screen re-checks the state.
        showBarcodeOrFinish()
    }

    private fun showBarcodeOrFinish() {
        val isCurrentMember = BarcodeAuthPrefs.containsId(sessionManager.getMemberId())
        // Locale.JAPAN.country is "JP", so the stored location must equal that code exactly.
        val isInJapan = LocationPrefs.locations == Locale.JAPAN.country
        val isTokenReady = loginViewModel.checkAndBroadcastState()
        val isLocationAvailable = locationManager.checkLocationPermission()
        // When the flag handed to the callback is set, the barcode screen replaces this one;
        // otherwise showAuthFragment re-checks the token and permission itself.
        allTrue(isCurrentMember, isInJapan, isTokenReady, isLocationAvailable) {
            if (it) {
                // start barcode screen
                startActivity(Intent(this, BarcodeScreenActivity::class.java))
                finish()
            } else {
                // show barcode auth flow
                showAuthFragment()
            }
        }
    }

    private fun showAuthFragment() {
        val isTokenReady = loginViewModel.checkAndBroadcastState()
        val isLocationAvailable = locationManager.checkLocationPermission()
        allTrue(isTokenReady, isLocationAvailable) {
            if (it) {
                // show barcode info fragment
                val fragment = supportFragmentManager.fragments.firstOrNull()
                if (fragment !is BarcodeActivatedFragment) {
                    supportFragmentManager.clearBackStack()
                    supportFragmentManager.replaceFragment(BarcodeActivatedFragment())
                }
            } else {
                // show barcode unactivated fragment
                val fragment = supportFragmentManager.fragments.firstOrNull()
                if (fragment !is BarcodeUnactivatedFragment) {
                    supportFragmentManager.clearBackStack()
                    supportFragmentManager.replaceFragment(BarcodeUnactivatedFragment())
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // location permission request
            1 -> {
                // Marked as asked, whatever the user chose.
                LocationPrefs.isPermissionEverRequested = true
                // An empty result array, as when the request is interrupted, counts as denied;
                // only the first permission is checked.
                if ((grantResults.isNotEmpty()
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    // This posts the event that handleAuthState reacts to, so the fragment choice
                    // can run again without waiting for a resume.
                    eventBus.postStackValue(BusEvent(PermissionGrantedEvent))
                    locationManager.startLocationUpdates()
                }
            }
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        findViewById<ImageButton>(ResIds.btn_toolbar_left).onClick { onBackPressed() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Once the default handling leaves no fragment attached, the activity closes.
        if (supportFragmentManager.fragments.isEmpty()) finish()
    }
}

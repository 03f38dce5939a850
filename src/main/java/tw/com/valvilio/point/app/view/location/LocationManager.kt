/*
 * Finds the device's country with a one-shot location fix and reverse geocoding, stores the
 * country code in LocationPrefs, and posts a Japan switch event when the country changes to Japan.
 * After addLifecycleObserver registers it with the process lifecycle, each app resume checks
 * coarse location permission, broadcasting a granted or denied event, and starts updates when
 * granted; each pause removes the callback. The callback takes the first non-null result, geocodes
 * it, then unregisters itself. Permission requests either show the system prompt or, after an
 * earlier request that now gets no rationale, a dialog leading to the app settings.
 */
package tw.com.valvilio.point.app.view.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import app.dialog.LogTagProvider
import app.dialog.createAlertDialog
import app.livebus.JapanSwitchEvent
import app.livebus.LocationDeniedEvent
import app.livebus.LocationGrantedEvent
import point.ui.ext.postStackValue
import app.livebus.BusEvent
import app.livebus.EventBus
import app.onboarding.LocationPrefs
import app.util.AppExecutors
import tw.com.valvilio.point.app.BuildConfig
import tw.com.valvilio.point.app.R
import java.util.Locale

class LocationManager(
    private val context: Context,
    private val liveBus: EventBus
) : LifecycleObserver, LogTagProvider {

    companion object {
        /**
         * Request code passed with the system permission prompt, so the activity's permission
         * result callback can tell this request apart.
         */
        private const val PERMISSION_REQUEST_CODE = 1
    }

    /**
     * Lazy, so the fused client is built on first use rather than when the manager is constructed.
     */
    private val fusedLocationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    /**
     * Replaced on every startLocationUpdates call; a pause can arrive before any start, so
     * onAppBackgrounded checks isInitialized before using it.
     */
    private lateinit var locationCallback: LocationCallback

    private fun updateCountryCode(countryCode: String) {
        // The stored value must be read before it is overwritten below; with the order reversed,
        // the comparison would see the new code and never detect a switch.
        val isSwitchingToJapan = isSwitchingToJapan(countryCode, LocationPrefs.locations)
        if (isSwitchingToJapan) {
            liveBus.postStackValue(BusEvent(JapanSwitchEvent))
        }
        // A missing country is stored as an empty string, which also counts as not Japan for the
        // next comparison.
        LocationPrefs.locations = countryCode
    }

    private fun isSwitchingToJapan(newLocation: String, oldLocation: String): Boolean {
        // Example: stored "TW", new "JP" gives true; stored "JP", new "JP" gives false, so
        // repeated fixes inside Japan post the event only once.
        return newLocation == Locale.JAPAN.country && oldLocation != Locale.JAPAN.country
    }

    @SuppressLint("NewApi")
    private fun reverseGeocode(location: Location) {
        // Without a geocoder backend nothing is looked up and the stored country stays as it was.
        if (Geocoder.isPresent()) {
            val geocoder = Geocoder(context, Locale.getDefault())
            try {
                // From API 33 the listener overload returns at once and delivers addresses later;
                // older versions use the blocking call below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    geocoder.getFromLocation(location.latitude, location.longitude, 1) { addresses ->
                        handleAddresses(addresses)
                    }
                } else {
                    @Suppress("DEPRECATION")
                    val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                    val address = addresses?.firstOrNull()
                    val countryCode = address?.countryCode
                    updateCountryCode(countryCode ?: "")
                }
            } catch (e: Exception) {
                if (Log.isLoggable(logTag, Log.ERROR)) {
                    Log.e(logTag, e.toString())
                }
            }
        }
    }

    private fun handleAddresses(addresses: List<Address>) {
        // An empty address list stores an empty country code.
        val address = addresses.firstOrNull()
        val countryCode = address?.countryCode
        updateCountryCode(countryCode ?: "")
    }

    private fun createLocationRequest(): LocationRequest {
        // Asks for fixes every 10 s, no faster than every 5 s, at high accuracy; in practice the
        // callback stops after the first result.
        return LocationRequest.create().apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @Suppress("unused")
    fun onAppBackgrounded() {
        // Removing updates when none were ever started would touch an uninitialized lateinit, so
        // the check guards it.
        if (::locationCallback.isInitialized) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Suppress("unused")
    fun onAppForegrounded() {
        // Uses the default broadcast, so a granted or denied event is posted on every return to
        // the foreground.
        if (checkLocationPermission()) {
            startLocationUpdates()
        }
    }

    /**
     * Pass broadcast = false to check silently. Returns true only for PERMISSION_GRANTED.
     */
    fun checkLocationPermission(broadcast: Boolean = true): Boolean {
        val permission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        if (broadcast) {
            when (permission) {
                PackageManager.PERMISSION_DENIED -> {
                    liveBus.postStackValue(BusEvent(LocationDeniedEvent))
                }

                PackageManager.PERMISSION_GRANTED -> {
                    liveBus.postStackValue(BusEvent(LocationGrantedEvent))
                }
            }
        }
        return permission == PackageManager.PERMISSION_GRANTED
    }

    fun openAppSettings(activity: Activity) {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Points the app details screen at this app's own package, where the user can turn
            // location back on.
            val uri = Uri.fromParts("package", BuildConfig.APPLICATION_ID, null)
            data = uri
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(intent)
    }

    /**
     * Permission is not checked here; callers must confirm it first, as onAppForegrounded does.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // A null result is skipped and the callback stays registered for the next one.
                locationResult ?: return
                // Below API 33 the lookup blocks, so it runs on the network pool, off the main looper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) reverseGeocode(locationResult.lastLocation)
                else AppExecutors.networkIO.execute { reverseGeocode(locationResult.lastLocation) }
                // a single fix is enough, stop listening
                fusedLocationClient.removeLocationUpdates(this)
            }
        }
        val locationRequest = createLocationRequest()
        // Results are delivered on the main looper, which is why older API levels move the
        // blocking geocode off it.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    fun requestLocationPermission(activity: Activity) {
        val isPermissionEverRequested = LocationPrefs.isPermissionEverRequested
        // No rationale, yet asked before, means the system prompt will no longer appear, so the
        // user is sent to settings instead.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) && isPermissionEverRequested
        ) {
            createAlertDialog(
                activity,
                context.getString(R.string.location_service_desc),
                context.getString(R.string.location_service_enable_request),
                {
                    positiveButtonR(R.string.button_setting) {
                        openAppSettings(activity)
                    }
                    negativeButtonR(android.R.string.cancel) {
                        it.dismiss()
                    }
                }).show()
        } else {
            // First request, or the system still allows a prompt: ask directly.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * Must be called once for the resume and pause handlers to run.
     */
    fun addLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
}

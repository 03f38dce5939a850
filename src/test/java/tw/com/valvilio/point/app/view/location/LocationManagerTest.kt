package tw.com.valvilio.point.app.view.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.Observer
import app.livebus.BusEvent
import app.livebus.Event
import app.livebus.EventBus
import app.livebus.JapanSwitchEvent
import app.livebus.LocationDeniedEvent
import app.livebus.LocationGrantedEvent
import app.onboarding.LocationPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import android.location.LocationManager as AndroidLocationManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CountryGeocoder::class])
class LocationManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<Event>()
    private val observer = Observer<Event> { events += it }

    @Before
    fun observe() = EventBus.instance.observeForever(observer)

    @After
    fun stop() = EventBus.instance.removeObserver(observer)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun fixInJapanStoresCountryAndPostsSwitch() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        LocationPrefs.locations = "TW"
        LocationManager(app, EventBus.instance).onAppForegrounded()
        idle()
        assertEquals(BusEvent(LocationGrantedEvent), events.last())

        val tokyo = Location(AndroidLocationManager.NETWORK_PROVIDER).apply { latitude = 35.68; longitude = 139.76 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as AndroidLocationManager).simulateLocation(tokyo)
        idle()
        assertEquals("JP", LocationPrefs.locations)
        assertEquals(BusEvent(JapanSwitchEvent), events.last())
    }

    @Test
    fun deniedPermissionPostsDeniedAndLeadsToSettingsOnceAsked() {
        val manager = LocationManager(app, EventBus.instance)
        assertFalse(manager.checkLocationPermission())
        idle()
        assertEquals(BusEvent(LocationDeniedEvent), events.last())

        LocationPrefs.isPermissionEverRequested = true
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.requestLocationPermission(activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}

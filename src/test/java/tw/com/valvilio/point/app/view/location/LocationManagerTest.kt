/*
 * Tests the app's own LocationManager, the one Koin provides, which is separate from Android's
 * service imported as AndroidLocationManager. Every bus event is collected in events. The geocoder
 * shadow turns a simulated fix into a country code, so a fix in Tokyo makes the manager store JP,
 * post the Japan switch event and schedule the notification job. The second test follows a refused
 * permission on the barcode pre-check screen through to this app's page in system settings.
 */
package tw.com.valvilio.point.app.view.location

import android.Manifest
import android.app.job.JobScheduler
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Observer
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import app.livebus.BusEvent
import app.livebus.Event
import app.livebus.EventBus
import app.livebus.JapanSwitchEvent
import app.livebus.LocationDeniedEvent
import app.livebus.LocationGrantedEvent
import app.onboarding.LocationPrefs
import app.onboarding.SmsAuthPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.notification.NotificationService
import tw.com.valvilio.point.app.view.barcode.auth.BarcodeAuthActivity
import tw.com.valvilio.point.app.view.createManifestProviders
import tw.com.valvilio.point.app.view.main.MainActivity
import android.location.LocationManager as AndroidLocationManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CountryGeocoder::class])
class LocationManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by the observer in post order for the whole test.
     */
    private val events = mutableListOf<Event>()
    private val observer = Observer<Event> { events += it }

    @Before
    fun observe() {
        StubServer.start()
        createManifestProviders()
        // EventBus is a shared instance, so the observer is removed after each test; otherwise it
        // would keep filling a finished test's list.
        EventBus.instance.observeForever(observer)
    }

    @After
    fun stop() = EventBus.instance.removeObserver(observer)

    /**
     * Runs what is queued on the main looper now, with none of idleUntil's waiting for other
     * threads.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The app comes to the foreground on the main screen; a fix in Japan there leads to the "entered Japan" notification. */
    @Test
    fun fixInJapanStoresCountryAndTellsTheMainScreen() {
        AccountTokenStore.logoutAccount()
        AccountTokenStore.saveAccount("jp@example.com", "pw", TokenInfo("access", "refresh", "Bearer",
            System.currentTimeMillis() + 3_600_000, "scope", is_login = true, is_point_term_confirm = true))
        AccountTokenStore.saveMemberId("member-jp")
        SmsAuthPrefs.addId("member-jp")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Starts outside Japan, so the Tokyo fix below is a change of country.
        LocationPrefs.locations = "TW"
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // the app's own manager, as the process lifecycle calls it (that owner is process-wide, left over between tests)
        KoinJavaComponent.get<LocationManager>(LocationManager::class.java).onAppForegrounded()
        idle()
        // Permission is already granted, so foregrounding reports it on the bus.
        assertTrue(events.contains(BusEvent(LocationGrantedEvent)))

        val tokyo = Location(AndroidLocationManager.NETWORK_PROVIDER).apply { latitude = 35.68; longitude = 139.76 }
        // The shadowed system service passes the fix to the registered listener, and the geocoder
        // shadow turns it into JP.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as AndroidLocationManager).simulateLocation(tokyo)
        idle()
        assertEquals("JP", LocationPrefs.locations)
        assertTrue(events.contains(BusEvent(JapanSwitchEvent)))
        // single() also proves that exactly one job is pending.
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(NotificationService::class.java.name, job.service.className)
    }

    @Test
    fun deniedPermissionOnThePreCheckIsExplainedAndLeadsToSettings() {
        // No permission is granted in this test, so opening the screen makes the denied event the
        // latest bus event.
        val auth = Robolectric.buildActivity(BarcodeAuthActivity::class.java).setup().get()
        idle()
        assertEquals(BusEvent(LocationDeniedEvent), events.last { it is BusEvent })
        val item = auth.findViewById<View>(R.id.locationAuthItem)
        item.performClick()
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(auth).lastRequestedPermission.requestedPermissions.single())
        // The refusal is handed in by hand with request code 1, and the item stays enabled so it
        // can be tapped again.
        auth.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(item.isEnabled)

        // A second tap after the refusal shows an explanation instead of asking again; its
        // positive button opens system settings.
        item.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.location_service_desc), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(auth).nextStartedActivity.action)
    }
}

/*
 * Checks the forced-update gate on the login screen. The minimum version is set as a Remote Config
 * default, a JSON value under forceUpdate, so no fetch takes place. The test first starts the
 * screen at the build's own version and expects no dialog. It then sends the app to the
 * background, raises the minimum and starts the screen again, expecting a dialog whose positive
 * button opens the store page for this package.
 */
package tw.com.valvilio.point.app

import android.content.DialogInterface
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import tw.com.valvilio.point.app.view.createManifestProviders
import tw.com.valvilio.point.app.view.login.LoginActivity

/** The required version is checked each time the app comes to the foreground (one process: its own class). */
@RunWith(RobolectricTestRunner::class)
class ForceUpdateTest {
    private fun requireVersion(minVersion: String) =
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("forceUpdate" to """{"minVersion":"$minVersion"}"""))

    @Test
    fun belowTheRequiredVersionOnlyTheStoreIsOffered() {
        createManifestProviders()
        // Equal to the build's own version name, so the check passes and no dialog is shown.
        requireVersion(BuildConfig.VERSION_NAME)
        val first = Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        first.pause().stop()
        // Runs one second of the main looper's delayed work after the stop, so the second start
        // counts as a new return to the foreground.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Taken as higher than the build's version, since the test expects the dialog to appear.
        requireVersion("9.0.0")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.data.toString())
    }
}

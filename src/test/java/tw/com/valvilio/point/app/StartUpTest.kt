/*
 * Drives the splash screen as the launcher starts it and reads which activity it hands on to.
 * Every test begins logged out, against the stub server. Each launch builds a fresh splash.
 * handedOnTo advances two seconds of looper time, waits for the splash to finish, and then reads
 * the started component. Tutorial and root-warning prefs persist across launches within a test,
 * which is how later launches see earlier choices.
 */
package tw.com.valvilio.point.app

import android.content.DialogInterface
import android.content.Intent
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import app.onboarding.RootDialogPrefs
import app.onboarding.TutorialPrefs
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import stubserver.MemberServer
import stubserver.StubServer
import tw.com.valvilio.point.app.view.SplashActivity
import tw.com.valvilio.point.app.view.createManifestProviders
import tw.com.valvilio.point.app.view.idleUntil
import tw.com.valvilio.point.app.view.login.LoginActivity
import tw.com.valvilio.point.app.view.main.MainActivity
import tw.com.valvilio.point.app.view.tutorial.TutorialActivity

/** The app as the launcher starts it: splash routing and the rooted-device warning. */
@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    @Before
    fun host() {
        StubServer.start()
        createManifestProviders()
        AccountTokenStore.logoutAccount()
    }

    private fun launch(): SplashActivity = Robolectric.buildActivity(
        SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    ).setup().get()

    /** The activity the splash hands on to, after its two seconds. */
    private fun handedOnTo(splash: SplashActivity): String? {
        // Moves the looper clock past the splash delay; without it the hand-off never runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        idleUntil { splash.isFinishing }
        // Null when the splash finished without starting anything.
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun firstRunShowsTheTutorialsThenLoginWhenLoggedOut() {
        assertEquals(TutorialActivity::class.java.name, handedOnTo(launch()))
        // Turning off only this flag still leads to the tutorial; both flags must be false before
        // a logged-out start reaches login.
        TutorialPrefs.isTutorialEnabled = false
        val splash = launch()
        assertEquals(TutorialActivity::class.java.name, handedOnTo(splash))
        TutorialPrefs.isBarcodeTutorialShown = false
        assertEquals(LoginActivity::class.java.name, handedOnTo(launch()))
    }

    @Test
    fun memberWithConfirmedTermsIsLoggedInAgainAndOpensMain() {
        TutorialPrefs.isTutorialEnabled = false
        TutorialPrefs.isBarcodeTutorialShown = false
        MemberServer.instance.addMember("member@example.com", "secret1")
        // Expiry one hour ahead (3,600,000 ms), so the saved login still counts as valid.
        val future = System.currentTimeMillis() + 3_600_000
        AccountTokenStore.saveAccount("member@example.com", "secret1",
            TokenInfo("token", "refresh", "Bearer", future, "scope", is_login = true, is_point_term_confirm = true))
        val splash = launch()
        assertEquals(MainActivity::class.java.name, handedOnTo(splash))
        // The relogin runs as a started service alongside opening the main screen.
        assertEquals(WebLoginIntentService::class.java.name, shadowOf(splash).nextStartedService.component!!.className)
    }

    @Test
    fun rootedDeviceWarnsOnceBeforeRouting() {
        // Build tags of test-keys make the splash treat the device as rooted.
        ShadowBuild.setTags("test-keys")
        val splash = launch()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // The warning holds the splash: two seconds pass, but it does not finish.
        assertFalse(splash.isFinishing)
        val warning = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(warning.isShowing)
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button records that the warning was shown, and routing then goes on to the
        // first-run tutorial.
        idleUntil { RootDialogPrefs.isDisplayed }
        assertTrue(RootDialogPrefs.isDisplayed)
        assertEquals(TutorialActivity::class.java.name, handedOnTo(splash))
    }
}

/*
 * Drives the rich-push path end to end. A rich template is handed to the push service as a
 * received message. The tests then inflate the posted notification's banner and expanded views to
 * check texts, button visibility and media, and click buttons to see the broadcasts they send. The
 * audio foreground service is run by feeding it, one by one, the intents the notification starts.
 * Media lengths and failures come from ShadowMediaPlayer, registered per data source before the
 * message arrives.
 */
package push

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.valvilio.tech.mobile.push.RichPushAudioService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.notification.PushService
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RichPushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val audioUrl = "https://media.example/jingle.mp3"

    /** A rich message handed in as the system would; returns the notification it posts. */
    private fun receive(extendedMedia: String): Notification {
        // The banner and the expanded layout each name a template id and fill their slots. Only
        // the expanded media slot varies per test, and only button01 is given, which is why
        // button02 is expected to be hidden.
        val template = """{"banner":{"id":"template_banner_01","media01":{"type":"image","source":"ic_logo_transparent"},
            "text01":{"content":"Double points","style":"bold"}},
            "extended":{"id":"template_extended_01","media01":$extendedMedia,"text01":{"content":"Only today","style":"normal"},
            "button01":{"label":"Get","isVisible":true,"action":{"type":"callback"}}}}"""
        val service = Robolectric.buildService(PushService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("google.message_id", "m-1")
            putString("rid", "r-1")
            putString("_rich_template", template)
        }))
        // Only notifications with an expanded view count, and the latest one wins, so a repost
        // after playback changes is what the caller sees.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last { it.bigContentView != null }
    }

    /**
     * RemoteViews.apply inflates the expanded layout under a throwaway FrameLayout parent so its
     * views can be looked up by id.
     */
    private fun Notification.extended(): View = bigContentView.apply(app, FrameLayout(app))
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun richMessageShowsBannerAndExtendedTemplate() {
        val notification = receive("""{"type":"image","source":"ic_logo_transparent"}""")
        val banner = notification.contentView.apply(app, FrameLayout(app))
        assertEquals("Double points", banner.text(R.id.text01))
        val extended = notification.extended()
        assertEquals("Only today", extended.text(R.id.text01))
        assertEquals("Get", extended.text(R.id.button01Text))
        assertEquals(View.VISIBLE, extended.findViewById<View>(R.id.button01).visibility)
        assertEquals(View.GONE, extended.findViewById<View>(R.id.button02).visibility)
        assertNotNull(extended.findViewById<android.widget.ImageView>(R.id.mediaImage).drawable)
    }

    @Test
    fun preloadedLocalImageShowsExtendedTemplate() {
        // With preload set, the image is still the local drawable resource and still ends up in
        // mediaImage.
        val extended = receive("""{"type":"image","source":"ic_logo_transparent","preload":true}""").extended()
        assertEquals("Only today", extended.text(R.id.text01))
        assertNotNull(extended.findViewById<ImageView>(R.id.mediaImage).drawable)
    }

    /** Decoded as a device decodes it, the shape drawable named as the image gives no bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imageThatDecodesToNoBitmapLeavesItEmpty() {
        val extended = receive("""{"type":"image","source":"ic_logo_transparent"}""").extended()
        assertEquals("Only today", extended.text(R.id.text01))
        assertNull(extended.findViewById<ImageView>(R.id.mediaImage).drawable)
    }

    @Test
    fun callbackButtonReachesActionsReceiver() {
        receive("""{"type":"image","source":"ic_logo_transparent"}""").extended().findViewById<View>(R.id.button01).performClick()
        // The click's pending intent is delivered through the main looper, so the looper is idled
        // before the broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle()
        val sent = shadowOf(app).broadcastIntents
        // The callback action ends in a number, so it is matched by pattern; its extra, keyed by
        // the action itself, carries the message JSON including the rid.
        val callback = sent.single { it.action!!.matches(Regex("com.valvilio.tech.mobile.push.rich.button_01_action\\d+")) }
        assertTrue(callback.getStringExtra(callback.action)!!.contains("\"rid\":\"r-1\""))
        // Besides the callback, the tap is reported exactly once through the notify event with the
        // same rid.
        assertEquals("r-1", sent.single { it.action == "com.valvilio.esd.sdk.events.push.notify" }.getStringExtra("rid"))
    }

    @Test
    fun audioPlaysAndStopsInForegroundService() {
        // The player is told this source lasts 5000 ms and prepares with no delay, which the
        // duration text later shows as 00:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), ShadowMediaPlayer.MediaInfo(5000, 0))
        val notification = receive("""{"type":"audio","source":"$audioUrl"}""")
        // Receiving an audio message starts the audio service with an AudioCreate intent; the test
        // runs that intent by hand as start id 1.
        val create = shadowOf(app).nextStartedService
        assertEquals("AudioCreate", create.action)
        val controller = Robolectric.buildService(RichPushAudioService::class.java, create).create().startCommand(0, 1)
        val service = controller.get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        shadowOf(Looper.getMainLooper()).idle()

        // The play button starts another service intent, delivered as start id 2; idling 1.5 s of
        // looper time lets the player prepare and the notification be reposted.
        notification.extended().findViewById<View>(R.id.playButton).performClick()
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val playing = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last { it.bigContentView != null }
        assertEquals("00:05", playing.extended().text(R.id.durationText))

        // Sending the delete intent is what dismissing the notification does. Its service intent,
        // delivered as start id 3, must both stop the service and take it out of the foreground.
        playing.deleteIntent.send()
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 3)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun unusableAudioSourceIsNotPlayed() {
        // Setting this URL as the data source throws IOException, so the player never learns a
        // duration.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audioUrl), IOException("unsupported source"))
        val notification = receive("""{"type":"audio","source":"$audioUrl"}""")
        val controller = Robolectric.buildService(RichPushAudioService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        notification.extended().findViewById<View>(R.id.playButton).performClick()
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last { it.bigContentView != null }
        // With nothing prepared, the duration text stays at 00:00.
        assertEquals("00:00", shown.extended().text(R.id.durationText))
    }
}

/*
 * Streams audio from a URL through MediaPlayer and redraws the rich push notification to match the
 * play state. The constructor starts preparing the player at once, and load builds the banner and
 * extended RemoteViews that every later redraw reuses. resume and pause switch the play/pause icon
 * and start or stop a once-a-second ProgressTicker posted on the shared handler. The completion
 * listener resets the position and shows the play state, and release drops the player and the
 * views. Every redraw goes through the same builder chain with the stored channel, icon and
 * notification id.
 */
package app.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.VisibleForTesting
import com.valvilio.tech.mobile.push.RichPushNotificationBuilder
import com.valvilio.tech.mobile.push.model.richcomponent.AudioContentParam
import app.push.RichPushHelper.bindExtendedButtons
import app.push.RichPushHelper.bindText
import app.push.RichPushHelper.getTemplateLayoutId
import app.push.RichPushHelper.parseColor
import app.push.RichPushHelper.parseNotificationId
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Plays the audio of a rich push notification and keeps the notification's player controls up to date.
 */
class RichPushAudioPlayer(
    private val context: Context,
    private val notificationId: String,
    private val intent: Intent,
    private val chanelId: String?,
    private val smallIconId: Int,
    url: String?
) {
    private val logger = Logger(RichPushAudioPlayer::class.java.simpleName)
    private val builder = RichPushNotificationBuilder.createBuilder(context)
    /**
     * Shared by ProgressTicker, which reposts itself here, and by pause and the completion
     * listener, which clear it.
     */
    @VisibleForTesting
    internal val handler = Handler()
    @VisibleForTesting
    internal val progressTask = ProgressTicker(this)

    /**
     * Null until preparePlayer succeeds and null again after release, so every use is guarded by a
     * null check or a safe call.
     */
    private var player: MediaPlayer? = null
    /**
     * Playback position and length in milliseconds, copied from the player on each tick and read
     * by both redraw paths.
     */
    private var position = 0
    private var duration = 0
    /**
     * Set by the completion listener so the next redraw draws the bar at the position itself
     * rather than one second ahead; load clears it.
     */
    private var completed = false
    private var bannerViews: RemoteViews? = null
    private var extendedViews: RemoteViews? = null

    /**
     * Builds the views only; nothing is shown until resume, pause or a tick redraws the
     * notification.
     */
    fun load(audioContent: AudioContentParam) {
        completed = false
        bindBanner(audioContent)
        bindExtended(audioContent)
    }

    /**
     * Redraws with the play icon only when the player was actually playing, but always clears
     * every queued callback on the handler, which stops the ticker.
     */
    fun pause() {
        if (player?.isPlaying == true) {
            player?.pause()
            showNotification("Play", "AudioPlay$notificationId")
        }
        handler.removeCallbacksAndMessages(null)
    }

    fun resume() {
        // With no player this line does nothing, yet the tracking and the redraw below still run.
        player?.start()
        // Tracks the message data carried by the player's intent; handleAction decides when a
        // repeat call is skipped.
        RichPushHelper.handleAction(context, intent, notificationId)
        showNotification("Pause", "AudioPause$notificationId")
        // Starts the tick loop at once, and ProgressTicker then keeps reposting itself a second
        // later.
        handler.post(progressTask)
    }

    fun release() {
        player?.release()
        player = null

        bannerViews = null
        extendedViews = null
        // Only the ticker is removed here, unlike pause, which clears every callback on the
        // handler.
        handler.removeCallbacks(progressTask)
    }

    /**
     * When the content has no banner, bannerViews is left unchanged.
     */
    private fun bindBanner(audioContent: AudioContentParam) {
        if (audioContent.banner != null) {
            bannerViews = RemoteViews(context.packageName, getTemplateLayoutId(audioContent.banner.id))
            bannerViews?.run {
                // The bitmap is looked up under "banner" plus the notification id, and
                // bindExtended uses the "extended" prefix the same way.
                setImageViewBitmap(ResourceIds.image, BitmapCache.get("banner$notificationId"))
                bindText(this, audioContent.banner.text01, ResourceIds.text01)
                bindText(this, audioContent.banner.text02, ResourceIds.text02)
            }
        }
    }

    private fun bindExtended(audioContent: AudioContentParam) {
        if (audioContent.extended != null) {
            extendedViews = RemoteViews(context.packageName, getTemplateLayoutId(audioContent.extended.id))
            extendedViews?.run {
                setViewVisibility(ResourceIds.extendedContainer, View.VISIBLE)
                // The background is set only when media01 has a non-empty colour string; a string
                // parseColor cannot read gives -1, which as an ARGB int is opaque white.
                if (audioContent.extended.media01 != null && !audioContent.extended.media01.background.isNullOrEmpty()) {
                    extendedViews?.setInt(
                        ResourceIds.background,
                        "setBackgroundColor",
                        parseColor(audioContent.extended.media01.background)
                    )
                }
                extendedViews?.setImageViewBitmap(
                    ResourceIds.image,
                    BitmapCache.get("extended$notificationId")
                )
                bindText(this, audioContent.extended.text01, ResourceIds.text01)
                bindText(this, audioContent.extended.text02, ResourceIds.text02)
                // messageData must be non-null whenever extended content is present, because the
                // button intents serialize it.
                bindExtendedButtons(context, this, audioContent.extended, audioContent.messageData!!,
                    parseNotificationId(notificationId)
                )
            }
        }
    }

    @VisibleForTesting
    internal fun updateProgress() {
        if (player != null && player?.isPlaying == true) {
            position = player!!.currentPosition
            duration = player?.duration!!
            // The position text is clamped to the duration, so position 61200 with duration 60000
            // shows 01:00, while the bar is set one second ahead of the position.
            builder.setImageResource(extendedViews, ResourceIds.playPauseButton, Drawables.pauseIcon)
                .setText(extendedViews, ResourceIds.positionText, formatTime(if (position < duration) position.toLong() else duration.toLong()))
                .setText(extendedViews, ResourceIds.durationText, formatTime(duration.toLong()))
                .setProgress(extendedViews, ResourceIds.progressBar, duration, position + 1000)
                .createChannel(chanelId!!)
                .setContent(bannerViews, extendedViews, chanelId!!, smallIconId)
                .setNotificationId(parseNotificationId(notificationId))
                .build()
                .buildNotificationWithDeleteIntent()
        }
    }

    private fun preparePlayer(url: String?) {
        url?.let {
            MediaPlayer().also { mediaPlayer ->
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                try {
                    mediaPlayer.setDataSource(url)
                    // prepareAsync returns immediately, and the player finishes preparing in the
                    // background.
                    mediaPlayer.prepareAsync()
                    // On completion the position resets to 0 and completed is set before the
                    // redraw, so the text shows 00:00 and the bar empties; clearing the handler
                    // stops the ticker.
                    mediaPlayer.setOnCompletionListener {
                        position = 0
                        completed = true
                        handler.removeCallbacksAndMessages(null)
                        showNotification("Play", "AudioPlay$notificationId")
                    }
                    // Kept only once its source is set, so resume never starts an unusable player.
                    player = mediaPlayer
                } catch (e: IOException) {
                    // On either failure the half-built MediaPlayer is released and player stays
                    // null.
                    logger.error(e, "Failed to initialized media player")
                    mediaPlayer.release()
                } catch (e: IllegalArgumentException) {
                    logger.error(e, "Failed to set data source")
                    mediaPlayer.release()
                }
            }
        }
    }

    /**
     * An action of "Play", compared ignoring case, picks the play icon, and anything else picks
     * the pause icon. intentAction becomes the play/pause button's click action, so "AudioPlay7"
     * and "AudioPause7" belong to notification 7 alone.
     */
    private fun showNotification(action: String, intentAction: String) {
        builder.setImageResource(
            extendedViews,
            ResourceIds.playPauseButton,
            if (action.equals("Play", true)) Drawables.playIcon else Drawables.pauseIcon
        )
            .setText(extendedViews, ResourceIds.positionText, formatTime(if (position < duration) position.toLong() else duration.toLong()))
            .setText(extendedViews, ResourceIds.durationText, formatTime(duration.toLong()))
            .setProgress(extendedViews, ResourceIds.progressBar, duration, if (completed) position else position + 1000)
            .setActionIntent(null, intentAction, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            .setClickIntent(extendedViews, ResourceIds.playPauseButton)
            .createChannel(chanelId!!)
            .setContent(bannerViews, extendedViews, chanelId!!, smallIconId)
            .setNotificationId(parseNotificationId(notificationId))
            .build()
            .buildNotificationWithDeleteIntent()
    }

    /**
     * Formats in UTC so the millisecond count reads as elapsed minutes and seconds with no
     * time-zone offset; for example, 75000 gives 01:15.
     */
    private fun formatTime(milliseconds: Long): String {
        val dateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("GMT+0")
        return dateFormat.format(Date(milliseconds))
    }

    /**
     * Placed after every property so handler and the other fields are already set when
     * preparePlayer attaches its listener, since Kotlin runs property initializers and init blocks
     * in declaration order.
     */
    init {
        preparePlayer(url)
    }
}

/*
 * Plays audio for rich push notifications in an Android service, with one player per notification
 * id. onStartCommand drives all the work: a create action parses an AudioContentParam from JSON,
 * puts up a minimal foreground notification, and stores both the params and a new player under the
 * notification id. Every action string then goes to handleAudioAction, which loads the stored
 * audio and tracks the current id, and then to handlePlayerAction, which resumes, pauses or
 * releases a player. The two maps, keyed by notification id, are the shared state, and releasing
 * the last player stops the service.
 */
package com.valvilio.tech.mobile.push

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat

import com.google.gson.Gson
import com.valvilio.tech.mobile.push.model.richcomponent.AudioContentParam

import app.push.BitmapCache
import push.NotificationIcons
import app.push.RichPushAudioPlayer

class RichPushAudioService : Service {

    /**
     * Holds players keyed by notification id; only the test constructor can make this null, and
     * handlePlayerAction dereferences it with !!.
     */
    private val audioPlayers: MutableMap<String, RichPushAudioPlayer>?
    private val audioContentParams: MutableMap<String, AudioContentParam>?
    private var notificationId: String? = null
    private var context: Context? = null
    private var notification: Notification? = null
    /**
     * Holds a newly built player only between initAudioPlayer and its move into audioPlayers in
     * onStartCommand.
     */
    private var audioPlayer: RichPushAudioPlayer? = null
    /**
     * Set from the create intent before initAudioPlayer passes it to the player.
     */
    private var iconId: Int = 0
    // test Intent receiver for verifying appropriate Intents have been correctly stored, e.g. for testing purposes
    @VisibleForTesting
    var testIntent: Intent? = null

    constructor() : super() {
        audioPlayers = HashMap()
        audioContentParams = HashMap()
    }

    /**
     * Alternative constructor, intended for testing purposes, which allows for setting attributes for testing instead
     * of passing values through the onStartCommand Intent.
     */
    constructor(
        audioPlayerMap: MutableMap<String, RichPushAudioPlayer>?,
        audioContentParamMap: MutableMap<String, AudioContentParam>?,
        notificationId: String?,
        context: Context?,
        audioPlayer: RichPushAudioPlayer?
    ) : super() {
        audioPlayers = audioPlayerMap
        audioContentParams = audioContentParamMap
        this.notificationId = notificationId
        this.context = context
        this.audioPlayer = audioPlayer
    }

    /**
     * Function to initialize a RichPushAudioPlayer instance if one has not been set.
     */
    private fun initAudioPlayer(audioContentParam: AudioContentParam) {
        // While a player is still pending, such as one injected by the test constructor, no new
        // one is built.
        audioPlayer?.run { return }

        // Intent carrying the message data, handed to the player for its play action
        val muteUnmuteIntent = Intent(ACTION_AUDIO_PLAY)
        muteUnmuteIntent.putExtra(ACTION_AUDIO_PLAY, Gson().toJson(audioContentParam.messageData))

        audioPlayer = notificationId?.let {
            RichPushAudioPlayer(this, it, muteUnmuteIntent,
                "MutedChannelId", iconId, audioContentParam.url)
        }
    }

    /**
     * Extracts the notificationId from the action if it is a mute/unmute button action.
     */
    private fun extractNotificationId(action: String): String =
        if (action.startsWith(ACTION_AUDIO_PLAY)) {
            action.substring(ACTION_AUDIO_PLAY.length)
        } else {
            action.substring(ACTION_AUDIO_PAUSE.length)
        }

    /**
     * Handles the play, pause and delete actions of the media player.
     */
    private fun handlePlayerAction(playerAction: String, notificationIdToUse: String?) {
        // Handle user play action, e.g. 'resume'
        if (playerAction.equals(ACTION_AUDIO_PLAY + notificationIdToUse, true) &&
            audioPlayers!![notificationIdToUse] != null
        ) {
            audioPlayers[notificationIdToUse]?.resume()
            return
        }

        // Handle user pause action, e.g. 'pause'
        if (playerAction.equals(ACTION_AUDIO_PAUSE + notificationIdToUse, true) &&
            audioPlayers!![notificationIdToUse] != null
        ) {
            audioPlayers[notificationIdToUse]?.pause()
            return
        }

        // Handle user 'exiting' Notification, e.g. Notification 'swiped away' / deleted
        if (playerAction.contains(ACTION_DELETE_NOTIFICATION) || playerAction.contains(ACTION_STOP_FOREGROUND_SERVICE)) {
            // The id is the text after the prefix, so "DeleteNotification42" evicts the cached
            // bitmaps "banner42" and "extended42" even when no player exists for that id.
            val notifyId = if (playerAction.contains(ACTION_DELETE_NOTIFICATION)) {
                playerAction.substring(ACTION_DELETE_NOTIFICATION.length)
            } else {
                playerAction.substring(ACTION_STOP_FOREGROUND_SERVICE.length)
            }
            BitmapCache.remove("banner$notifyId")
            BitmapCache.remove("extended$notifyId")

            if (audioPlayers.isNullOrEmpty() || audioPlayers[notifyId] == null) {
                return
            }

            audioPlayers[notifyId]?.release()
            audioPlayers.remove(notifyId)
            // Once no players remain, the muted channel is deleted and the service stops itself
            // and drops its foreground notification.
            if (audioPlayers.isEmpty()) {
                RichPushNotificationBuilder.deleteChannel(context!!, "MutedChannelId")
                stopSelf()
                stopForeground(true)
            }
        }
    }

    /**
     * Handles the audio created & loaded to a media player action.
     */
    private fun handleAudioAction(audioAction: String) {
        // On create, this loads the params that onStartCommand has just stored under
        // notificationId into the player it has just stored.
        if (audioAction.equals(ACTION_AUDIO_CREATE, true)) {
            // Load the audio into the created media player.
            val audioContent = audioContentParams!![notificationId] ?: return

            audioPlayers?.get(notificationId)?.load(audioContent)
        } else if (audioAction.contains(ACTION_AUDIO_PLAY) || audioAction.contains(ACTION_AUDIO_PAUSE)) {
            // Get the notificationId from the action.
            try {
                val notificationId = extractNotificationId(audioAction)
                // Saves the id so the following handlePlayerAction call compares against the id
                // carried by this action.
                this.notificationId = notificationId
                if (audioContentParams?.get(notificationId) != null) {
                    val audioContent = audioContentParams[notificationId]
                    audioContent?.let {
                        audioPlayers?.get(notificationId)?.load(it)
                    }
                }
            } catch (e: NumberFormatException) {
                throw IllegalArgumentException("Failed to fetch notificationId from action", e)
            }
        }
    }

    /**
     * Binding is not supported; callers reach the service only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Falls back to the application context unless the test constructor injected one; later
        // code uses it with !!.
        context ?: run {
            context = applicationContext
        }

        intent?.let {
            if (intent.action != null) {
                // This check is case-sensitive, while handleAudioAction compares create ignoring
                // case.
                if (intent.action?.equals(ACTION_AUDIO_CREATE) == true) {
                    // Create Notification shell
                    val audioContent = Gson().fromJson(
                        intent.getStringExtra(AUDIO_CONTENT_PARAM),
                        AudioContentParam::class.java
                    )
                    notificationId = audioContent.notificationId.toString()
                    iconId = audioContent.iconId!!
                    // The shell notification is built once per service instance and reused by
                    // later creates.
                    notification ?: run {
                     notification  = NotificationCompat
                            .Builder(context!!, audioContent.channelId!!)
                            .setPriority(NotificationCompat.PRIORITY_MIN)
                            .setSmallIcon(NotificationIcons.foregroundServiceIcon)
                            .build()
                    }

                    // Every notification's audio shares this single foreground notification with
                    // the fixed id 1.
                    startForeground(1, notification)
                    audioContentParams?.put(notificationId!!, audioContent)
                    // Initialize the media player.
                    initAudioPlayer(audioContent)
                    // Moves the pending player into the map and clears the field, so the next
                    // create builds a fresh player.
                    audioPlayers?.let { players ->
                        players[notificationId!!] = audioPlayer!!
                        audioPlayer = null
                    }
                }
                // Order matters: handleAudioAction first loads audio and sets notificationId, then
                // handlePlayerAction uses that id to resume, pause or release.
                handleAudioAction(intent.action!!)
                testIntent = intent
                handlePlayerAction(intent.action!!, notificationId)
            }
        }

        // START_STICKY lets the system restart a killed service with a null intent, which the
        // intent?.let above skips.
        return Service.START_STICKY
    }

    companion object {
        /**
         * The play, pause, delete and stop constants are prefixes, with the notification id
         * appended to form the action string.
         */
        const val ACTION_AUDIO_CREATE = "AudioCreate"
        const val ACTION_AUDIO_PAUSE = "AudioPause"
        const val ACTION_AUDIO_PLAY = "AudioPlay"
        const val ACTION_DELETE_NOTIFICATION = "DeleteNotification"
        const val ACTION_STOP_FOREGROUND_SERVICE = "StopForegroundService"
        const val AUDIO_CONTENT_PARAM = "AudioContentParam"
        const val AUDIO_URL = "AudioUrl"
        const val NOTIFICATION_ID = "NotificationId"
        const val IS_FOREGROUND_SERVICE_STARTED = "IsForegroundServiceStarted"
    }
}

/*
 * Creates notification channels on API 26 and later and picks the channel for each incoming
 * message. Construction first makes sure a fallback channel exists. It then builds one channel per
 * string-array resource named in the manifest metadata, parsing each array into a
 * NotificationChannelConfig and applying it through createChannel. resolveChannelId later returns
 * the channel a message asks for only when that channel is registered, and otherwise returns the
 * fallback.
 */
package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import app.push.model.NotificationChannelConfig

internal class NotificationChannelManager(context: Context) {
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val logger = Logger(NotificationChannelManager::class.java.simpleName)

    private fun createChannelsFromMetadata(context: Context) {
        val channelPropertyList = ArrayList<String>()

        try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.let { bundle ->
                for (key in bundle.keySet()) {
                    // Each metadata key containing push.channel holds a string-array resource id.
                    // Every item is cut after its first colon, so "name:Alerts" contributes
                    // "Alerts", and an item with no colon is kept whole.
                    if (key.contains("push.channel")) {
                        val array = context.resources.getStringArray(bundle.getInt(key))
                        for (arrayItem in array) {
                            val value = arrayItem.substring(arrayItem.indexOf(':') + 1)
                            channelPropertyList.add(value)
                        }

                        try {
                            createChannel(parseChannelParams(channelPropertyList))
                        } catch (e: IllegalArgumentException) {
                            logger.error(e, "Failed to get channel param")
                        }
                        // Cleared so that the next array's items start at index 0 for
                        // parseChannelParams.
                        channelPropertyList.clear()
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            logger.error(e, "Failed to fetch channel properties")
        }
    }

    private fun createFallbackChannel() {
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("FallbackChannelId", "Default", NotificationManager.IMPORTANCE_DEFAULT)
            try {
                notificationManager.createNotificationChannel(channel)
            } catch (e: IllegalStateException) {
                logger.error(e, "Failed to create the fallback channel")
            }
        }
    }

    private fun createChannel(channelConfig: NotificationChannelConfig) {
        // Channels with an empty id or name are skipped without error.
        if (channelConfig.id.isEmpty() || channelConfig.name.isEmpty()) {
            return
        }

        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // creating audioAttributes and setting the sound
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        if (SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelConfig.id, channelConfig.name, NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(channelConfig.isEnableLights())
            channel.lightColor = channelConfig.lightColor
            channel.enableVibration(channelConfig.isEnableVibration())
            channel.vibrationPattern = parseVibrationPattern(channelConfig.vibrationPattern)
            channel.setShowBadge(channelConfig.isCanShowBadge())
            // The importance from the config replaces the IMPORTANCE_DEFAULT passed to the
            // constructor.
            channel.importance = channelConfig.importance

            when {
                // When no sound is configured, the system's default notification tone is used.
                channelConfig.sound == null -> {
                    channel.setSound(defaultSound, audioAttributes)
                }
                else -> {
                    channel.setSound(channelConfig.sound, audioAttributes)
                }
            }

            if (SDK_INT >= Build.VERSION_CODES.Q) {
                ChannelCompat.setAllowBubbles(channel, channelConfig.isCanBubble())
            }

            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun channelExists (channelId: String): Boolean {
        return notificationManager.getNotificationChannel(channelId) != null
    }

    /**
     * Reads fixed positions: 0 id, 1 name, 2 importance, 3 lights, 4 bubbles, 5 vibration, 6 light
     * color, 7 badge, 8 vibration pattern, 9 sound URI. Each flag is an integer where any value
     * above 0 means on, and an empty sound field means no custom sound.
     */
    private fun parseChannelParams(propertyList: ArrayList<String>): NotificationChannelConfig {
        return NotificationChannelConfig(
            id = propertyList[0],
            name = propertyList[1],
            importance = propertyList[2].toInt(),
            enableLights = propertyList[3].toInt() > 0,
            canBubble = propertyList[4].toInt() > 0,
            enableVibration = propertyList[5].toInt() > 0,
            lightColor = RichPushComponentUtil.parseColor(propertyList[6]),
            canShowBadge = propertyList[7].toInt() > 0,
            vibrationPattern = propertyList[8],
            sound = when (propertyList[9].isNotEmpty()){
                true -> {
                    Uri.parse(propertyList[9])
                }
                false -> null
            }
        )
    }

    private fun parseVibrationPattern(data: String?): LongArray? {
        if (data == null) {
            return longArrayOf()
        }

        // Whitespace is removed before splitting on commas, so "0, 250, 250" becomes [0, 250,
        // 250]. A null pattern gives an empty array, and a blank or non-numeric entry throws
        // NumberFormatException.
        val patternValues = data.replace("\\s+".toRegex(), "").split(",")
        val pattern = LongArray(patternValues.size)
        for (i in pattern.indices) {
            pattern[i] = patternValues[i].toLong()
        }
        return pattern
    }

    /**
     * Placed after the field declarations so that notificationManager and logger are already set
     * when it runs. The fallback channel is created before any metadata channels.
     */
    init {
        if (SDK_INT >= Build.VERSION_CODES.O) {
            if (!channelExists("FallbackChannelId")) {
                createFallbackChannel()
            }
            createChannelsFromMetadata(context)
        }
    }

    fun resolveChannelId(messageData: Map<String, String>?): String? {
        if (messageData == null) {
            return "FallbackChannelId"
        }

        val channelId: String? = messageData["_channelId"]

        // A missing or empty _channelId, or one naming an unregistered channel, is routed to
        // FallbackChannelId. getNotificationChannel needs API 26, and PnpMessagingService calls
        // this only on API 26 and later.
        return if (channelId.isNullOrEmpty() || !channelExists(channelId)) {
            "FallbackChannelId"
        } else {
            channelId
        }
    }
}

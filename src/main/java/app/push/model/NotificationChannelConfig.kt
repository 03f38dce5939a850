package app.push.model

import android.net.Uri

/**
 * The boolean options are private and read through the is-prefixed getters below. The other fields
 * are plain properties.
 */
class NotificationChannelConfig(
    val id: String,
    val name: String,
    val importance: Int,
    private val canBubble: Boolean,
    private val canShowBadge: Boolean,
    private val enableLights: Boolean,
    val lightColor: Int,
    private val enableVibration: Boolean,
    val vibrationPattern: String,
    val sound: Uri?
) {
    // canBubble
    fun isCanBubble(): Boolean {
        return canBubble
    }

    // canShowBadge
    fun isCanShowBadge(): Boolean {
        return canShowBadge
    }

    // enableLights
    fun isEnableLights(): Boolean {
        return enableLights
    }

    // enableVibration
    fun isEnableVibration(): Boolean {
        return enableVibration
    }
}

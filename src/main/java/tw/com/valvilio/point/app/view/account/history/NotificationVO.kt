/*
 * Notification fields, all nullable; @Keep stops code shrinking from renaming them.
 */
package tw.com.valvilio.point.app.view.account.history

import androidx.annotation.Keep

@Keep
data class NotificationVO(
    val title: String?,
    val message: String?,
    val imageURL: String?,
    val link: String?
)

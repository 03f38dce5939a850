/*
 * Holds the drawable resource id for the foreground-service notification icon.
 */
package push

import tw.com.valvilio.point.app.R

object NotificationIcons {
    val foregroundServiceIcon = R.drawable.ic_logo_transparent
}

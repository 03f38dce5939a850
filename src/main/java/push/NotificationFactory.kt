/*
 * Builds Android notifications from push payloads. buildNotification chooses a big-picture style
 * when the image URL is a non-blank HTTP URL, and a big-text style otherwise. Both styles start
 * from createBaseBuilder, which sets the tap target, icon, colour and auto-cancel. The Context is
 * taken from the Koin root scope on first use, so the container must hold a Context before any
 * notification is built. The big-picture path loads the bitmap before building and falls back to
 * the plain base notification when loading returns null.
 */
package push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.account.token.AccountTokenStore
import app.di.scope.ScopeOwner
import app.util.AppUtils
import app.util.BitmapLoader
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternal
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.notification.model.NotificationData
import tw.com.valvilio.point.app.view.login.LoginActivity
import tw.com.valvilio.point.app.view.main.MainActivity

object NotificationFactory : ScopeOwner {
    /**
     * As a getter, this creates a scope manager on every access.
     */
    override val scopeManager: Koin get() = ScopeOwner.DefaultScopeOwner.createScopeManager(this)

    // The root scope is taken when the object is created; the context itself is resolved on first use.
    @OptIn(KoinInternal::class)
    val context: Context by scopeManager.scopeRegistry.rootScope.let { rootScope ->
        lazy {
            rootScope.get<Context>(Context::class, null, null)
        }
    }

    private fun createBaseBuilder(notificationData: NotificationData): NotificationCompat.Builder {
        // Logged-in users open MainActivity with the target page and, if present, the link;
        // everyone else is sent to LoginActivity with no extras.
        val intent = Intent().apply {
            if (AccountTokenStore.isLoggedIn()) {
                setClass(context, MainActivity::class.java)
                putExtra("directPage", notificationData.pageId)
                if (notificationData.link.isNotEmpty()) {
                    putExtra("link", notificationData.link)
                }
            } else {
                setClass(context, LoginActivity::class.java)
            }
        }

        // The request code is the current millisecond count truncated to Int, so notifications
        // built in different milliseconds normally get separate PendingIntents instead of
        // replacing one another. FLAG_ONE_SHOT lets the intent fire only once, and FLAG_IMMUTABLE
        // keeps its extras fixed.
        val pendingIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        // "point" is the channel id; on Android 8 and later, a channel with this id has to exist
        // for the notification to appear.
        return NotificationCompat.Builder(context, "point")
            .setSmallIcon(R.drawable.ic_logo_transparent)
            .setContentTitle(notificationData.title)
            .setContentText(notificationData.message)
            .setContentIntent(pendingIntent)
            .setColor(ContextCompat.getColor(context, R.color.red))
            .setAutoCancel(true)
    }

    private fun createBigPictureNotification(notificationData: NotificationData): Notification {
        val bitmap = BitmapLoader.loadBitmapFromUrl(notificationData.imageURL)

        return if (bitmap != null) {
            createBaseBuilder(notificationData)
                .setLargeIcon(bitmap)
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(null as Bitmap?)
                )
                .build()
        } else {
            createBaseBuilder(notificationData).build()
        }
    }

    private fun createTextNotification(notificationData: NotificationData): Notification {
        return createBaseBuilder(notificationData)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationData.message))
            .build()
    }

    fun buildNotification(notificationData: NotificationData): Notification {
        // A blank URL such as "  " is rejected before isHttpUrl is called.
        val hasValidImageUrl = !notificationData.imageURL.isBlank() &&
                AppUtils.isHttpUrl(notificationData.imageURL)
        return if (hasValidImageUrl) {
            createBigPictureNotification(notificationData)
        } else {
            createTextNotification(notificationData)
        }
    }
}

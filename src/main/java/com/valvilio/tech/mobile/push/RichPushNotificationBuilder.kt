/*
 * Posts notifications for the rich push flow through the system `NotificationManager`. The nested
 * `Builder` collects a NotificationCompat builder, a service PendingIntent and an id. Its
 * RemoteViews setters change the passed views directly. `build()` yields a poster whose two
 * methods call `notify`, one of them adding a delete intent. Callers must call `setActionIntent`
 * before `setClickIntent`, because the click binding reads the stored PendingIntent. They must
 * also call `setContent` before `build()`, because the NotificationCompat builder only exists
 * after it.
 */
package com.valvilio.tech.mobile.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.push.StyleValues
import java.security.SecureRandom

internal class RichPushNotificationBuilder(
    private val context: Context,
    private val notificationId: Int,
    private val notificationBuilder: NotificationCompat.Builder?
) {
    /**
     * The action carries the id, e.g. "DeleteNotification42", so each notification's delete intent
     * differs even though the request code is always 0; FLAG_CANCEL_CURRENT replaces an earlier
     * intent with the same action.
     */
    private fun createDeleteIntent(pNotificationId: Int): PendingIntent {
        val actionIntent = Intent(context, RichPushAudioService::class.java)
        actionIntent.action = "DeleteNotification$pNotificationId"
        return PendingIntent.getService(
            context,
            0,
            actionIntent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun buildNotification() {
        requireNotificationManager(context)
            .notify(notificationId, notificationBuilder?.build())
    }

    fun buildNotificationWithDeleteIntent() {
        // A notification posted this way sends the delete action to `RichPushAudioService` when
        // the user dismisses it.
        val notification = notificationBuilder?.setDeleteIntent(createDeleteIntent(notificationId))?.build()
        requireNotificationManager(context)
            .notify(notificationId, notification)
    }

    class Builder(private val context: Context) {
        /**
         * Each is null or 0 until its setter runs; `build()` passes them on as they are.
         */
        private var builder: NotificationCompat.Builder? = null
        private var pendingIntent: PendingIntent? = null
        private var notificationId = 0
        fun build(): RichPushNotificationBuilder {
            return RichPushNotificationBuilder(context, notificationId, builder)
        }

        /**
         * The channel gets low importance and the name "MutedChannel", and it is created only on
         * API 26 and later when no channel with that id exists; an existing channel keeps its
         * settings.
         */
        fun createChannel(channelId: String?): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "MutedChannel",
                    NotificationManager.IMPORTANCE_LOW
                )
                if (!channelExists(context, channelId)) {
                    requireNotificationManager(context)
                        .createNotificationChannel(channel)
                }
            }
            return this
        }

        fun setContent(
            contentView: RemoteViews?,
            bigContentView: RemoteViews?,
            channelId: String,
            smallIconId: Int
        ): Builder {
            // Each call makes a new NotificationCompat builder, dropping any earlier one. The
            // group key is the string form of a new `SecureRandom` instance, not a value drawn
            // from it. Auto-cancel removes the notification when it is tapped.
            builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(if (smallIconId == -1) StyleValues.defaultIcon else smallIconId)
                .setCustomContentView(contentView)
                .setCustomBigContentView(bigContentView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setGroup(SecureRandom().toString())
                .setAutoCancel(true)
            return this
        }

        /**
         * Binds the PendingIntent made by the last `setActionIntent` call; with no such call, or a
         * null view, nothing is bound.
         */
        fun setClickIntent(contentView: RemoteViews?, viewId: Int): Builder {
            if (contentView != null) {
                if (pendingIntent != null) {
                    contentView.setOnClickPendingIntent(viewId, pendingIntent)
                }
            }
            return this
        }

        fun setText(contentView: RemoteViews?, viewId: Int, title: String?): Builder {
            if (contentView != null) {
                contentView.setTextViewText(viewId, title)
            }
            return this
        }

        fun setImageResource(contentView: RemoteViews?, viewId: Int, id: Int): Builder {
            if (contentView != null) {
                contentView.setImageViewResource(viewId, id)
            }
            return this
        }

        fun setNotificationId(notificationId: Int): Builder {
            this.notificationId = notificationId
            return this
        }

        /**
         * Request code 0 with the given flags; with FLAG_CANCEL_CURRENT a matching earlier
         * PendingIntent, e.g. one for the same "AudioPlay42" action, is cancelled and replaced.
         */
        fun setActionIntent(bundle: Bundle?, actionName: String?, pendingIntentFlag: Int): Builder {
            val actionIntent = Intent(context, RichPushAudioService::class.java)
            actionIntent.action = actionName
            if (bundle != null) {
                actionIntent.putExtras(bundle)
            }
            pendingIntent = PendingIntent.getService(context, 0, actionIntent, pendingIntentFlag)
            return this
        }

        /**
         * A null bitmap falls back to `resourceId`; the callers pass 0, which leaves the image
         * view without an image.
         */
        fun setImageBitmap(
            contentView: RemoteViews?,
            viewId: Int,
            bitmap: Bitmap?,
            resourceId: Int
        ): Builder {
            if (contentView != null) {
                if (bitmap != null) {
                    contentView.setImageViewBitmap(viewId, bitmap)
                } else {
                    contentView.setImageViewResource(viewId, resourceId)
                }
            }
            return this
        }

        fun setProgress(
            bigContentView: RemoteViews?,
            progressbar: Int,
            audioDuration: Int,
            currentPosition: Int
        ): Builder {
            // The bar is determinate, with `audioDuration` as the maximum and `currentPosition` as
            // the progress.
            if (bigContentView != null) bigContentView.setProgressBar(
                progressbar,
                audioDuration,
                currentPosition,
                false
            )
            return this
        }
    }

    internal companion object {
        fun createBuilder(context: Context): Builder {
            return Builder(context)
        }

        /**
         * `getNotificationChannel` exists only from API 26; both callers here check the version
         * first.
         */
        private fun channelExists(context: Context, channelId: String?): Boolean {
            return requireNotificationManager(context).getNotificationChannel(channelId) != null
        }

        fun deleteChannel(context: Context, channelId: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (channelExists(context, channelId)) {
                    requireNotificationManager(context).deleteNotificationChannel(channelId)
                }
            }
        }

        private fun requireNotificationManager(context: Context): NotificationManager {
            return (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        }
    }
}

/*
 * Dispatches clicks on rich notification buttons and media by looking for a keyword in the intent
 * action: link, callback, open_count or launch_app. They are tested in that order, so the first
 * match wins. Each branch strips a fixed prefix from the action to get an ID and passes it to
 * RichPushComponentUtil.handleAction. It then opens a link, forwards a callback broadcast or
 * launches the app. Opening links and launching the app happen only below Android S.
 */
package com.valvilio.tech.mobile.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings
import app.push.RichPushComponentUtil

/**
 * This receiver takes care of the action clicks for the rich notifications with buttons.
 */
@SuppressFBWarnings(
    value = ["SIC_INNER_SHOULD_BE_STATIC_ANON", "ANDROID_BROADCAST"]
)
@Suppress("TooGenericExceptionCaught", "ComplexMethod")
class RichPushActionsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        intent.action?.let { action ->
            if (action.contains("link")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    // open the link
                    intent.getStringExtra("${action}uri")?.let {
                        val open = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(open)

                        // remove notification bar
                        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                    }

                    // update open count
                    val openCountActionId = stripPrefix(action, ANDROID_RICH_ACTION_ID_LINK)
                    RichPushComponentUtil.handleAction(context, intent, openCountActionId)
                }
            } else if (action.contains("callback")) {

                // The remainder after the callback prefix, e.g. the prefix followed by 7 gives 7.
                val openCountActionId = stripPrefix(action, ANDROID_RICH_ACTION_ID_CALLBACK)
                // update open count
                RichPushComponentUtil.handleAction(context, intent, openCountActionId)

                // client's custom handle
                openCountActionId?.let {
                    // The payload is the extra keyed by the full action string.
                    val callbackAction = intent.getStringExtra("$action")
                    sendCallbackBroadcast(context, action, callbackAction, it)
                }
            } else if (action.contains("open_count")) {
                val openCountActionId = stripPrefix(action, ANDROID_RICH_ACTION_ID_OPEN_COUNT)
                // update open count
                RichPushComponentUtil.handleAction(context, intent, openCountActionId)
            } else if (action.contains("launch_app")) {
                // Actions without the media prefix are treated as button actions; either way
                // launch_app is appended to form the prefix to strip.
                val isUnknownCategory = !action.contains(ANDROID_RICH_ACTION_ID_MEDIA)
                val actionItemId = if (isUnknownCategory) {
                    ANDROID_RICH_ACTION_ID_BUTTON + "launch_app"
                } else {
                    ANDROID_RICH_ACTION_ID_MEDIA + "launch_app"
                }
                val openCountActionId = stripPrefix(action, actionItemId)
                RichPushComponentUtil.handleAction(context, intent, openCountActionId)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    // launch the app
                    context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                        val newIntent = Intent(it)
                        // The stripped ID reaches the launched activity under the launch_app
                        // extra; CLEAR_TOP with SINGLE_TOP lets an existing instance receive the
                        // intent.
                        newIntent.putExtra("launch_app", openCountActionId)
                        newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                        context.startActivity(newIntent)
                    }

                    // remove notification bar
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

                    // The ID goes through parseNotificationId before the notification is
                    // cancelled.
                    openCountActionId?.let {
                        RichPushComponentUtil.cancelNotification(
                            context,
                            RichPushComponentUtil.parseNotificationId(it)
                        )
                    }
                }
            }
        }

    }

    // strips the given prefix from the action, leaving the part that follows it
    private fun stripPrefix(action: String?, prefix: String): String? = action?.substring(prefix.length)

    /**
     * Builds a new action from the part of the original before callback plus the ID. For example,
     * com.valvilio.tech.mobile.push.rich.button_01_actioncallback7 becomes
     * com.valvilio.tech.mobile.push.rich.button_01_action7. The broadcast carries the callback
     * payload stored under that same action as the extra key.
     */
    private fun sendCallbackBroadcast(
        context: Context,
        action: String,
        callbackAction: String?,
        openCountActionId: String
    ) {
        (action.substring(0, action.indexOf("callback")) + openCountActionId).let {
            val intent = Intent(it)
            intent.putExtra(it, callbackAction)
            context.sendBroadcast(intent)
        }
    }

    companion object {
        /**
         * Only the media and button prefixes are combined with launch_app; the other three are
         * stripped as they stand.
         */
        private const val ANDROID_RICH_ACTION_ID_BUTTON = "com.valvilio.tech.mobile.push.rich.button_01_action"
        private const val ANDROID_RICH_ACTION_ID_MEDIA = "com.valvilio.tech.mobile.push.rich.media_action"
        private const val ANDROID_RICH_ACTION_ID_LINK = "com.valvilio.tech.mobile.push.rich.button_01_actionlink"
        private const val ANDROID_RICH_ACTION_ID_CALLBACK =
            "com.valvilio.tech.mobile.push.rich.button_01_actioncallback"
        private const val ANDROID_RICH_ACTION_ID_OPEN_COUNT =
            "com.valvilio.tech.mobile.push.rich.media_actionopen_count"
    }
}

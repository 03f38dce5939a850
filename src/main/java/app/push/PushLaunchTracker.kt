/*
 * Watches every activity the app creates and acts when its intent action contains launch_app. It
 * extracts the notification id, passes it to RichPushComponentUtil.handleAction and cancels that
 * notification. register casts the application context directly to Application.
 */
package app.push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

internal class PushLaunchTracker {

    private val callbacks = ActivityCallbacks()
    fun register(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(callbacks)
    }

    inner class ActivityCallbacks: Application.ActivityLifecycleCallbacks{

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activity.intent.action?.let { action ->
                if (action.contains("MAIN") or !action.contains("launch_app")) {
                   // Reached for launcher actions containing MAIN and for any action lacking
                   // launch_app; an intent with no action never gets here.
                   return
                }

                // For banner container actions, the id is read from an extra keyed by the action
                // plus notification_id; other actions carry the id in the action text itself.
                val id = if (action.contains("banner_containerlaunch_app")) {
                    activity.intent.getStringExtra("${action}notification_id")
                } else {
                    action.stripPrefix((
                            if (action.contains("com.valvilio.tech.mobile.push.rich.media_action")){
                                "com.valvilio.tech.mobile.push.rich.media_action"
                            } else {
                                "com.valvilio.tech.mobile.push.rich.button_01_action"
                            }) + "launch_app")
                }

                RichPushComponentUtil.handleAction(activity, activity.intent, id)
                id?.let {
                    RichPushComponentUtil.cancelNotification(activity, RichPushComponentUtil.parseNotificationId(id))
                }
            }
        }

        // A plain notification's action is launch_app and its id alone, without the rich prefix.
        private fun String?.stripPrefix(type: String): String? {
            // When the action starts with the rich prefix plus launch_app, the text after that is
            // returned; otherwise the text after the first launch_app, so launch_app42 gives 42.
            return this?.substringAfter(if (this.startsWith(type)) type else "launch_app")
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }
}

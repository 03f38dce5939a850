/*
 * Shows a non-cancelable update dialog over resumed activities and sends a recreated process back
 * through SplashActivity. On resume it either reads
 * ApplicationLifecycleObserver.versionCheckResult or, while a check is pending, subscribes to it;
 * on pause it unsubscribes and dismisses the dialog. A PID saved with instance state is compared
 * on creation to detect a new process, which restarts the task at SplashActivity with the extras
 * remembered from the last started SplashActivity. One observer, one dialog and one extras slot
 * are shared by every activity.
 */
package update

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.util.AppUtils

import tw.com.valvilio.point.app.ApplicationLifecycleObserver
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.SplashActivity

class ForceUpdateLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Observer subscribed on the latest resume that found a pending check; onActivityPaused
     * removes it.
     */
    private var forceUpdateObserver: Observer<Boolean>? = null
    private var forceUpdateDialog: AlertDialog? = null
    /**
     * Extras of the most recently started SplashActivity, applied to a relaunch intent and then
     * cleared.
     */
    private var pendingExtras: Bundle? = null

    private fun showForceUpdateDialog(shouldShowForceUpdate: Boolean, activity: Activity) {
        // The old dialog is dismissed first so results never stack dialogs; a false result leaves
        // none showing.
        forceUpdateDialog?.dismiss()

        if (shouldShowForceUpdate) {
            forceUpdateDialog = buildForceUpdateDialog(activity)
            // Not shown when the activity is finishing, since its window is going away.
            if (!activity.isFinishing) {
                forceUpdateDialog?.show()
            }
        }
    }

    private fun buildForceUpdateDialog(activity: Activity): AlertDialog? {
        // Splash never gets a dialog; the null result makes the show call do nothing.
        if (activity is SplashActivity) return null
        val forceUpdateInfo = UpdateChecker.forceUpdateInfo
        // Remote title and message override the resource defaults field by field, also when the
        // config failed to parse.
        val title = forceUpdateInfo?.title ?: activity.getString(R.string.force_update_default_title)
        val message = forceUpdateInfo?.message ?: activity.getString(R.string.force_update_default_message)
        val positiveBtn = activity.getString(R.string.force_update_go_to_update)

        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveBtn) { _, _ ->
                AppUtils.instance.openPlayStore(activity)
            }
            .setCancelable(false)
            .create()
    }

    private fun restorePendingExtras(intent: Intent) {
        if (pendingExtras != null) {
            FirebaseCrashlytics.getInstance().recordException(Exception("Restore with SplashIntent"))

            intent.extras?.putAll(pendingExtras!!) ?: intent.putExtras(pendingExtras!!)
            pendingExtras = null
        }
    }

    private fun logRelaunch(activity: Activity) {
        FirebaseCrashlytics.getInstance().apply {
            setCustomKey("LandingActivity", activity.javaClass.simpleName)
            recordException(Exception("App is re-lunched by different pid, try to landing on ${activity.javaClass.simpleName}"))
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // Only restored activities carry a saved PID; a different PID means the process was
            // recreated after the state was saved.
            val pid = android.os.Process.myPid()
            if (pid != it.getInt("PID")) {
                logRelaunch(activity)
                // makeRestartActivityTask clears the current task so SplashActivity becomes its
                // new root; the restored activity then finishes.
                val splashIntent = Intent.makeRestartActivityTask(ComponentName(activity, SplashActivity::class.java))
                restorePendingExtras(splashIntent)
                activity.startActivity(splashIntent)
                activity.finish()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        forceUpdateObserver?.let {
            // Stops a pending result from showing a dialog on an activity that is no longer in
            // front.
            ApplicationLifecycleObserver.versionCheckResult.removeObserver(it)
        }
        forceUpdateDialog?.dismiss()
        forceUpdateDialog = null
    }

    override fun onActivityResumed(activity: Activity) {
        // observeForever is bound to no lifecycle, so onActivityPaused must remove this observer.
        if (ApplicationLifecycleObserver.isVersionCheckPending) {
            forceUpdateObserver = Observer<Boolean> { showForceUpdate ->
                showForceUpdateDialog(showForceUpdate, activity)
            }.also {
                ApplicationLifecycleObserver.versionCheckResult.observeForever(it)
            }
        } else {
            // Check finished; a missing result counts as no forced update.
            val forceUpdate = ApplicationLifecycleObserver.versionCheckResult.value ?: false
            showForceUpdateDialog(forceUpdate, activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Lets onActivityCreated tell a restored activity from one in the same process.
        outState.putInt("PID", android.os.Process.myPid())
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity is SplashActivity) {
            // A null extras bundle also overwrites the previously remembered value.
            activity.intent?.let { pendingExtras = it.extras }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // no-op
    }

    override fun onActivityStopped(activity: Activity) {
        // no-op
    }

    companion object
}

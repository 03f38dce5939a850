/*
 * Counts started activities to tell when the app enters and leaves the foreground, and sends the
 * launch and session events at those edges. On the first start, onLaunch compares the stored
 * launch state with the running version. It fills the snapshot that getInfo hands out, writes the
 * new state back, then tracks the events. Resumes record the current and previous activity.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Watches the app's activities and sends the standard events: _rem_init_launch and _rem_install
 * on the first launch ever, _rem_update after a version change, _rem_launch each time the app
 * comes to the foreground, _rem_end_session when it leaves, and _rem_visit per shown activity while
 * page-view tracking is on. Launch counters and dates are kept in preferences.
 */
internal class LifecycleObserver(context: Context) : Application.ActivityLifecycleCallbacks {

    /**
     * The launch state for the metadata: [previousVersion] is the app version before the last
     * upgrade, [launchesSinceUpgrade] the launches since then, [lastLaunch] the previous launch.
     */
    class Info(
        val previousVersion: String?,
        val launchesSinceUpgrade: Int,
        val firstLaunch: Date,
        val lastLaunch: Date,
        val lastUpgrade: Date,
        val currentActivity: WeakReference<Activity>?
    )

    private val prefs = context.getSharedPreferences("com.valvilio.esd.sdk.analytics.lifecycle", Context.MODE_PRIVATE)
    private val version = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
    private var info = Info(null, 0, Date(), Date(), Date(), null)
    private var trackingEnabled = true
    /**
     * Counts activities started and not yet stopped. Moving between activities keeps it above
     * zero, because the next one starts before the previous one stops, so only entering or leaving
     * the app crosses zero.
     */
    private var started = 0
    private var lastActivityName: String? = null
    private var currentActivity: WeakReference<Activity>? = null

    val isActive: Boolean
        get() = started > 0

    fun register(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled = enabled
    }

    fun getInfo(): Info = Info(info.previousVersion, info.launchesSinceUpgrade, info.firstLaunch, info.lastLaunch, info.lastUpgrade, currentActivity)

    fun getLastActivityName(): String? = lastActivityName

    /**
     * Reads the stored launch state into [info], sends the launch events and stores the new state.
     */
    private fun onLaunch() {
        val now = System.currentTimeMillis()
        // The first_launch key is written only here, so its absence marks the first launch ever.
        val firstLaunch = !prefs.contains("first_launch")
        // A missing stored version defaults to the current one, so a missing version never counts
        // as an update.
        val storedVersion = prefs.getString("version", version)
        val updated = !firstLaunch && storedVersion != version
        val upgradeDate = if (updated) now else prefs.getLong("upgrade_date", now)
        val launches = prefs.getInt("launches", 0)
        // The snapshot holds the values from before this launch: lastLaunch is the previous
        // launch, and launchesSinceUpgrade does not count this one.
        info = Info(
            if (updated) storedVersion else prefs.getString("previous_version", null),
            launches,
            Date(prefs.getLong("first_launch", now)),
            Date(prefs.getLong("last_launch", now)),
            Date(prefs.getLong("upgrade_date", now)),
            null
        )
        prefs.edit()
            .putLong("first_launch", prefs.getLong("first_launch", now))
            .putLong("last_launch", now)
            .putLong("upgrade_date", upgradeDate)
            .putInt("launches", if (updated) 1 else launches + 1)
            .putString("version", version)
            .putString("previous_version", info.previousVersion)
            .apply()
        // Events go out only after the new state is saved.
        if (firstLaunch) {
            Event("_rem_init_launch", null).track()
            Event("_rem_install", null).track()
        }
        if (updated) Event("_rem_update", null).track()
        Event("_rem_launch", null).track()
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) onLaunch()
    }

    override fun onActivityResumed(activity: Activity) {
        // Only a different activity shifts the names, so resuming the same one keeps the earlier
        // last activity. A visit is still tracked on every resume.
        if (currentActivity?.get() !== activity) {
            lastActivityName = currentActivity?.get()?.javaClass?.name
            currentActivity = WeakReference(activity)
        }
        if (trackingEnabled) Event("_rem_visit", null).track()
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) Event("_rem_end_session", null).track()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}

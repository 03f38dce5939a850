/*
 * Remembers in the "root_dialog" preferences whether the root dialog was shown; it reads false
 * until set and is visible only within this module.
 */
package app.onboarding

import android.content.Context
import android.content.SharedPreferences
import tw.com.valvilio.point.app.PointApplication

internal object RootDialogPrefs {
    var isDisplayed: Boolean
        get() = pref().getBoolean("displayed", false)
        set(yes) = pref().edit().putBoolean("displayed", yes).apply()

    private fun pref(): SharedPreferences =
        PointApplication.getContext().getSharedPreferences("root_dialog", Context.MODE_PRIVATE)
}

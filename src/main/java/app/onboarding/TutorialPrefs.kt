/*
 * Holds tutorial flags in the "tutorial" preferences; both read true until something is written.
 */
package app.onboarding

import android.content.Context
import android.content.SharedPreferences
import tw.com.valvilio.point.app.PointApplication

object TutorialPrefs {
    /**
     * Each setter uses apply(), so the write reaches disk asynchronously.
     */
    var isTutorialEnabled: Boolean
        get() = pref().getBoolean("enable", true)
        set(isEnabled) = pref().edit().putBoolean("enable", isEnabled).apply()

    var isBarcodeTutorialShown: Boolean
        get() = pref().getBoolean("barcode", true)
        set(shown) = pref().edit().putBoolean("barcode", shown).apply()

    private fun pref(): SharedPreferences {
        return PointApplication.getContext().getSharedPreferences(
            "tutorial",
            Context.MODE_PRIVATE
        )
    }
}

/*
 * Stores location data as one raw string, plus a flag for whether location permission was ever
 * requested, in the "Location" preferences.
 */
package app.onboarding

import android.content.Context
import android.content.SharedPreferences
import tw.com.valvilio.point.app.PointApplication

object LocationPrefs {
    /**
     * Reads an empty string when nothing was saved or the stored value is null.
     */
    var locations: String
        get() = pref().getString("Locations", "") ?: ""
        set(location) = pref().edit().putString("Locations", location).apply()

    var isPermissionEverRequested: Boolean
        get() = pref().getBoolean("permissionEverRequested", false)
        set(requested) = pref().edit().putBoolean("permissionEverRequested", requested).apply()

    private fun pref(): SharedPreferences {
        return PointApplication.getContext().getSharedPreferences("Location", Context.MODE_PRIVATE)
    }
}

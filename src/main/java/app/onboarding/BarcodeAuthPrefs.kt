/*
 * Keeps barcode-auth onboarding state in the "barcodeAuth" preferences: a first-display flag and a
 * set of ids kept only in encrypted form. addId writes those ids and containsId checks them, both
 * through the same injected DataRepository.
 */
package app.onboarding

import android.content.Context
import android.content.SharedPreferences
import storage.DataRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import tw.com.valvilio.point.app.PointApplication

object BarcodeAuthPrefs : KoinComponent {
    /**
     * Resolved lazily by Koin the first time addId or containsId runs.
     */
    private val cipher: DataRepository by inject()

    var isFirstDisplay: Boolean
        get() = pref().getBoolean("firstDisplay", true)
        set(isFirstDisplay) = pref().edit().putBoolean("firstDisplay", isFirstDisplay).apply()

    private fun storedIds(): Set<String>? {
        return pref().getStringSet("skip_ids", emptySet())
    }

    private fun saveIds(ids: Set<String>) {
        pref().edit().putStringSet("skip_ids", ids).apply()
    }

    fun addId(id: String) {
        // Edits a copy, not the set the preferences returned, and returns without writing if the
        // stored set is null.
        val newIds = storedIds()?.toHashSet() ?: return
        newIds.add(cipher.encrypt(id))
        saveIds(newIds)
    }

    fun containsId(id: String?): Boolean {
        // Decrypts every stored entry before comparing, so the cost grows with the size of the
        // set.
        return (storedIds() ?: emptySet()).map { cipher.decrypt(it) }.contains(id)
    }

    private fun pref(): SharedPreferences {
        return PointApplication.getContext().getSharedPreferences(
            "barcodeAuth",
            Context.MODE_PRIVATE
        )
    }
}

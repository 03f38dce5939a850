/*
 * Keeps SMS-auth ids in the "sms" preferences, encrypted through the injected DataRepository on
 * addId and decrypted on each containsId, as BarcodeAuthPrefs does with its own file and key.
 */
package app.onboarding

import android.content.Context
import android.content.SharedPreferences
import storage.DataRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import tw.com.valvilio.point.app.PointApplication

object SmsAuthPrefs : KoinComponent {
    private val cipher by inject<DataRepository>()

    private fun pref(): SharedPreferences {
        return PointApplication.getContext().getSharedPreferences("sms", Context.MODE_PRIVATE)
    }

    private fun storedIds(): Set<String>? {
        return pref().getStringSet("sms_auth_ids", emptySet())
    }

    private fun saveIds(ids: Set<String>) {
        pref().edit().putStringSet("sms_auth_ids", ids).apply()
    }

    fun addId(id: String) {
        // Copies the stored set before adding, and returns without writing if the stored set is
        // null.
        val newIds = storedIds()?.toHashSet() ?: return
        newIds.add(cipher.encrypt(id))
        saveIds(newIds)
    }

    fun containsId(id: String?): Boolean {
        return (storedIds() ?: emptySet()).map { cipher.decrypt(it) }.contains(id)
    }
}

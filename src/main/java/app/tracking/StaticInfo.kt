/*
 * create gathers the SDK info, the package name, the ANDROID_ID and a guid into one StaticInfo.
 * The guid is made once and kept in its own preferences file, so it stays the same across runs
 * until the app's data is cleared.
 */
package app.tracking

import analytics.SdkStaticInfo
import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

/**
 * Values of the RAT payload that do not change while the app runs.
 */
class StaticInfo(
    val rsdks: Map<String, Any>,
    val appInfo: String,
    val appName: String,
    val androidId: String?,
    val guid: String,
    val dateFormat: DateFormat
) {
    companion object {
        @SuppressLint("HardwareIds")
        fun create(context: Context): StaticInfo {
            val sdk = SdkStaticInfo.create(context)
            val prefs = context.getSharedPreferences("com.valvilio.esd.sdk.analytics.guid", Context.MODE_PRIVATE)
            // On the first run a random UUID is made and saved with apply, which writes it in the
            // background; later calls read it back.
            val guid = prefs.getString("guid", null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString("guid", it).apply()
            }
            // Locale.US keeps the formatted digits ASCII whatever the device language.
            return StaticInfo(
                sdk.sdkInfo,
                sdk.appInfo,
                sdk.packageName,
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
                guid,
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            )
        }
    }
}

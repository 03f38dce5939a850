/*
 * Every property is a getter that reads the system again on each access, so two reads can differ,
 * and nothing but the application context is kept. Battery values come from the sticky
 * ACTION_BATTERY_CHANGED broadcast, network values from the active NetworkInfo, and carrier names
 * from TelephonyManager. Unknown values fall back to -1, -1.0, false or null rather than throwing;
 * only the Wi-Fi getter has to catch an exception.
 */
package app.tracking

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.TimeZone

/**
 * Device state for the RAT payload, read when asked.
 */
@Suppress("DEPRECATION")
class DeviceInfo(context: Context) {
    /**
     * Keeping the application context means this object does not hold on to an activity.
     */
    private val context = context.applicationContext

    /**
     * With a null receiver, registerReceiver registers nothing and only returns the last sticky
     * battery broadcast, or null if there is none.
     */
    private val battery: Intent?
        get() = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    private val telephony: TelephonyManager?
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    private val network
        get() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    /** 0..1, or -1.0 when unknown. */
    val batteryLevel: Double
        get() = battery?.let {
            val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // A missing level or a zero scale gives -1.0; level 45 with scale 100 gives 0.45.
            if (level < 0 || scale <= 0) -1.0 else level.toDouble() / scale
        } ?: -1.0

    val batteryVoltage: Int
        get() = battery?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) ?: -1

    val batteryTemperature: Int
        get() = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) ?: -1

    /**
     * Any non-zero plug type (AC, USB or wireless) counts as charging.
     */
    val isCharging: Boolean
        get() = battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)?.let { it != 0 } ?: false

    /** Hours from UTC, e.g. 8.0. */
    val timeZoneOffset: Double
        get() = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0

    /**
     * Width comes first, so the order swaps with orientation, e.g. 1080x2340 in portrait.
     */
    val resolution: String
        get() = Resources.getSystem().displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

    val operatingSystem: String
        get() = "Android ${Build.VERSION.RELEASE}"

    /**
     * A Configuration.ORIENTATION_* value: 1 for portrait, 2 for landscape.
     */
    val orientation: Int
        get() = context.resources.configuration.orientation

    val displayLanguage: String
        get() = Locale.getDefault().toLanguageTag()

    val model: String
        get() = Build.MODEL

    /**
     * False when there is no active network.
     */
    val isOnline: Boolean
        get() = network?.isConnected == true

    /**
     * The SIM's operator name; mobileCarrierNameDisplay is the name of the network currently in
     * use, and the two can differ while roaming.
     */
    val mobileCarrierName: String?
        get() = telephony?.simOperatorName

    val mobileCarrierNameDisplay: String?
        get() = telephony?.networkOperatorName

    /** ConnectivityManager network type, or -1 offline. */
    val mobileNetworkType: Int
        get() = network?.type ?: -1

    /** Network subtype (TelephonyManager.NETWORK_TYPE_*), or -1 offline. */
    val mobileNetworkTypeDetail: Int
        get() = network?.subtype ?: -1

    val baseband: String?
        get() = Build.getRadioVersion()

    /** The connected Wi-Fi, or null when not on Wi-Fi or not permitted. */
    val wifiInfo: WifiInfo?
        get() = try {
            // Only a Wi-Fi connection is described; on mobile data or offline this is null.
            if (network?.type != ConnectivityManager.TYPE_WIFI) null
            else (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.let {
                WifiInfo().apply {
                    ssid = it.ssid
                    rssi = it.rssi
                    // The Wi-Fi standard can only be read from API 30.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) setStandard(it.wifiStandard)
                }
            }
        } catch (e: SecurityException) {
            // Reading the connection info can throw without the needed permission; then no Wi-Fi
            // is reported.
            null
        }
}

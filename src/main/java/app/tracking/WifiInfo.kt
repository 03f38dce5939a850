/*
 * Holds the Wi-Fi details that RatTracker adds to its mno parameters: the SSID, the RSSI, and a
 * Wi-Fi standard code mapped to a readable name.
 */
package app.tracking

import android.net.wifi.ScanResult

class WifiInfo {
    /**
     * The platform placeholder "<unknown ssid>" is reported as null.
     */
    var ssid: String? = null
        get() = if (field == "<unknown ssid>") null else field

    var rssi: Int? = null

    private var standardCode: Int? = null

    fun setStandard(standard: Int?) {
        standardCode = standard
    }

    /**
     * Name of the Wi-Fi standard for the stored standard code.
     */
    val standard: String?
        get() = when (standardCode) {
            // No stored code gives null; a code with no match gives "Unknown".
            null -> null
            ScanResult.WIFI_STANDARD_LEGACY -> "802.11a/b/g"
            ScanResult.WIFI_STANDARD_11N -> "802.11n"
            ScanResult.WIFI_STANDARD_11AC -> "802.11ac"
            ScanResult.WIFI_STANDARD_11AX -> "802.11ax"
            ScanResult.WIFI_STANDARD_11AD -> "802.11ad"
            else -> "Unknown"
        }
}

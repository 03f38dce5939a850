package app.tracking

class WifiInfo {
    /**
     * The placeholder "<unknown ssid>" is reported as null.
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
            null -> null
            1 -> "802.11a/b/g"
            4 -> "802.11n"
            5 -> "802.11ac"
            6 -> "802.11ax"
            7 -> "802.11ad"
            else -> "Unknown"
        }
}

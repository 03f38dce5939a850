package device

import tw.com.valvilio.point.app.BuildConfig

/**
 * The app version name, which the analytics metadata carries as appVersion.
 */
internal class DeviceIdProvider private constructor(val id: String?) {
    companion object {
        fun get() = DeviceIdProvider(BuildConfig.VERSION_NAME)
    }
}

/*
 * Holds SDK, app and package details; create reads the SDK map through SdkInfoReader, app info
 * from PlatformInfo and the package name from the context.
 */
package analytics

import android.content.Context

import utils.PlatformInfo

/**
 * Contains Sdk static information.
 */
internal data class SdkStaticInfo(
    val sdkInfo: Map<String, Any>,
    val appInfo: String,
    val packageName: String
) {

    companion object {
        fun create(context: Context): SdkStaticInfo {
            val sdks = SdkInfoReader.read(context)
            val appInfo = PlatformInfo.appInfo
            val packageName = context.packageName

            return SdkStaticInfo(sdks, appInfo, packageName)
        }
    }
}

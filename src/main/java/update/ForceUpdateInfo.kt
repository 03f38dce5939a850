/*
 * Gson-mapped form of the forceUpdate remote config JSON; every field is nullable because keys
 * missing from the JSON stay null.
 */
package update

import com.google.gson.annotations.SerializedName

data class ForceUpdateInfo(
    @SerializedName("minVersion") val minVersion: String?,
    @SerializedName("forceUpdateToVersion") val forceUpdateToVersion: List<String>?,
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String?
)

package app.push.model

import com.google.gson.annotations.SerializedName

class UninstallTrackingConfig {
    /**
     * Gson maps the JSON key "_uninstall_tracking_push" to tracking. If the key is absent, the
     * value stays 0.
     */
    @SerializedName("_uninstall_tracking_push")
    var tracking = 0
}

package app.push.model

/**
 * Both fields are nullable. The builder leaves them null unless set.
 */
class DeviceRegistration(
        val options: String?,
        val previousDeviceId: String?
) {
    companion object {
        fun newBuilder() = Builder()
    }

    /**
     * The setters return the builder for chaining.
     */
    class Builder {
        private var options: String? = null
        private var previousDeviceId: String? = null

        fun setOptions(options: String?) = apply { this.options = options }
        fun setPreviousDeviceId(previousDeviceId: String?) = apply { this.previousDeviceId = previousDeviceId }
        fun build() = DeviceRegistration(options, previousDeviceId)
    }

}

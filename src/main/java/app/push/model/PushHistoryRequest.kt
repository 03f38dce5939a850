package app.push.model

import java.util.Date

/**
 * Every field is nullable, so a request can be built with any subset set.
 */
class PushHistoryRequest(
        val limit: Int?,
        val page: Int?,
        val pushType: String?,
        val registerDateStart: Date?,
        val registerDateEnd: Date?
        ) {
    companion object {
        fun newBuilder() = Builder()
    }
    /**
     * Each setter returns this builder for chaining. build() works even when nothing has been set.
     */
    class Builder{
        private var limit: Int? = null
        private var page: Int? = null
        private var pushType: String? = null
        private var registerDateStart: Date? = null
        private var registerDateEnd: Date? = null
        fun setLimit(limit: Int?) = apply { this.limit = limit }
        fun setPage(page: Int?) = apply { this.page = page }
        fun setPushType(pushType: String?) = apply { this.pushType = pushType }
        fun setRegisterDateStart(registerDateStart: Date?) = apply { this.registerDateStart = registerDateStart }
        fun setRegisterDateEnd(registerDateEnd: Date?) = apply { this.registerDateEnd = registerDateEnd }
        fun build() = PushHistoryRequest(limit, page, pushType, registerDateStart, registerDateEnd)
    }
}

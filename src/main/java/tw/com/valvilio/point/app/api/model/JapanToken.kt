package tw.com.valvilio.point.app.api.model

data class JapanToken(
    val access_token: String? = null,
    val refresh_token: String? = null,
    val token_type: String? = null,
    val expires_in: Int? = null,
    val scope: String? = null,
    val is_first_time: String? = null
) {
    /**
     * When the token was received, in epoch ms. The defaults above give Gson a no-argument
     * constructor, so this is set on receipt and restored with a stored token.
     */
    private val received_at: Long = System.currentTimeMillis()

    /**
     * received_at plus expires_in seconds, in epoch ms, so 3600 gives received_at + 3,600,000. A
     * null expires_in counts as 0.
     */
    val expiresTime: Long
        get() = received_at + (expires_in ?: 0) * 1000L
}

package tw.com.valvilio.point.app.api.model

import java.sql.Timestamp
import java.util.Calendar

data class JapanToken(
    val access_token: String?,
    val refresh_token: String?,
    val token_type: String?,
    val expires_in: Int?,
    val scope: String?,
    val is_first_time: String?
) {
    /**
     * Recomputed on each read as now plus expires_in seconds, in epoch ms, so 3600 gives now +
     * 3,600,000. A null expires_in counts as 0.
     */
    val expiresTime: Long
        get() {
            val expiresInSec = expires_in ?: 0
            val cal: Calendar = Calendar.getInstance()
            cal.add(Calendar.SECOND, expiresInSec)
            val ts: Timestamp = Timestamp(cal.time.time)
            return ts.time
        }
}

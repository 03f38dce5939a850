package gpp

import api.ApiConfig
import gpp.login.GPPLoginService
import member.MemberRequest
import okhttp3.Cookie
import result.ApiResult
import java.util.Calendar

/** Logs the member in to GPP and returns its "apc" session cookie. */
class GppLoginClient(private val config: ApiConfig, private val service: GPPLoginService) {

    suspend fun login(hmacSecret: String?, aesSecret: String?, request: MemberRequest, iss: String): ApiResult<Cookie> =
        service.getAPC(
            request.ua,
            mapOf("username" to request.username, "password" to request.password),
            Calendar.getInstance(),
            hmacSecret,
            aesSecret,
            iss
        )
}

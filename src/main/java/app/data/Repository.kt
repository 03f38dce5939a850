package app.data

import app.account.token.AccountTokenStore
import app.api.RetrofitService
import app.push.PushManager
import app.push.model.HistoryData
import tw.com.valvilio.point.app.api.model.GMMemberIdResult
import tw.com.valvilio.point.app.api.model.GetUserInfoRequest
import tw.com.valvilio.point.app.api.model.GetUserInfoResult
import tw.com.valvilio.point.app.api.model.JapanToken

class Repository
  (
  private val raeService: RetrofitService,
  private val gppService: RetrofitService,
  private val pushManager: PushManager,
  private val tokenManager: AccountTokenStore
) {
    suspend fun fetchJapanToken(body: Map<String, String>): JapanToken {
        return raeService.getJapanToken(body)
    }

    suspend fun fetchMemberId(): GMMemberIdResult? {
        // Returns null when there is no stored token or it has no access token, so no request is
        // sent.
        val currentToken = tokenManager.getTokenInfo() ?: return null

        val accessToken = currentToken.accessToken ?: return null
        return raeService.getMemberId("OAuth2 $accessToken")
    }

    suspend fun fetchUserInfo(memberId: String): GetUserInfoResult {
        val url = "https://api.loyalty.example/userinfo/${memberId}/TWD"
        // The signature is derived from this URL, so the member id is part of what gets signed.
        val gppSign = GetUserInfoRequest.generateGPPSignature(url)
        return gppService.getUserInfo(gppSign, memberId)
    }

    fun loadPushedHistory(
        limit: Int?,
        page: Int?,
        getPushedHistoryListener: (List<HistoryData>) -> Unit,
        pushErrorListener: (Exception) -> Unit
        ){
        // With no token this returns without calling either listener, so the caller gets no
        // callback at all.
        val currentToken = tokenManager.getTokenInfo()?:return
        val token = currentToken.accessToken ?: return
        pushManager.getPushedHistory(
            token,
            limit,
            page,
            null,
            null,
            null,
            getPushedHistoryListener,
            pushErrorListener,
        )

    }
    fun loadUnreadCount(
        onSuccess: (Int) -> Unit,
        onError: (Exception) -> Unit
    ) {
        val currentToken = tokenManager.getTokenInfo()?:return
        val token = currentToken.accessToken ?: return
        pushManager.getUnreadCount(token, onSuccess, onError)
    }

    suspend fun loadMemberId():String? {
        val memberId = tokenManager.getMemberId()
        // A stored id wins, so the network is only used when none is saved.
        if(memberId!=null) return memberId
        // Any failure while fetching is treated as "no member id"
        val fetchedId = runCatching { fetchMemberId() }
            .mapCatching { it?.memberId }
            .getOrNull() ?: return null
        // A blank id is still returned but not saved, so the next call fetches again.
        if (!fetchedId.isBlank()) {
            tokenManager.saveMemberId(fetchedId)
        }
        return fetchedId
    }

    fun markHistoryRead(
        historyId: String,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ){
        val currentToken = tokenManager.getTokenInfo()?:return
        val token = currentToken.accessToken ?: return
        pushManager.setHistoryRead(
            token,
            historyId,
            null,
            null,
            null,
            onSuccess,
            onError
        )

    }
}

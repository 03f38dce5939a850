/*
 * Works out which barcode screen state applies, using server user info and local prefs, and
 * broadcasts state on the shared EventBus. loadMemberInfo takes the member id from the token store
 * and passes it to fetchMemberInfo. That call fetches user info in backgroundScope, maps it
 * through resolveActivationState and posts a BarcodeStateEvent. If the fetch fails, ExpiredState
 * is posted instead. Separately, checkAndBroadcastState reports whether SMS authentication is
 * under way for the member, and showEnterNotification starts a notification built from string
 * resources.
 */
package app.barcode.auth

import android.content.Context
import app.account.token.AccountTokenStore
import app.base.BaseViewModel
import app.data.Repository
import app.livebus.BarcodeStateEvent
import app.livebus.EventBus
import app.livebus.PhoneAuthStateEvent
import app.onboarding.BarcodeAuthPrefs
import app.onboarding.LocationPrefs
import app.onboarding.SmsAuthPrefs
import app.phoneauth.Idle
import app.phoneauth.Sending
import barcode.BarcodeScreenState
import barcode.DismissedState
import barcode.ExpiredState
import barcode.IdleState
import barcode.NoAccountState
import kotlinx.coroutines.launch
import point.ui.ext.postStackValue
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.api.model.GetUserInfoResult
import tw.com.valvilio.point.app.notification.NotificationService
import tw.com.valvilio.point.app.notification.model.NotificationData
import java.util.Locale

class BarcodeAuthViewModel(
    private val context: Context,
    private val liveBus: EventBus,
    private val repository: Repository,
    private val tokenManager: AccountTokenStore,
) : BaseViewModel() {

    // 회원정보와 위치, 첫 표시 여부로 바코드 화면 상태를 구분한다
    private fun resolveActivationState(userInfo: GetUserInfoResult): BarcodeScreenState {
        // Branches are tried in order and the first match wins. A null lockAt gives ExpiredState
        // whatever the location. With lockAt set and a stored location other than
        // Locale.JAPAN.country ("JP"), the result is DismissedState. Otherwise isFirstDisplay
        // chooses between IdleState and NoAccountState.
        return when {
            userInfo.lockAt == null -> {
               ExpiredState
            }
            LocationPrefs.locations != Locale.JAPAN.country -> {
                DismissedState
            }
            BarcodeAuthPrefs.isFirstDisplay -> {
                IdleState
            }
            else -> {
                NoAccountState
            }
        }
    }

    // 전화번호 등록상태를 체크하고 EventBus에 이벤트를 전송합니다.
    fun checkAndBroadcastState(sendEvent: Boolean = true): Boolean {
        // The return value always equals authOngoing. sendEvent only decides whether a
        // PhoneAuthStateEvent is also posted: Sending while authentication is under way, Idle
        // otherwise.
        var result = false
        // 번호 등록 (인증 진행여부 기준으로 판단한다)
        val authOngoing = SmsAuthPrefs.containsId(tokenManager.getMemberId())
        if (sendEvent) {
            if (authOngoing) {
                // 인증 진행중 상태를 전송
                liveBus.postStackValue(PhoneAuthStateEvent(Sending))
                result = true
            }
            else if (!authOngoing) {
                // 인증 진행전 상태를 전송
                liveBus.postStackValue(PhoneAuthStateEvent(Idle))
                result = false
            }
        } else {
            result = authOngoing

        }
        return result
    }

    // 회원정보를 가져와서 바코드 화면 상태를 전송합니다.
    fun fetchMemberInfo(memberId: String) {
        backgroundScope.launch {
            // 서버에서 사용자 정보를 가져옵니다.
            val result = runCatching { repository.fetchUserInfo(memberId) }
            // 성공하면 회원정보에 맞는 전자바코드 화면의 상태를 구분하고, live event로 전달합니다.
            if (result.isSuccess) {
                val state = resolveActivationState(result.getOrThrow())
                liveBus.postStackValue(BarcodeStateEvent(state))
            }
            // 실패하면 ExpiredState를 전달합니다.
            if (result.exceptionOrNull() != null) {
                liveBus.postStackValue(BarcodeStateEvent(ExpiredState))
            }
        }
    }

    // Token의 memberId로 회원정보를 가져온다
    fun loadMemberInfo() {
        // Without a member id nothing is fetched and no BarcodeStateEvent is posted, so an
        // observing screen keeps its initial layout.
        tokenManager.getMemberId()?.apply {
            fetchMemberInfo(this)
        }
    }

    // 푸시를 전송합니다.
    fun showEnterNotification() {
        NotificationService.start(context, NotificationData()
            .setTitle(context.getString(R.string.notification_enter_jp_title))
            .setMessage(context.getString(R.string.notification_enter_jp_desc))
            .setLink(context.getString(R.string.barcode_guide_link_url))
            // 전자 바코드 화면
            .setPageId(R.id.page_barcode)
        )
    }
}

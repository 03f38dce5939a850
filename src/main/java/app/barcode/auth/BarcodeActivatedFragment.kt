/*
 * Drives the confirmation screen shown before the electronic barcode opens. Once the activity is
 * created, it wires the confirm button and the guide link, subscribes to the shared EventBus, and
 * asks the shared BarcodeAuthViewModel to load member info. The view model answers with a
 * BarcodeStateEvent, and handleActivationState turns it into description text, button state and a
 * page-view event. The confirm button may store the member id in BarcodeAuthPrefs, then opens
 * BarcodeScreenActivity and closes the host activity.
 */
package app.barcode.auth

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.account.token.AccountTokenStore
import app.base.BaseFragment
import app.livebus.BarcodeStateEvent
import app.livebus.Event
import app.livebus.EventBus
import app.onboarding.BarcodeAuthPrefs
import app.util.Analytics
import app.util.Analytics.ClickEvent.CLICK_OPEN_BARCODE
import app.util.Analytics.ClickEvent.CLICK_SKIP_PAGE
import app.util.Analytics.ClickEvent.CLICK_USER_GUIDE
import app.util.Analytics.PageGroup.VERIFICATION_CONFIRM
import app.util.Analytics.PageGroup.VERIFICATION_LOCATION_NOT_JP
import app.util.Analytics.PageGroup.VERIFICATION_NO_TW_POINT
import barcode.DismissedState
import barcode.ExpiredState
import barcode.IdleState
import barcode.LoadingState
import barcode.NoAccountState
import kotlinx.android.synthetic.main.fragment_barcode_activated.*
import links.LinkTransformation
import app.ui.listeners.onTouch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.view.barcode.BarcodeScreenActivity

class BarcodeActivatedFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_barcode_activated, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listeners and the bus subscription are set up before loadMemberInfo is called,
        // because the screen's content changes only when the BarcodeStateEvent produced by that
        // load arrives.
        bindConfirmButton() // 확인하기 버튼 클릭 이벤트
        observeLiveBus() // LiveBus 구독
        setHyperLink()
        authViewModel.loadMemberInfo()
    }

    // live bus receiver
    private fun observeLiveBus() {
        // The observer is tied to viewLifecycleOwner, so events are handled only while this
        // fragment's view exists. Any event other than BarcodeStateEvent is ignored.
        liveBus.observe(viewLifecycleOwner, Observer<Event> { e ->
            when (e) {
                is BarcodeStateEvent -> handleActivationState(e)
                else -> {}
            }
        })
    }

    private fun setHyperLink(){
        tv_link.transformationMethod = LinkTransformation()
        // LinkMovementMethod makes the link spans in tv_link respond to taps instead of showing as
        // plain text.
        tv_link.movementMethod = LinkMovementMethod.getInstance()

        tv_link.onTouch { _, event ->
            if(event.action == MotionEvent.ACTION_UP){
                Analytics.sendClickEvent(CLICK_USER_GUIDE.value)
            }
        }
    }

    private fun handleActivationState(stateEvent: BarcodeStateEvent) {
        // Each case sets the same three views. Expired, Loading and Dismissed keep the button
        // disabled, Idle and NoAccount enable it, and only NoAccount shows container_direction.
        // Any other state leaves the views as they were.
        when (stateEvent.state) {
            ExpiredState, LoadingState -> {
                // desc
                textview_desc.visibility = View.VISIBLE
                textview_desc.setHtmlText(getString(R.string.barcode_activated_state_desc1))
                // key container
                container_direction.visibility = View.GONE
                // button
                button.isEnabled = false
                Analytics.sendPageView(VERIFICATION_NO_TW_POINT)
            }
            DismissedState -> {
                // desc
                textview_desc.visibility = View.VISIBLE
                textview_desc.setHtmlText(getString(R.string.barcode_activated_state_desc2))
                // key container
                container_direction.visibility = View.GONE
                // button
                button.isEnabled = false
                Analytics.sendPageView(VERIFICATION_LOCATION_NOT_JP)
            }
            IdleState -> {
                // desc
                textview_desc.visibility = View.VISIBLE
                textview_desc.setHtmlText(getString(R.string.barcode_activated_state_desc3))
                // key container
                container_direction.visibility = View.GONE
                // button
                button.isEnabled = true
                // Clearing this flag changes the next resolution: with the same lock and location,
                // resolveActivationState then returns NoAccountState instead of IdleState.
                BarcodeAuthPrefs.isFirstDisplay = false
                Analytics.sendPageView(VERIFICATION_CONFIRM)
            }
            NoAccountState -> {
                // desc
                textview_desc.visibility = View.VISIBLE
                textview_desc.setHtmlText(getString(R.string.barcode_activated_state_desc4))
                // key container
                container_direction.visibility = View.VISIBLE
                // button
                button.isEnabled = true
                Analytics.sendPageView(VERIFICATION_CONFIRM)
            }
            else -> {}
        }
    }

    // 바코드 인증 뷰모델
    private val authViewModel: BarcodeAuthViewModel by sharedViewModel()

    // LiveBus
    private val liveBus: EventBus by inject()

    // AccountTokenStore
    private val tokenManager: AccountTokenStore by inject()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 확인하기 버튼 클릭 이벤트
    private fun bindConfirmButton() {
        button.setOnClickListener { onConfirmClick(it) }
    }

    // 확인하기 버튼 클릭 이벤트 핸들러
    private fun onConfirmClick(v: View) {
        // With the checkbox on, the member id is stored only when the token store returns one, but
        // the skip event is sent either way.
        if (checkbox.isChecked) {
            // 다시 표시하지 않기 = ON
            // 회원 ID를 저장합니다
            tokenManager.getMemberId()?.apply {
                BarcodeAuthPrefs.addId(this)
            }

            // Analytics: 스킵 클릭 이벤트를 보냅니다.
            Analytics.sendClickEvent(CLICK_SKIP_PAGE.value)
        }

        // 전자 바코드 화면으로 이동합니다.
        requireActivity().startActivity(Intent(requireActivity(), BarcodeScreenActivity::class.java))
            .also { activity?.finish() }

        // Analytics: バーコードを開くボタンのクリックイベントを送信します。
        Analytics.sendClickEvent(CLICK_OPEN_BARCODE.value)
    }

    companion object
}

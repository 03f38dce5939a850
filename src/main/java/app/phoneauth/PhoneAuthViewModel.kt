/*
 * Runs Firebase phone-number sign-in. requestCode asks PhoneAuthProvider to send an SMS code and
 * restarts a 30-second resend countdown. Firebase callbacks, timer ticks and sign-in results are
 * all reported as VerificationEvent values on `state`. A credential reaches signIn in one of two
 * ways: through verifyCode, using the id received in onCodeSent, or directly from
 * onVerificationCompleted. Each sign-in outcome is also posted on the shared EventBus, and on
 * success the member id is recorded in SmsAuthPrefs.
 */
package app.phoneauth

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import app.account.token.AccountTokenStore
import app.base.BaseViewModel
import app.livebus.EventBus
import app.livebus.PhoneAuthStateEvent
import app.livebus.VersionedLiveData
import app.onboarding.SmsAuthPrefs
import app.util.AppExecutors
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import point.ui.ext.postStackValue
import java.util.concurrent.TimeUnit

class PhoneAuthViewModel(
    private val phoneAuthProvider: PhoneAuthProvider,
    private val firebaseAuth: FirebaseAuth,
    private val tokenManager: AccountTokenStore,
    private val liveBus: EventBus
) : BaseViewModel() {

    // Expose [VerificationEvent] for usage of outer class
    val state = VersionedLiveData<VerificationEvent>()

    val phoneNumber = MutableLiveData<String>()

    // Expose verification id
    val verificationId = MutableLiveData<String>()

    /**
     * Counts down 30 000 ms in 1 000 ms steps. It emits TimerOnTick with the remaining
     * milliseconds on each tick, and ResendEnabled when the countdown ends.
     */
    private val resendTimer = object : CountDownTimer(30 * 1000L, 1000L) {
        override fun onFinish() {
            state.postStackValue(ResendEnabled)
        }

        override fun onTick(millisUntilFinished: Long) {
            state.postStackValue(
                TimerOnTick(
                    millisUntilFinished
                )
            )
        }
    }

    /**
     * The timer is cancelled here so it does not keep posting to `state` after the ViewModel is
     * gone.
     */
    override fun onCleared() {
        super.onCleared()
        resendTimer.cancel()
    }

    private fun saveStoredToken() {
        // Without a stored member id nothing is recorded, but the sign-in has already been
        // reported as succeeded.
        val memberId = tokenManager.getMemberId() ?: return
        SmsAuthPrefs.addId(memberId)
    }

    private fun signIn(credential: PhoneAuthCredential) {
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(::onSignInComplete)
    }

    /**
     * State goes out first, then the bus event, then the id is saved. A failed task only reports
     * Failed and saves nothing.
     */
    private fun onSignInComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            state.postStackValue(Succeeded)
            liveBus.postStackValue(PhoneAuthStateEvent(Succeeded))
            saveStoredToken()
        } else {
            state.postStackValue(Failed)
            liveBus.postStackValue(PhoneAuthStateEvent(Failed))
        }
    }

    companion object


    /**
     * The verificationId must be the one received in onCodeSent, which is also exposed through the
     * verificationId LiveData.
     */
    fun verifyCode(verificationId: String, code: String) {
        val credential = PhoneAuthProvider.getCredential(verificationId, code)
        signIn(credential)
    }

    fun requestCode(phoneNumber: String) {
        // Uses a 30-second timeout. Callbacks run on AppExecutors.networkIO, not the main thread,
        // so their results are posted rather than set directly.
        phoneAuthProvider.verifyPhoneNumber(phoneNumber,
            30L,
            TimeUnit.SECONDS,
            AppExecutors.networkIO,
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onCodeSent(
                    verfId: String,
                    token: PhoneAuthProvider.ForceResendingToken
                ) {
                    // Stored so that verifyCode can later be called with this id.
                    verificationId.postValue(verfId)
                    state.postStackValue(CodeSent(verfId, token))
                }

                // Firebase supplied a credential without the user typing the code, so sign-in
                // starts at once.
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                    state.postStackValue(VerificationCompleted(credential))
                    signIn(credential)
                }

                // Failure is reported on `state` only. No bus event is posted and no sign-in is
                // attempted.
                override fun onVerificationFailed(exception: FirebaseException) {
                    state.postStackValue(
                        VerificationFailed(
                            exception
                        )
                    )
                }
            })
        // Cancelling first drops any pending tick from an earlier request. start then counts again
        // from the full 30 s. The timer starts as soon as the code is requested, not when it is
        // sent.
        resendTimer.cancel()
        resendTimer.start()
    }


}

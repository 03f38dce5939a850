/*
 * Event emitted once the SMS code is sent. It carries the verification id and the resend token.
 */
package app.phoneauth

import com.google.firebase.auth.PhoneAuthProvider

data class CodeSent(
    val verificationId: String,
    val token: PhoneAuthProvider.ForceResendingToken
) : VerificationEvent()

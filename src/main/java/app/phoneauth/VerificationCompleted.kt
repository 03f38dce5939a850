/*
 * Event carrying the credential Firebase supplied without a typed code, emitted before sign-in
 * starts.
 */
package app.phoneauth

import com.google.firebase.auth.PhoneAuthCredential

data class VerificationCompleted(
    val credential: PhoneAuthCredential
) : VerificationEvent()

package app.phoneauth

import com.google.firebase.FirebaseException

/**
 * Posted when the code could not be sent, such as for a malformed number.
 */
data class VerificationFailed(val exception: FirebaseException) : VerificationEvent()

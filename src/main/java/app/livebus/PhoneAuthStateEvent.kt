package app.livebus

import app.phoneauth.VerificationEvent

/**
 * Phone verification state on the bus: the SMS screen posts Succeeded/Failed, the barcode pre-check
 * posts Sending (already verified) or Idle (not yet).
 */
data class PhoneAuthStateEvent(val state: VerificationEvent) : Event()

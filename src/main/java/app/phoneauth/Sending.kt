package app.phoneauth

/**
 * Data-free VerificationEvent singleton. It has no payload and is matched by type.
 */
object Sending : VerificationEvent()

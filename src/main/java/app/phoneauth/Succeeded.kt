package app.phoneauth

/**
 * Data-free event posted to state and the bus after sign-in succeeds.
 */
object Succeeded : VerificationEvent()

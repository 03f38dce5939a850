package app.phoneauth

/**
 * Asks the code screen to go back to the number input.
 */
object NavigateBack : VerificationEvent()

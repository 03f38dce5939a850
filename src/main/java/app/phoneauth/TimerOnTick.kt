package app.phoneauth

/**
 * Remaining countdown in milliseconds. The screen shows it truncated to seconds.
 */
data class TimerOnTick(val millisUntilFinished: Long) : VerificationEvent()

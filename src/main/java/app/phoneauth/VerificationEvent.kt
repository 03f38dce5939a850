package app.phoneauth

/**
 * Events the SMS verification screen reacts to when the view model state emits them.
 */
sealed class VerificationEvent {


}

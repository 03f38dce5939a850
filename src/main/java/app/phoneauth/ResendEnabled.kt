/*
 * Singleton event that makes the fragment re-enable and relabel its resend button.
 */
package app.phoneauth

object ResendEnabled : VerificationEvent()

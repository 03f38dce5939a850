/*
 * Data-free event posted when the sign-in task finishes without success.
 */
package app.phoneauth

object Failed : VerificationEvent()

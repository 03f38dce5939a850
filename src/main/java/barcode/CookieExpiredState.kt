package barcode

/**
 * No Japan token could be had for the stored account; the screen asks the member to log in again.
 */
data class CookieExpiredState(val error: Throwable) : BarcodeScreenState()

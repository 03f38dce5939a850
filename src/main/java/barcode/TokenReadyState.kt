package barcode

import tw.com.valvilio.point.app.api.model.JapanToken

/**
 * A Japan token is at hand, stored or just fetched; the screen checks it is still valid.
 */
data class TokenReadyState(val token: JapanToken) : BarcodeScreenState()

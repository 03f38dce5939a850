/*
 * Sealed base for the barcode screen states that the view model posts on its events stream.
 */
package barcode

sealed class BarcodeScreenState

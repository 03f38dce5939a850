/*
 * Stateless BarcodeScreenState singleton for the dismissed case, carrying no data.
 */
package barcode

object DismissedState: BarcodeScreenState()

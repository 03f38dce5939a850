/*
 * Stateless BarcodeScreenState singleton for the loading case, carrying no data.
 */
package barcode

object LoadingState: BarcodeScreenState()

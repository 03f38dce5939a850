/*
 * Stateless BarcodeScreenState singleton for the no-account case, carrying no data.
 */
package barcode

object NoAccountState: BarcodeScreenState()

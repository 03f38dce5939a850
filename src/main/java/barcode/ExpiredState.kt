/*
 * Stateless BarcodeScreenState singleton for the expired case, carrying no data.
 */
package barcode

object ExpiredState: BarcodeScreenState()

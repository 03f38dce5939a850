/*
 * Stateless BarcodeScreenState singleton for the idle case, carrying no data.
 */
package barcode

object IdleState: BarcodeScreenState()

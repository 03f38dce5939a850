package app.livebus

import barcode.BarcodeScreenState

/** The member's point-card state, posted by BarcodeAuthViewModel for the activated page. */
data class BarcodeStateEvent(val state: BarcodeScreenState) : Event()

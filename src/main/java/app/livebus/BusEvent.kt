/*
 * Every state is a singleton object, and the wrapper is a data class, so two BusEvents with the
 * same state are equal.
 */
package app.livebus

/**
 * Location news on the bus: LocationManager posts the permission state and the switch into Japan;
 * the barcode pre-check posts PermissionGrantedEvent when its permission prompt was granted.
 */
data class BusEvent(val state: LocationState) : Event()

/** Not sealed: each listener handles only the states it cares about. */
interface LocationState

/**
 * LocationGrantedEvent and LocationDeniedEvent are the two answers the permission state can give.
 */
object LocationGrantedEvent : LocationState

object LocationDeniedEvent : LocationState

/** The stored country changed to Japan. */
object JapanSwitchEvent : LocationState

/** The location permission prompt was just answered with a grant. */
object PermissionGrantedEvent : LocationState

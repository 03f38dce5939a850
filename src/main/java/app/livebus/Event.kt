/*
 * Sealed root of the values that EventBus carries, so a `when` over it can list every subclass.
 */
package app.livebus

sealed class Event

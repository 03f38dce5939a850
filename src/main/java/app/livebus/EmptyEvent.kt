/*
 * A data-free Event singleton; every reference is the same object.
 */
package app.livebus

object EmptyEvent : Event()

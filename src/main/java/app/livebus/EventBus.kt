/*
 * A single process-wide VersionedLiveData of Event. The private constructor means `instance` is
 * the only way to get it, and it is created lazily on first access.
 */
package app.livebus

class EventBus private constructor() : VersionedLiveData<Event>() {
    companion object {
        val instance: EventBus by lazy { EventBus() }
    }
}

package analytics

/**
 * Processes events together with the metadata collected by [AnalyticsManager].
 */
interface Tracker {
    /**
     * Handles an event. Every registered tracker receives each event.
     *
     * @param event Description of event to collect data from.
     * @param metaData Data collected by manager.
     * @return True if this tracker processed the event, False otherwise
     */
    fun track(event: Event, metaData: EventMetaData): Boolean
}

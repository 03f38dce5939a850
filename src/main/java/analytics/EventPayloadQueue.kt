package analytics

internal interface EventPayloadQueue<T : Any> {
    fun add(data: T)
    fun peek(max: Int): Collection<T>
    /**
     * Returns false when removal fails, and EventDeliverer then re-reads size().
     */
    fun removeFirst(max: Int): Boolean
    /**
     * Releases the store while idle; queued events are kept.
     */
    fun clear()
    fun size(): Int
}

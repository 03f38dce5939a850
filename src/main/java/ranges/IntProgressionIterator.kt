/*
 * Yields a progression's values starting at first and adding step each time, stopping after it
 * returns last, which it expects to hit exactly.
 */
package ranges

class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // For example, 1..3 with step 1 returns 1, 2 and 3. For an empty 3..1, hasNext starts
        // false, and this branch throws.
        if (value == finalElement) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}

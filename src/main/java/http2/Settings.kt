package http2

/**
 * Holds up to 10 settings indexed by ID. Bit N of presentFlags marks ID N as assigned, so a stored
 * 0 is distinguishable from unset.
 */
class Settings {
    /** Bitfield of which flags that values. */
    private var presentFlags = 0

    /** Flags and their values. Indexed by setting ID, starting at 0. */
    private val values = IntArray(10)

    operator fun get(id: Int) = values[id]

    /** Value of setting 1, or -1 if unset. */
    fun getTableSize(): Int {
        // Bit 0x2 (1 shl 1) is the presence flag for setting 1. The same rule gives 0x80 for 7,
        // 0x10 for 4 and 0x20 for 5.
        return if (presentFlags and 2 != 0)
            values[1] else -1
    }

    /** Value of setting 7, or 65535 if unset. */
    fun getWindowSize(): Int {
        return if (presentFlags and 0x80 != 0)
            values[7] else 65535
    }

    /** Value of setting 4, or Int.MAX_VALUE if unset. */
    fun getMaxStreams(): Int {
        return if (presentFlags and 0x10 != 0)
            values[4] else Int.MAX_VALUE
    }

    /** Value of setting 5, or [defaultValue] if unset. */
    fun getOrDefault(defaultValue: Int): Int {
        return if (presentFlags and 0x20 != 0)
            values[5] else defaultValue
    }

    /** Returns true if a value has been assigned for [id]. */
    fun isSet(id: Int): Boolean {
        return presentFlags and (1 shl id) != 0
    }

    /**
     * Copies only the IDs set in other. IDs set here but absent from other keep their values, and
     * shared IDs take other's value.
     */
    fun merge(other: Settings) {
        for (i in 0 until 10) {
            if (!other.isSet(i)) continue
            set(i, other[i])
        }
    }

    /**
     * IDs outside 0..9 leave both presentFlags and values untouched. Returns this so calls can be
     * chained.
     */
    operator fun set(id: Int, value: Int): Settings {
        if (id < 0 || id >= values.size) {
            return this // Discard unknown settings.
        }
        presentFlags = presentFlags or (1 shl id)
        values[id] = value
        return this
    }

    /**
     * Counts assigned IDs, not values. For example, IDs 1 and 7 set gives 2.
     */
    fun size() = Integer.bitCount(presentFlags)

    companion object
}

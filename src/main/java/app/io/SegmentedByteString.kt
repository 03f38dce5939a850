/*
 * Presents bytes spread over several arrays as one immutable ByteString without joining them up
 * front. Every operation finds bytes through directory: entry i is the logical end offset of
 * segment i, and entry segments.size + i is where that segment's data begins in its array. Random
 * access asks SegmentIndexSearch for the starting segment. The range methods then walk forward one
 * segment at a time, clipping each step at the segment's end. Text, hex, lowercase and toString
 * conversions instead flatten into a plain ByteString and delegate to it.
 */
package app.io

import bytestring.SegmentIndexSearch
import java.security.MessageDigest

/**
 * An immutable byte string composed of segmented byte arrays.
 *
 * @param segments The backing byte arrays.
 * @param directory The first `segments.size` entries hold the cumulative end offset of each
 * segment; the next `segments.size` entries hold the position in each segment where its data
 * starts.
 */
class SegmentedByteString(@Transient val segments: Array<ByteArray>, @Transient val directory: IntArray) :
    ByteString(ByteString.Companion.emptyData()) {

    /**
     * Copies all bytes into a fresh contiguous ByteString so the conversions reuse the base class
     * code; each such call pays for a full copy of size() bytes.
     */
    private fun copyToByteString(): ByteString {
        return ByteString(flatten())
    }

    /**
     * Returns the byte at [pos], which may lie in any of the backing segments.
     */
    override fun getByte(pos: Int): Byte {
        // Throws for a pos outside 0 until size() before any segment lookup, because
        // directory[segments.size - 1] holds the total size.
        ByteStringUtil.checkOffsetAndCount(
            (directory[segments.size - 1]).toLong(), pos.toLong(),
            1
        )
        val segment = SegmentIndexSearch.segmentIndexOf(this, pos)
        // Example: two segments whose data starts at 2 and 0 and holds 3 and 4 bytes give
        // directory [3, 7, 2, 0]. For pos 5 the segment is 1, segmentOffset is directory[0] = 3
        // and segmentPos is directory[3] = 0, so the byte read is segments[1][2].
        val segmentOffset: Int = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos: Int = directory[segments.size + segment]
        return segments[segment][pos - segmentOffset + segmentPos]
    }

    /**
     * Returns the size in bytes, which is the end offset of the last segment in [directory].
     */
    override fun size(): Int {
        return directory[segments.size - 1]
    }


    /**
     * Returns this byte string converted to UTF-8.
     */
    override fun utf8(): String {
        return copyToByteString().utf8()
    }

    override fun toAsciiLowercase(): ByteString {
        return copyToByteString().toAsciiLowercase()
    }

    /**
     * Returns this byte string encoded in hexadecimal.
     */
    override fun hex(): String {
        return copyToByteString().hex()
    }

    /**
     * Feeds each segment's live range to the digest in order, so the result matches digesting the
     * flattened bytes without building them. The length of segment s is its end offset minus the
     * previous end offset, which is tracked in pos.
     */
    override fun digest(algorithm: String): ByteString {
        val messageDigest = MessageDigest.getInstance(algorithm)
        var pos = 0
        for (s in segments.indices) {
            val segmentPos: Int = directory[segments.size + s]
            val nextSegmentOffset: Int = directory[s]
            messageDigest.update(segments[s], segmentPos, nextSegmentOffset - pos)
            pos = nextSegmentOffset
        }
        return ByteString(messageDigest.digest())
    }

    override fun rangeEquals(
        offset: Int,
        other: ByteArray,
        otherOffset: Int,
        byteCount: Int
    ): Boolean {
        // Out-of-range offsets or counts return false instead of throwing.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.size - byteCount
        ) {
            return false
        }
        var otherOffset = otherOffset
        var segmentIndex = SegmentIndexSearch.segmentIndexOf(this, offset)
        var pos = offset
        var remaining = byteCount
        while (remaining > 0) {
            val segmentOffset: Int = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val nextSegmentOffset: Int = directory[segmentIndex]
            val size = nextSegmentOffset - segmentOffset
            val segmentPos: Int = directory[segments.size + segmentIndex]
            // segmentRemaining is the number of bytes still to compare, clipped to the current
            // segment's end. For example, with directory [3, 7, ...], offset 2 and byteCount 4
            // compare 1 byte in segment 0, then 3 bytes in segment 1.
            val segmentRemaining =
                minOf(pos + remaining, segmentOffset + size) - pos
            if (!ByteStringUtil.arrayRangeEquals(
                    segments[segmentIndex],
                    segmentPos + pos - segmentOffset,
                    other,
                    otherOffset,
                    segmentRemaining
                )
            ) {
                return false
            }
            pos += segmentRemaining
            otherOffset += segmentRemaining
            remaining -= segmentRemaining
            segmentIndex++
        }
        return true
    }

    override fun rangeEquals(
        offset: Int,
        other: ByteString,
        otherOffset: Int,
        byteCount: Int
    ): Boolean {
        // Only this string's bounds are checked here; the other side's offsets are left to
        // other.rangeEquals.
        if (offset < 0 || offset > size() - byteCount) {
            return false
        }
        var offset = offset
        var segmentIndex = SegmentIndexSearch.segmentIndexOf(this, offset)
        var otherOffset = otherOffset
        var remaining = byteCount
        while (remaining > 0) {
            val segmentOffset: Int = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val nextSegmentOffset: Int = directory[segmentIndex]
            val size = nextSegmentOffset - segmentOffset
            val segmentPos: Int = directory[segments.size + segmentIndex]
            val segmentRemaining =
                minOf(offset + remaining, segmentOffset + size) - offset
            // The arguments follow the other string's order: its own offset first, then this
            // segment's array and the physical start within that array.
            if (!other.rangeEquals(
                    otherOffset,
                    segments[segmentIndex],
                    segmentPos + offset - segmentOffset,
                    segmentRemaining
                )
            ) {
                return false
            }
            offset += segmentRemaining
            otherOffset += segmentRemaining
            remaining -= segmentRemaining
            segmentIndex++
        }
        return true
    }

    override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
        var offset = offset
        var segmentIndex = SegmentIndexSearch.segmentIndexOf(this, offset)
        var remaining = byteCount
        while (remaining > 0) {
            val segmentOffset: Int = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
            val nextSegmentOffset: Int = directory[segmentIndex]
            val size = nextSegmentOffset - segmentOffset
            val segmentPos: Int = directory[segments.size + segmentIndex]
            val segmentRemaining =
                minOf(offset + remaining, segmentOffset + size) - offset
            // Each step wraps the live slice of the current segment's backing array, from the
            // computed start for segmentRemaining bytes, in a new Segment.
            val s =
                Segment(
                    segments[segmentIndex],
                    segmentPos + offset - segmentOffset, segmentPos + offset - segmentOffset + segmentRemaining,
                    true,
                    false
                )
            // An empty buffer takes the new segment as its head, linked to itself; otherwise the
            // segment is pushed after the current tail, head.prev, which keeps the list circular.
            if (buffer.head == null) {
                s.prev = s
                s.next = s.prev
                buffer.head = s.next
            } else {
                buffer.head!!.prev!!.push(s)
            }
            offset += segmentRemaining
            remaining -= segmentRemaining
            segmentIndex++
        }
        // The buffer size grows once by the full byteCount after all segments are linked, not once
        // per segment.
        buffer.size += byteCount.toLong()
    }

    override fun toByteArray(): ByteArray {
        return flatten()
    }

    /**
     * Copies each segment's live range into one array of size() bytes in directory order;
     * resultPos and pos advance together since both count logical bytes.
     */
    fun flatten(): ByteArray {
        val result = ByteArray(  size())
        var resultPos = 0
        var pos = 0
        for (s in segments.indices) {
            val segmentPos: Int = directory[segments.size + s]
            val nextSegmentOffset: Int = directory[s]
            val segmentSize = nextSegmentOffset - pos
            segments[s].copyInto(result, resultPos, segmentPos, segmentPos + segmentSize)
            resultPos += segmentSize
            pos = nextSegmentOffset
        }
        return result
    }

    override fun toString(): String {
        return copyToByteString().toString()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        // Sizes are compared first, so rangeEquals over the full length runs only when the lengths
        // agree; it accepts any ByteString, segmented or not.
        return (other is ByteString
                && other.size() == size()
                && (rangeEquals(
            0,
            other,
            0,
            size()
        )))
    }

    override fun hashCode(): Int {
        // A cached 0 means the hash is not yet computed, so a hash that itself works out to 0 is
        // recomputed on each call.
        var result = cachedHashCode()
        if (result != 0) return result
        var pos = 0
        var hashCode = 1

            for (s in segments.indices) {
                val segmentPos: Int = directory[segments.size + s]
                val nextSegmentOffset: Int = directory[s]
                val segment = segments[s]
                var i = segmentPos
                val limit = segmentPos + (nextSegmentOffset - pos)

                while (i < limit) {
                    // This is the same fold as java.util.Arrays.hashCode over the flattened bytes:
                    // it starts at 1, then applies 31 * h + byte, with each byte taken as signed.
                    hashCode = 31 * hashCode + segment[i]
                    i++
                }

                pos = nextSegmentOffset
            }

        result = hashCode
        setCachedHashCode(result)
        return result
    }
}

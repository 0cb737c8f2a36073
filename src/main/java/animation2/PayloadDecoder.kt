/*
 * Extracts a single boolean from an encoded payload string. parseOrNull takes the text after the
 * last '.', expands it to a string of '0' and '1', and walks it with a BitReader. The reader's
 * position advances with every read or skip, so parseHeader must consume the field widths in
 * exactly this order. A read past the end throws inside runCatching; the throwable goes to
 * Logger.error and null is returned.
 */
package animation2

import io.bidmachine.core.Logger

object PayloadDecoder {
    /**
     * Holds the bit string and a cursor. Every read checks bounds first, so a truncated payload
     * fails with IllegalArgumentException rather than an index error.
     */
    private class BitReader(private val bits: String) {
        private var position: Int = 0

        private fun ensureAvailable(count: Int) {
            if (position + count > bits.length) {
                throw IllegalArgumentException("Not enough bits")
            }
        }

        fun readBit(): Boolean {
            ensureAvailable(1)
            return bits[position++] == '1'
        }

        fun readBits(count: Int): BooleanArray {
            return BooleanArray(count) {
                readBit()
            }
        }

        /**
         * Builds the value most significant bit first, so "101" gives 5. The bounds check covers
         * all count bits before any is consumed, so a short input leaves the position unchanged.
         */
        fun readInt(count: Int): Int {
            ensureAvailable(count)
            var value = 0
            repeat(count) {
                val bit = bits[position++]
                value = value.shl(1) or if (bit == '1') 1 else 0
            }
            return value
        }

        fun skipBits(count: Int) {
            ensureAvailable(count)
            position += count
        }
    }

    /**
     * Null or empty input returns null without reaching Logger.error. A character outside the
     * alphabet makes parseHeader return null directly, not through a failure.
     */
    fun parseOrNull(encodedPayload: String?): PayloadHeader? {
        return if (encodedPayload.isNullOrEmpty()) {
            null
        } else {
            runCatching {
                parseHeader(encodedPayload)
            }.onFailure { throwable ->
                Logger.error(throwable)
            }.getOrNull()
        }
    }

    private fun parseHeader(encodedPayload: String): PayloadHeader? {
        // Passing the whole string as the default means input with no '.' is decoded in full,
        // while "a.b.Cd" decodes only "Cd".
        val bitString = encodedPayload.substringAfterLast('.', encodedPayload).toBitString() ?: return null
        val bitReader = BitReader(bitString)
        bitReader.readInt(6)
        bitReader.skipBits(36)
        bitReader.skipBits(36)
        bitReader.skipBits(12)
        bitReader.skipBits(12)
        bitReader.skipBits(6)
        bitReader.skipBits(12)
        bitReader.skipBits(12)
        bitReader.skipBits(6)
        bitReader.skipBits(1)
        bitReader.skipBits(1)
        bitReader.skipBits(12)
        // Only the first of these 24 bits is consulted later, by isFlagEnabled.
        val flagBits = bitReader.readBits(24)
        bitReader.skipBits(24)
        bitReader.skipBits(1)
        bitReader.skipBits(12)
        // Kotlin evaluates the argument first, so the bitmap is always read from the current
        // position. The result is true only when the first flag bit is 1 and index 736 is set in
        // that bitmap.
        val disableAdQualityRestore = flagBits.isFlagEnabled(indexInBitmap = bitReader.isInBitmap(index = 736))
        return PayloadHeader(disableAdQualityRestore = disableAdQualityRestore)
    }

    // Reads either a range list or a plain bitfield and tells whether the given index is set.
    private fun BitReader.isInBitmap(index: Int): Boolean {
        val bitCount = readInt(16)
        val isRange = readBit()
        var found = false
        // In range mode each entry is a single value or an inclusive start..end pair, so entries 5
        // and 700..800 mark 736 as found. In bitfield mode the 16-bit value is the bit count and
        // bit i stands for index i + 1, so index 736 is the 736th bit read.
        return if (isRange) {
            val rangesCount = readInt(12)
            repeat(rangesCount) {
                val isRangeEntry = readBit()
                val start = readInt(16)
                val end = if (isRangeEntry) readInt(16) else start
                if (index in start..end) found = true
            }
            found
        } else {
            repeat(bitCount) { bitIndex ->
                val enabled = readBit()
                if (bitIndex + 1 == index) found = enabled
            }
            found
        }
    }

    private fun BooleanArray.isFlagEnabled(indexInBitmap: Boolean): Boolean {
        return firstOrNull() == true && indexInBitmap
    }

    // Turns URL-safe base64 text into a string of '0' and '1', six bits per character.
    private fun String.toBitString(): String? {
        return buildString {
            this@toBitString.forEach { value ->
                val index = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".indexOf(value)
                if (index < 0) {
                    return null
                }
                // Each character's position in the alphabet becomes six binary digits, so 'B' at
                // position 1 becomes "000001". Any character outside the alphabet, including '='
                // padding, aborts the whole conversion with null.
                append(index.toString(2).padStart(6, '0'))
            }
        }
    }
}
